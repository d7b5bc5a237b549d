/*
 * Starts the game's activity under Robolectric at a chosen screen size and drives it as a user
 * would: pass runs the main looper and redraws into one bitmap every 20 ms, and tap, drag, hold
 * and the key methods dispatch events and then pass time so the game can react. The constructor
 * resets static game state first, since settings and level progress live in static fields that
 * would otherwise carry over between tests in one process. get reads private fields by reflection,
 * and stop ends frame threads that would outlive a test.
 */
package main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device for the start and the tests: starts GameMID as Android would on a screen of the
 * given size and passes it time, touches and keys; the screen is redrawn as a device would.
 */
class Host {
    final ActivityController<GameMID> controller;
    final GameMID activity;
    Bitmap screen;

    Host(int width, int height) {
        // The size is given in dp at mdpi, where one dp is one pixel, so Host(480, 800) yields a
        // 480x800 view.
        RuntimeEnvironment.setQualifiers("w" + width + "dp-h" + height + "dp-mdpi");
        // The sounds decode as a device's decoder would.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // State a new process would start with.
        GameMID.scaleX = GameMID.scaleY = 1.0f;
        SetValue.mpl = null;
        Menu.soundSet = Menu.musicSet = 1;
        Arrays.fill(Menu.levelState, false);
        Arrays.fill(Menu.besttime, -1);
        // setup takes the activity through create, start and resume, so the game is running when
        // the constructor returns.
        controller = Robolectric.buildActivity(GameMID.class).setup();
        activity = controller.get();
    }

    View view() {
        return activity.getWindow().getDecorView();
    }

    /** Lets the game run ms milliseconds, redrawing the screen each frame. */
    void pass(int ms) {
        // The do-while runs at least one frame, so pass(0), as key uses, still idles the looper
        // and redraws once.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            draw();
            try {
                // The sleep gives the game's own thread real time, and the game reads the wall
                // clock, so ms is real elapsed time.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Lets the game run until the condition holds; fails after ms milliseconds. */
    void waitFor(String what, BooleanSupplier condition, int ms) {
        long end = System.currentTimeMillis() + ms;
        // The condition is checked before each 50 ms slice, so one already true returns at once; a
        // timeout throws AssertionError naming what was awaited.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pass(50);
        }
    }

    MainCanvas canvas() {
        return GameMID.sc;
    }

    /** From the start to the main menu. */
    Host toMenu() {
        waitFor("the main menu", () -> canvas().status == MainCanvas.MainMenu && Menu.status == Menu.MainMenu, 20000);
        return this;
    }

    /** From the main menu into level 1, ready to fire. */
    Bubble toLevel1() {
        // On the 480x800 layout the strip at (240, 745) opens level select, the first tap on level
        // 1's frame selects it and the second opens it.
        tap(240, 745);
        tap(130, 283);
        tap(130, 283);
        // Waiting until readyMil has passed returns a level that is ready to fire.
        waitFor("level 1 in play", () -> canvas().status == MainCanvas.Bubble
                && canvas().bbl.readyMil < System.currentTimeMillis(), 10000);
        return canvas().bbl;
    }

    Bitmap draw() {
        View v = view();
        // The bitmap is made once at the view's size and reused, so every call overwrites it and a
        // kept reference changes with later frames.
        if (screen == null) {
            screen = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        }
        v.draw(new Canvas(screen));
        return screen;
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Each event is recycled after dispatch, and idling the looper lets work it posted run
        // before the next event.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        pass(100);
    }

    void drag(int x1, int y1, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        // Ten evenly spaced moves: a drag from y 600 to 300 steps 30 pixels at a time.
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        pass(100);
    }

    /** Touch down, held ms milliseconds, up. */
    void hold(int x, int y, int ms) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        pass(ms);
        touch(MotionEvent.ACTION_UP, x, y);
        pass(100);
    }

    /** A key named as KeyEvent's KEYCODE_NAME, held ms milliseconds. */
    void keyhold(String name, int ms) {
        // The name is prefixed with KEYCODE_, so key("6") sends KEYCODE_6 and key("DPAD_CENTER")
        // KEYCODE_DPAD_CENTER.
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        pass(ms);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        pass(100);
    }

    void key(String name) {
        keyhold(name, 0);
    }

    /** Answers the dialog on screen. */
    void answer(boolean yes) {
        // Clicks the positive or negative button of the dialog shown last, then lets the game run
        // 100 ms.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        d.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        pass(100);
    }

    void shot(String file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            draw().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A field of the game's own, private ones included. */
    static Object get(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Ends the game's frame threads, so that none runs on into the next test. */
    static void stop() throws InterruptedException {
        // A thread is matched by MainCanvas.run anywhere on its stack; its uncaught-exception
        // handler is replaced by one that does nothing, so whatever the interrupt makes it throw
        // stays out of the test run, join waits up to 2 s for it to end, and break moves on to the
        // next thread.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().equals(MainCanvas.class.getName()) && e.getMethodName().equals("run")) {
                    t.setUncaughtExceptionHandler((thread, ex) -> { });
                    t.interrupt();
                    t.join(2000);
                    break;
                }
            }
        }
    }
}
