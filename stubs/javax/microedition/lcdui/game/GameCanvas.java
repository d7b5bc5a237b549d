/*
 * Stand-in for J2ME's javax.microedition.lcdui.game.GameCanvas, written for this project (not the
 * J2ME runtime): an Android View that hands drawing, keys and touches to the J2ME-style callbacks.
 */
package javax.microedition.lcdui.game;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.lcdui.Graphics;

public abstract class GameCanvas extends View implements View.OnTouchListener {
    public static final int UP_PRESSED = 1 << 1;
    public static final int LEFT_PRESSED = 1 << 2;
    public static final int RIGHT_PRESSED = 1 << 5;
    public static final int DOWN_PRESSED = 1 << 6;

    private float scaleX = 1, scaleY = 1;
    private volatile int keyStates;

    protected GameCanvas(Activity act) {
        super(act);
    }

    public abstract void paint(Graphics g);

    protected void keyPressed(int keyCode) {
    }

    protected void pointerPressed(int x, int y) {
    }

    protected void pointerDragged(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }

    /**
     * Nothing here calls hideNotify or showNotify; J2ME calls them when the canvas leaves or
     * returns to the screen.
     */
    protected void hideNotify() {
    }

    protected void showNotify() {
    }

    /** Asks for a redraw; safe from any thread. */
    public void repaint() {
        postInvalidate();
    }

    public void setFullScreenMode(boolean mode) {
        setSystemUiVisibility(mode ? View.SYSTEM_UI_FLAG_FULLSCREEN : 0);
    }

    /** Touches come in screen pixels; the game works in its own size, the screen divided by this. */
    public void setMyscale(float sx, float sy) {
        scaleX = sx;
        scaleY = sy;
    }

    /** The direction keys held now, as J2ME's bits. */
    public int getKeyStates() {
        // Only keys held now are reported; J2ME's GameCanvas also reports a key pressed and
        // released since the previous call.
        return keyStates;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = canvas.save();
        paint(new Graphics(canvas));
        canvas.restoreToCount(count);
    }

    /** The J2ME code of a key: -1 up, -2 down, -3 left, -4 right, -5 fire, '0'..'9'; 0 for others. */
    private static int j2meCode(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP: return -1;
            case KeyEvent.KEYCODE_DPAD_DOWN: return -2;
            case KeyEvent.KEYCODE_DPAD_LEFT: return -3;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return -4;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER: return -5;
        }
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return '0' + keyCode - KeyEvent.KEYCODE_0;
        }
        return 0;
    }

    /**
     * Fire (-5) maps to no bit here, unlike J2ME, which sets FIRE_PRESSED for it.
     */
    private static int stateBit(int code) {
        switch (code) {
            case -1: return UP_PRESSED;
            case -2: return DOWN_PRESSED;
            case -3: return LEFT_PRESSED;
            case -4: return RIGHT_PRESSED;
        }
        return 0;
    }

    /** Game keys go to keyPressed; back, volume and other keys go on to the activity. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int code = j2meCode(keyCode);
        if (code == 0) {
            return false;
        }
        keyStates |= stateBit(code);
        if (event.getRepeatCount() == 0) {
            keyPressed(code);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int code = j2meCode(keyCode);
        keyStates &= ~stateBit(code);
        return code != 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        int x = (int) (e.getX() / scaleX), y = (int) (e.getY() / scaleY);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pointerPressed(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                pointerDragged(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pointerReleased(x, y);
                break;
        }
        return true;
    }
}
