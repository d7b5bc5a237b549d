/*
 * Stand-in for J2ME's javax.microedition.midlet.MIDlet, written for this project (not the J2ME
 * runtime): an Activity whose lifecycle drives the MIDlet calls.
 */
package javax.microedition.midlet;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

import javax.microedition.lcdui.Func;

public abstract class MIDlet extends Activity {
    private int width, height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Func.context = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        // The size is known here, before the subclass builds its canvas.
        sizeEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startApp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseApp();
    }

    @Override
    protected void onDestroy() {
        destroyApp(true);
        super.onDestroy();
    }

    protected abstract void startApp();

    protected abstract void pauseApp();

    protected abstract void destroyApp(boolean unconditional);

    protected void sizeEvent() {
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void notifyDestroyed() {
        // finish leads to onDestroy and so to destroyApp(true), whereas after J2ME's
        // notifyDestroyed the system does not call destroyApp.
        finish();
    }
}
