/*
 * Checks that the screen size picks the art set and the touch scale, and that taps given in screen
 * pixels land on the menu and pause-menu rows laid out in game coordinates. Each test builds a
 * Host at one size, drives it by taps and keys, and asserts on static fields of Image, GameMID,
 * Menu and MainCanvas; Host.stop runs after every test.
 */
package main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import javax.microedition.lcdui.Image;

import static org.junit.Assert.assertEquals;

@RunWith(MidletTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenSizeTest {
    Host host;

    @After
    public void stop() throws InterruptedException {
        Host.stop();
    }

    @Test
    public void smallScreenTakesTheSmallSetUnscaled() {
        host = new Host(240, 320).toMenu();
        assertEquals(Image.RES_TYPE.L_DPI, Image.mResDPI);
        assertEquals(1.0f, GameMID.scaleX, 0f);
        host.tap(120, 290);
        assertEquals(Menu.Stage, Menu.status);
    }

    @Test
    public void largeScreenScalesThe540SetAndTouchesFollowTheScale() {
        host = new Host(720, 1280).toMenu();
        assertEquals(Image.RES_TYPE.H_DPI_540, Image.mResDPI);
        // 720 / 540 and 1280 / 960 both give 4/3, so the tap below, divided by it, reaches about
        // (270, 849.75), and the int cast in onTouch makes y 849.
        assertEquals(4 / 3f, GameMID.scaleX, 0.001f);
        assertEquals(4 / 3f, GameMID.scaleY, 0.001f);
        // The menu strip's centre, (270, 850) in the game's 540x960, on the screen.
        host.tap(360, 1133);
        assertEquals(Menu.Stage, Menu.status);
    }

    @Test
    public void pauseMenuRowsAreHitWhereTheLargeSetDrawsThemLower() {
        host = new Host(540, 960).toMenu();
        host.key("DPAD_CENTER");
        host.key("DPAD_CENTER");
        MainCanvas c = host.canvas();
        // Waits up to 10000 ms until the canvas is in Bubble status and bbl.readyMil is in the
        // past.
        host.waitFor("level 1 in play", () -> c.status == MainCanvas.Bubble
                && c.bbl.readyMil < System.currentTimeMillis(), 10000);
        host.tap(15, 945);
        assertEquals(MainCanvas.GameMenu, c.status);
        // Rows of 150 start at y 210 on this set; 495 is the foot of row 1, restart.
        host.tap(270, 495);
        host.pass(500);
        assertEquals(MainCanvas.Bubble, c.status);
    }
}
