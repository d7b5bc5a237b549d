/*
 * Stores, per name, a list of int arrays in a file: a record count, then for each record its
 * length and its ints. Every call reads the file afresh through read, and saveIntArray rewrites
 * the whole file after changing one record, so nothing is held between calls and there is no close
 * step. Unlike GameRMS, I/O failures reach the caller.
 */
package main;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

/**
 * Named stores of int-array records numbered from 1, one file each in the app's private storage.
 */
public class IECRecordStore {

    private File file(String name) {
        return new File(GameMID.gm.getFilesDir(), name);
    }

    /**
     * A missing file gives an empty list, so hasRecord is false and readIntArrays returns a
     * zero-length array.
     */
    private Vector<int[]> read(String name) throws IOException {
        Vector<int[]> records = new Vector<int[]>();
        if (file(name).exists()) {
            try (DataInputStream in = new DataInputStream(new FileInputStream(file(name)))) {
                for (int n = in.readInt(); n > 0; n--) {
                    int[] record = new int[in.readInt()];
                    for (int i = 0; i < record.length; i++) {
                        record[i] = in.readInt();
                    }
                    records.addElement(record);
                }
            }
        }
        return records;
    }

    boolean hasRecord(String name) throws IOException {
        return read(name).size() > 0;
    }

    /** Writes data as record number record, replacing it or adding it after the last. */
    void saveIntArray(String name, int record, int[] data) throws IOException {
        Vector<int[]> records = read(name);
        // Record 1 is element 0. A number past the end appends instead, so saving record 5 into a
        // store of 2 records makes it record 3; a number of 0 or less reaches setElementAt with a
        // negative index and throws.
        if (record <= records.size()) {
            records.setElementAt(data, record - 1);
        } else {
            records.addElement(data);
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file(name)))) {
            out.writeInt(records.size());
            for (int[] r : records) {
                out.writeInt(r.length);
                for (int value : r) {
                    out.writeInt(value);
                }
            }
        }
    }

    /** Every record, each as an int[n]. */
    int[][] readIntArrays(String name, int n) throws IOException {
        Vector<int[]> records = read(name);
        // Arrays.copyOf pads a shorter record with zeros and cuts a longer one, so every row has
        // exactly n ints: a stored record of 3 ints read with n 5 ends in two zeros.
        int[][] arrays = new int[records.size()][];
        for (int i = 0; i < arrays.length; i++) {
            arrays[i] = Arrays.copyOf(records.elementAt(i), n);
        }
        return arrays;
    }
}
