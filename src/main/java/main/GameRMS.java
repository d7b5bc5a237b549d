/*
 * Keeps a list of ints in memory, loaded from a file when built and written back only by closeRMS,
 * so changes made with addInt and setInt reach the file only if closeRMS is called. The file holds
 * a count followed by that many ints.
 */
package main;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A record store of ints numbered from 1, kept as a file in the app's private storage. Changes
 * are written when the store is closed.
 */
public class GameRMS {
    private final File file;
    private final Vector<Integer> records = new Vector<Integer>();

    /**
     * A missing file leaves the list empty; a short or broken file keeps the ints read before the
     * failure and only prints the stack trace.
     */
    GameRMS(String name) {
        file = new File(GameMID.gm.getFilesDir(), name);
        if (file.exists()) {
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                for (int n = in.readInt(); n > 0; n--) {
                    records.addElement(in.readInt());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    boolean isHaveRMS() {
        return records.size() > 0;
    }

    void addInt(int value) {
        records.addElement(value);
    }

    /**
     * Ids start at 1, so id 1 is element 0; an id of 0 or past the size makes Vector throw.
     */
    int ReadInt(int id) {
        return records.elementAt(id - 1);
    }

    /**
     * Replaces only an existing record, so a new one must first be added with addInt.
     */
    void setInt(int value, int id) {
        records.setElementAt(value, id - 1);
    }

    /**
     * Rewrites the whole file from the list, count first, in the layout the constructor reads
     * back.
     */
    void closeRMS() {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(records.size());
            for (int value : records) {
                out.writeInt(value);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
