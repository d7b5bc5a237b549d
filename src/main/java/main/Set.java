/*
 * Shared key codes and the logical 480 by 800 screen size in which canvas layout and drawing are
 * computed.
 */
package main;

public class Set {
    static final int KEY_LEFT = -3;
    static final int KEY_RIGHT = -4;

    static final int KEY_FIRE = -5;
    static final int KEY_UP = -1;
    static final int KEY_DOWN = -2;

    static final int SOFT_L = -6;
    static final int SOFT_R = -7;
    static final int SOFT_C = -8;
    static final int SOFT_BACK = -11;

    static int width=480, height=800;
}
