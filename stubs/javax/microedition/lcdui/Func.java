/*
 * Stand-in for the J2ME layer's helper class javax.microedition.lcdui.Func, written for this
 * project from its callers: images, random numbers, text wrapping and sleeping.
 */
package javax.microedition.lcdui;

import android.content.Context;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

public class Func {
    /** The running app, set by the MIDlet; images come from its assets. */
    public static Context context;

    private static final Random random = new Random();

    /** An image of the current art set; a missing one stops the game. */
    public static Image crtImg(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            throw new IllegalStateException("missing image " + Image.mResDPI + path, e);
        }
    }

    /** A random int from min to max, both included. */
    public static int getRandom(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Splits the text into lines: a break at each "\n" (empty lines stay), and words joined by
     * sep while the line is no wider than width; a word wider than width is cut.
     */
    public static Vector getSubsection(String text, Font font, int width, String sep) {
        Vector<String> lines = new Vector<String>();
        for (String para : text.split("\n", -1)) {
            String line = "";
            for (String word : para.split(java.util.regex.Pattern.quote(sep))) {
                if (word.length() == 0) {
                    continue;
                }
                String joined = line.length() == 0 ? word : line + sep + word;
                if (font.stringWidth(joined) <= width) {
                    line = joined;
                    continue;
                }
                if (line.length() > 0) {
                    lines.addElement(line);
                }
                line = word;
                while (line.length() > 1 && font.stringWidth(line) > width) {
                    int cut = line.length() - 1;
                    while (cut > 1 && font.stringWidth(line.substring(0, cut)) > width) {
                        cut--;
                    }
                    lines.addElement(line.substring(0, cut));
                    line = line.substring(cut);
                }
            }
            lines.addElement(line);
        }
        return lines;
    }

    /** Sleeps ms milliseconds; an interrupt ends the sleeping thread's loop with an exception. */
    public static void slp(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException("interrupted", e);
        }
    }
}
