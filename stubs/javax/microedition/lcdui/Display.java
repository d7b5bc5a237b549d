/*
 * Stand-in for J2ME's javax.microedition.lcdui.Display, written for this project (not the J2ME
 * runtime): shows a canvas as the activity's content.
 */
package javax.microedition.lcdui;

import android.view.View;

import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public class Display {
    private final MIDlet midlet;

    private Display(MIDlet midlet) {
        this.midlet = midlet;
    }

    public static Display getDisplay(MIDlet midlet) {
        // Each call builds a new Display here; J2ME's getDisplay returns the one Display unique to
        // the MIDlet.
        return new Display(midlet);
    }

    /** Shows the view as the content and gives it the key focus. */
    public void setCurrent(View view) {
        midlet.setContentView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    /** The canvas gets the screen's touches. */
    public void setTouchView(GameCanvas canvas) {
        canvas.setOnTouchListener(canvas);
    }
}
