/*
 * Plays level 1 end to end through Host, reached from the main menu with toLevel1, and checks
 * shooting, arrow turning, winning, losing, the pause menu, leaving the app and music. Unlike
 * BubbleTest the frame thread keeps running, so tests wait on conditions with waitFor and pass
 * instead of calling logic themselves, and private Bubble fields are read through Host.get. Tests
 * that start the game a second time stop the frame thread first.
 */
package main;

import android.media.MediaPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import iec.fruitjuiceninja.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(MidletTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {
    Host host;

    @After
    public void stop() throws InterruptedException {
        Host.stop();
    }

    private Bubble level1() {
        host = new Host(480, 800).toMenu();
        return host.toLevel1();
    }

    private static int arrow(Bubble b) throws ReflectiveOperationException {
        return (Integer) Host.get(b, "arrowDegree");
    }

    private static boolean flying(Bubble b) throws ReflectiveOperationException {
        return (Integer) Host.get(b, "shootingBubbleSpeedY") != 0;
    }

    @Test
    public void shotJuicesFruitsOfItsColourBrushesTheSatinAndFruitsArePushedIn() throws Exception {
        Bubble b = level1();
        // Turning every fruit into the loaded shot's type makes any landing juice something.
        int type = (Integer) Host.get(b, "nextBallT");
        for (int[] row : (int[][]) Host.get(b, "BallsArr")) {
            for (int j = 0; j < row.length; j++) {
                if (row[j] > 0) {
                    row[j] = type;
                }
            }
        }
        host.key("DPAD_CENTER");
        // The launch sound is checked on the menu's sound player right after firing.
        assertTrue(shadowOf(host.canvas().menu.sp).wasResourcePlayed(R.raw.flyacross));
        // The reflective read is wrapped because BooleanSupplier cannot throw checked exceptions.
        host.waitFor("the shot to land", () -> {
            try {
                return !flying(b);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }, 5000);
        assertTrue(b.score_now > 0);
        assertTrue(shadowOf(host.canvas().menu.sp).wasResourcePlayed(R.raw.getstone));
        int brushed = 0;
        for (byte[] row : (byte[][]) Host.get(b, "ballbackArr")) {
            for (byte cell : row) {
                // Cells at 3 or more count as brushed.
                brushed += cell >= 3 ? 1 : 0;
            }
        }
        assertTrue(brushed > 0);
        // 1.2 s after the landing nextLineMil has moved on, so a further push has been scheduled.
        long next = b.nextLineMil;
        host.pass(1200);
        assertTrue(b.nextLineMil > next);
    }

    @Test
    public void holdingARotateZoneOrArrowKeyTurnsTheArrowOnlyOnceReadyAndNotWhenLost() throws Exception {
        Bubble b = level1();
        int upright = arrow(b);
        // (100, 780) is the left rotate zone and (380, 780) the right one; half a second held on
        // the left turns the arrow below its upright value.
        host.hold(100, 780, 500);
        int left = arrow(b);
        assertTrue(left < upright);
        host.keyhold("DPAD_RIGHT", 1000);
        int right = arrow(b);
        assertTrue(right > upright);
        // In 200 ms DPAD_UP turns the arrow back toward upright without passing it.
        host.keyhold("DPAD_UP", 200);
        assertTrue(arrow(b) < right);
        assertTrue(arrow(b) >= upright);
        int now = arrow(b);
        host.hold(380, 780, 300);
        assertTrue(arrow(b) > now);

        now = arrow(b);
        // readyMil in the far future holds the level not ready, and a lost level ignores turning
        // even once ready.
        b.readyMil = Long.MAX_VALUE;
        host.hold(100, 780, 300);
        assertEquals(now, arrow(b));
        b.readyMil = 1;
        b.lose = true;
        host.keyhold("DPAD_LEFT", 300);
        assertEquals(now, arrow(b));
    }

    @Test
    public void brushingAllAndALandingWinsAndSavesTheBestTimeReadBackOnTheNextStart() throws Exception {
        Bubble b = level1();
        // Filling the back grid with 3 marks every cell brushed, so AllClean is true within the
        // next frame; the win still needs a landing.
        for (byte[] row : (byte[][]) Host.get(b, "ballbackArr")) {
            java.util.Arrays.fill(row, (byte) 3);
        }
        host.pass(100);
        assertTrue(b.AllClean);
        // Host resets best times to -1, so the win records 42 as level 1's best, and the new Host
        // can only read 42 and levelState back from storage.
        b.time = 42;
        host.key("DPAD_CENTER");
        host.waitFor("the win panel", () -> b.end, 5000);
        assertTrue(b.besttime);
        assertEquals(42, Menu.besttime[0]);
        Host.stop();
        host = new Host(480, 800).toMenu();
        assertEquals(42, Menu.besttime[0]);
        assertTrue(Menu.levelState[0]);
    }

    @Test
    public void timeLimitLosesTheLevelAndTheRightSoftKeyGoesToLevelSelect() {
        Bubble b = level1();
        // Setting time to the limit makes the next tick lose the level.
        b.time = Menu.timeLimit[0];
        host.waitFor("the lose panel", () -> b.lose, 3000);
        host.tap(455, 775);
        host.waitFor("level select", () -> Menu.status == Menu.Stage, 5000);
        assertEquals(MainCanvas.MainMenu, host.canvas().status);
    }

    @Test
    public void pauseMenuResumesWithoutCountingThePauseAndReachesItsScreens() throws Exception {
        Bubble b = level1();
        MainCanvas c = host.canvas();
        host.tap(25, 775);
        assertEquals(MainCanvas.GameMenu, c.status);
        long last = b.lastTimeMil;
        host.pass(1000);
        // (240, 210) resumes; lastTimeMil moving on by at least the paused second shows the pause
        // is not counted as playing time.
        host.tap(240, 210);
        assertEquals(MainCanvas.Bubble, c.status);
        assertTrue(b.lastTimeMil - last >= 1000);

        host.tap(25, 775);
        // (240, 590) and (336, 590) turn sound and music off, and (144, 590) opens help.
        host.tap(240, 590);
        host.tap(336, 590);
        assertEquals(0, Menu.soundSet);
        assertEquals(0, Menu.musicSet);
        host.tap(144, 590);
        assertEquals(MainCanvas.Help, c.status);
        host.tap(455, 775);
        assertEquals(MainCanvas.GameMenu, c.status);
        // Help left menuId at 2; up moves to 1, music.
        host.key("DPAD_UP");
        host.key("DPAD_CENTER");
        assertEquals(MainCanvas.Music, c.status);
        host.key("DPAD_RIGHT");
        // One right on the music screen sets Vol to 4.
        assertEquals(4, c.menu.Vol);
        host.tap(25, 775);
        assertEquals(MainCanvas.GameMenu, c.status);

        b.score_now = 7;
        // (240, 337) restarts the level, clearing score_now; (240, 462) later leaves for level
        // select.
        host.tap(240, 337);
        assertEquals(MainCanvas.Bubble, c.status);
        assertEquals(0, b.score_now);
        host.tap(25, 775);
        host.tap(240, 462);
        host.waitFor("level select", () -> Menu.status == Menu.Stage, 5000);
    }

    @Test
    public void leavingTheAppPausesTheLevelAndComingBackResumesIt() {
        level1();
        // pause on its own moves the game into its pause menu, and resume returns to play.
        host.controller.pause();
        assertEquals(MainCanvas.GameMenu, host.canvas().status);
        host.controller.resume();
        assertEquals(MainCanvas.Bubble, host.canvas().status);
    }

    @Test
    public void musicLoopsAtTheChosenVolumeAndIsMutedWhilePaused() throws Exception {
        level1();
        // player is the private MediaPlayer inside SetValue.mpl; its left volume is 0.5 in play
        // and 0 while the pause menu is up.
        MediaPlayer player = (MediaPlayer) Host.get(SetValue.mpl, "player");
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0.01f);
        host.tap(25, 775);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0.01f);
        host.tap(240, 210);
        assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0.01f);
    }
}
