/*
 * Drives the level-select screen and its pass-code box through Host with real taps and keys on a
 * 480x800 screen. The first test seeds level 1's best time and completion before the menu appears,
 * checks the drawn frames by pixel, then moves the selection by arrow keys, drag and taps. The
 * second enters codes through both the on-screen keypad and the digit keys, with deletion, a wrong
 * code and the right one.
 */
package main;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import javax.microedition.lcdui.Func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(MidletTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelSelectTest {
    Host host;

    @After
    public void stop() throws InterruptedException {
        Host.stop();
    }

    /** Pixels that differ between two frames of the same size on the screen. */
    private static int differing(Bitmap screen, int x1, int x2, int y, int w, int h) {
        int n = 0;
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                if (screen.getPixel(x1 + i, y + j) != screen.getPixel(x2 + i, y + j)) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void levelSelectShowsBestTimeAndLocksMovesByKeysAndDragAndOpensOnSecondTap() {
        host = new Host(480, 800);
        Menu.besttime[0] = 125;
        Menu.levelState[0] = true;
        host.toMenu().tap(240, 745);
        Menu menu = host.canvas().menu;
        Bitmap screen = host.draw();
        // Frames are 180x100 at x 40 and 260, rows from y 233 every 150.
        int lock = Func.crtImg("/level_lock.png").getRealBitmap().getPixel(30, 30);
        assertEquals(lock, screen.getPixel(134, 433));
        assertNotEquals(lock, screen.getPixel(354, 283));
        // More than 100 differing pixels inside the two first-row frames show that they are not
        // drawn alike.
        assertTrue(differing(screen, 45, 265, 238, 170, 90) > 100);

        // Down, right, up moves from id 0 to 2, then 3, then 1, so ids run in rows of two.
        host.key("DPAD_DOWN");
        host.key("DPAD_RIGHT");
        host.key("DPAD_UP");
        assertEquals(1, menu.levelSelectId);
        // Dragging up 300 pixels scrolls the list and moves the selection to id 4.
        host.drag(240, 600, 240, 300);
        assertEquals(4, menu.levelSelectId);
        host.key("DPAD_UP");
        host.key("DPAD_UP");
        // Two ups bring the selection back to the first row, and the list scrolls back to offset 0
        // over a few frames.
        host.waitFor("the list back at the top", () -> menu.levelOffset == 0, 3000);

        // A first tap on a frame only selects it; a second tap on the selected, unlocked level 1
        // starts loading with the level as the next screen.
        host.tap(350, 283);
        assertEquals(1, menu.levelSelectId);
        host.tap(130, 283);
        assertEquals(0, menu.levelSelectId);
        assertEquals(Menu.Stage, Menu.status);
        host.tap(130, 283);
        assertEquals(Menu.Loading, Menu.status);
        assertEquals(menu.Bubble, menu.preStatus);
    }

    private void tapKey(int digit) {
        // Key i holds digit (i + 1) % 10, so digit d sits at (d + 9) % 10: 1 at 0 and 0 at 9.
        int i = (digit + 9) % 10;
        host.tap(InputClass.keyX[i] + InputClass.keyW / 2, InputClass.keyY[i] + InputClass.keyH / 2);
    }

    @Test
    public void passCodeBoxTakesKeypadAndDigitKeysDeletesRejectsAWrongCodeAndOpensOnTheRightOne() {
        host = new Host(480, 800).toMenu();
        host.tap(240, 745);
        // The second tap on the still-locked level 2 opens the pass-code box instead of the level.
        host.tap(350, 283);
        host.tap(350, 283);
        Menu menu = host.canvas().menu;
        assertTrue(menu.inputingPW);
        // A tap on 1 that slips down the key leaves the chosen level as it is.
        int x = InputClass.keyX[0] + InputClass.keyW / 2, y = InputClass.keyY[0] + 5;
        host.drag(x, y, x, y + 40);
        assertEquals(1, menu.levelSelectId);
        tapKey(5);
        host.key("6");
        // The slipped tap typed 1, then keypad 5 and digit key 6 follow it.
        assertEquals("156", menu.PW_Input_Str);
        // The delete button sits right of the OK button.
        host.tap(menu.passwordButtonX + 144 + 60, menu.passwordButtonY + 25);
        assertEquals("15", menu.PW_Input_Str);
        host.key("1");
        host.key("2");
        host.key("3");
        // The wrong code 15123 sets pw_word_id to 2, empties the box and stays on level select.
        host.tap(menu.passwordButtonX + 60, menu.passwordButtonY + 25);
        assertEquals(2, menu.pw_word_id);
        assertEquals("", menu.PW_Input_Str);
        assertEquals(Menu.Stage, Menu.status);
        // The back (right soft) key on an empty box closes it.
        host.canvas().keyPressed(Menu.SOFT_R);
        assertFalse(menu.inputingPW);

        host.key("DPAD_CENTER");
        assertTrue(menu.inputingPW);
        // Level 1's code, typed digit by digit on the keypad, opens level 2, whose index curLevel
        // is 1.
        for (char c : String.valueOf(Menu.levelCode[0]).toCharArray()) {
            tapKey(c - '0');
        }
        host.tap(menu.passwordButtonX + 60, menu.passwordButtonY + 25);
        host.waitFor("level 2 in play", () -> host.canvas().status == MainCanvas.Bubble, 5000);
        assertEquals(1, host.canvas().bbl.curLevel);
    }
}
