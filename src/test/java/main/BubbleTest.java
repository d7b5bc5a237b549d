/*
 * Tests a level's rules on a Bubble built directly, with Host only supplying the started app and
 * its frame thread stopped so that logic runs solely when a test calls it. board rewrites the
 * fruit grid and the loaded shot, shoot fires and steps logic until the shot's vertical speed
 * falls to zero, and maxBrush returns the highest value in the back grid. Each test calls initGame
 * to reset the level before rewriting it; private fields are reached by reflection through
 * Host.get.
 */
package main;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import javax.microedition.lcdui.Image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of a level, on a Bubble of the started game with the frame thread stopped. */
@RunWith(MidletTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BubbleTest {
    Host host;
    Bubble b;

    @Before
    public void start() throws InterruptedException {
        host = new Host(480, 800);
        // Stopping the frame thread straight after start keeps it from calling logic alongside the
        // test's own calls.
        Host.stop();
        b = new Bubble();
    }

    @After
    public void stop() throws InterruptedException {
        Host.stop();
    }

    private int[][] balls() throws ReflectiveOperationException {
        return (int[][]) Host.get(b, "BallsArr");
    }

    /** Every ball of the board made one type, the loaded shot another. */
    private void board(int type, int shot) throws Exception {
        // Rows are changed in place because Host.get returns the Bubble's own array; only cells
        // above zero hold fruits, so empty cells stay empty.
        for (int[] row : balls()) {
            for (int j = 0; j < row.length; j++) {
                if (row[j] > 0) {
                    row[j] = type;
                }
            }
        }
        java.lang.reflect.Field f = Bubble.class.getDeclaredField("nextBallT");
        f.setAccessible(true);
        f.setInt(b, shot);
    }

    /** Fires straight up and runs the level until the shot lands. */
    private void shoot() throws Exception {
        // A readyMil of 1 is long past, so fire is not held back by the start delay.
        b.readyMil = 1;
        b.fire();
        // The cap of 500 steps ends the loop if the shot never lands, and the assertion below then
        // fails instead of the test hanging.
        for (int i = 0; i < 500 && (Integer) Host.get(b, "shootingBubbleSpeedY") != 0; i++) {
            b.logic();
        }
        assertEquals(0, (int) (Integer) Host.get(b, "shootingBubbleSpeedY"));
    }

    private int maxBrush() throws ReflectiveOperationException {
        int max = 0;
        for (byte[] row : (byte[][]) Host.get(b, "ballbackArr")) {
            for (byte cell : row) {
                max = Math.max(max, cell);
            }
        }
        return max;
    }

    @Test
    public void onlyFruitsOfTheShotsColourNearItsPathAreJuiced() throws Exception {
        b.initGame();
        board(2, 1);
        // A type-1 shot into a board of type 2 juices nothing, so score and back grid stay at
        // zero.
        shoot();
        assertEquals(0, b.score_now);
        assertEquals(0, maxBrush());

        b.initGame();
        board(1, 1);
        shoot();
        assertTrue(b.score_now > 0);
        int[][] balls = balls();
        // Juiced fruits turn into their juicing frames (11 and up); the edge columns are far
        // from a straight shot.
        assertTrue(balls[2][4] >= 11);
        assertEquals(1, balls[2][0]);
        assertEquals(1, balls[2][b.Col - 1]);
    }

    @Test
    public void satinTakesOneHitUpToLevel4AndThreeFromLevel8() throws Exception {
        b.initGame();
        board(1, 1);
        shoot();
        // One landing at the first level brings hit cells to 3; with curLevel 7 the same landing
        // leaves them at 1.
        assertEquals(3, maxBrush());

        b.curLevel = 7;
        b.initGame();
        board(1, 1);
        shoot();
        assertEquals(1, maxBrush());
    }

    @Test
    public void aPushedInFruitAddsOneToTheBoardAndTheNextComesASecondLater() throws Exception {
        b.initGame();
        int before = 0, after = 0;
        for (int[] row : balls()) {
            for (int v : row) {
                before += v > 0 ? 1 : 0;
            }
        }
        b.addPoints();
        for (int[] row : balls()) {
            for (int v : row) {
                after += v > 0 ? 1 : 0;
            }
        }
        assertEquals(before + 1, after);
        // addPoints schedules the next push a second ahead; reading the clock a moment later gives
        // a wait just under 1000, and the lower bound of 900 leaves room for a slow run.
        long wait = b.nextLineMil - System.currentTimeMillis();
        assertTrue(wait > 900 && wait <= 1000);
    }

    @Test
    public void theArrowTurnsBackFromEitherStopAndPointsRightWithTheLeftSheetMirrored() throws Exception {
        // Turning by 200 past either stop clamps the arrow at 161 or 19, and arrowUp then moves it
        // two degrees back toward the middle from either side.
        b.arrowRotate(200);
        assertEquals(161, (int) (Integer) Host.get(b, "arrowDegree"));
        b.arrowUp();
        assertEquals(159, (int) (Integer) Host.get(b, "arrowDegree"));
        b.arrowRotate(-200);
        assertEquals(19, (int) (Integer) Host.get(b, "arrowDegree"));
        b.arrowUp();
        assertEquals(21, (int) (Integer) Host.get(b, "arrowDegree"));

        Bitmap left = ((Image) Host.get(b, "arrowHl")).getRealBitmap();
        Bitmap right = ((Image) Host.get(b, "arrowHr")).getRealBitmap();
        assertEquals(left.getHeight(), right.getHeight());
        int w = left.getWidth();
        // Every fifth row is compared pixel by pixel with the other sheet's row read right to
        // left.
        for (int y = 0; y < left.getHeight(); y += 5) {
            for (int x = 0; x < w; x++) {
                assertEquals(left.getPixel(x, y), right.getPixel(w - 1 - x, y));
            }
        }
    }

    @Test
    public void theTimeLimitLosesTheLevelAndStopsFiring() throws Exception {
        b.initGame();
        // One second short of the limit with the last tick over a second ago, a single logic call
        // adds that second and reaches the limit.
        b.time = Menu.timeLimit[0] - 1;
        b.lastTimeMil = System.currentTimeMillis() - 1001;
        b.logic();
        assertEquals(Menu.timeLimit[0], b.time);
        assertTrue(b.lose);
        assertFalse(b.end);
        b.readyMil = 1;
        // After the loss, fire leaves the vertical speed at zero even though readyMil is past.
        b.fire();
        assertEquals(0, (int) (Integer) Host.get(b, "shootingBubbleSpeedY"));
    }
}
