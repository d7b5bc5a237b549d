/*
 * Runs the game as a single test whose script comes from system properties: screen sets the size
 * and play the steps, each split on spaces and sent to the matching Host method or activity
 * lifecycle call. With no play property it only runs 8 seconds. The finally block stops the frame
 * thread even when a step throws.
 */
package main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the game under Robolectric, the host, on -Dscreen=WxH (default 480x800) and
 * plays -Dplay="step; step; ...": wait MS, tap X Y, drag X1 Y1 X2 Y2, hold X Y MS, key NAME,
 * keyhold NAME MS, yes, no, pause, resume, shot FILE.
 */
@RunWith(MidletTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
    @Test
    public void play() throws Exception {
        // 480x800 splits into 480 and 800; a value without an x leaves one element, and size[1]
        // then throws.
        String[] size = System.getProperty("screen", "480x800").split("x");
        Host host = new Host(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
        try {
            // Steps are split on semicolons; trimming and splitting on runs of whitespace allow
            // extra spaces, and a blank step between two semicolons yields an empty first word
            // that the empty case skips.
            for (String step : System.getProperty("play", "wait 8000").split(";")) {
                String[] w = step.trim().split("\\s+");
                System.out.println("play: " + step.trim());
                switch (w[0]) {
                    case "wait": host.pass(Integer.parseInt(w[1])); break;
                    case "tap": host.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
                    case "drag": host.drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])); break;
                    case "hold": host.hold(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])); break;
                    case "key": host.key(w[1]); break;
                    case "keyhold": host.keyhold(w[1], Integer.parseInt(w[2])); break;
                    case "yes": host.answer(true); break;
                    case "no": host.answer(false); break;
                    // pause and resume take the activity through its lifecycle as leaving and
                    // returning to the app would.
                    case "pause": host.controller.pause(); break;
                    case "resume": host.controller.resume(); break;
                    // Writes the current frame as a PNG to the given path.
                    case "shot": host.shot(w[1]); break;
                    case "": break;
                    default: throw new IllegalArgumentException("unknown step: " + step);
                }
            }
        } finally {
            Host.stop();
        }
    }
}
