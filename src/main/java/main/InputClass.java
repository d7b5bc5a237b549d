/*
 * Lays out and draws a ten-key keypad below the pass-code frame and turns taps on it into digit
 * key presses for the menu. initVK_at_bottom must run before drawKeyboard or press, since both use
 * the static positions and size it fills from the screen size, the menu's icon width and the
 * frame's height.
 */
package main;

import javax.microedition.lcdui.Graphics;

/**
 * On-screen keypad of the pass-code box: the ten digits in two rows along the bottom, clear of
 * the soft-key corners and of the box. A tap on a key types its digit as the digit key would.
 */
public class InputClass {
    static int keyW, keyH;
    static int[] keyX = new int[10], keyY = new int[10];

    /** Keys in the order 1..9, 0; key i holds the digit (i + 1) % 10. */
    static void initVK_at_bottom() {
        Menu m = GameMID.sc.menu;
        // Keys are five wide between margins of iconW + 10; with a side of 60 on a 480-wide screen
        // each key is 72 wide and at most 48 high, and gap splits the rest of the height below top
        // equally above, between and below the two rows.
        int side = m.iconW + 10;
        int top = (Set.height + m.pw_frame.getHeight()) / 2;
        keyW = (Set.width - side * 2) / 5;
        keyH = Math.min(keyW * 2 / 3, (Set.height - top) / 3);
        int gap = (Set.height - top - keyH * 2) / 3;
        for (int i = 0; i < 10; i++) {
            // i % 5 picks the column and i / 5 the row, so keys 0..4 (digits 1..5) form the top
            // row and keys 5..9 (digits 6..0) the bottom one.
            keyX[i] = side + i % 5 * keyW;
            keyY[i] = top + gap + i / 5 * (keyH + gap);
        }
    }

    static void drawKeyboard(Graphics g) {
        g.setClip(0, 0, Set.width, Set.height);
        g.setFont(Menu.f);
        for (int i = 0; i < 10; i++) {
            String digit = String.valueOf((i + 1) % 10);
            g.setColor(0xf0e6c8);
            Menu.fillRoundRect(g, keyX[i] + 2, keyY[i], keyW - 4, keyH, keyH / 2);
            g.setColor(0x402000);
            g.drawString(digit, keyX[i] + (keyW - Menu.f.stringWidth(digit)) / 2, keyY[i] + (keyH - Menu.f.getHeight()) / 2, 0);
        }
    }

    static void press(int x, int y) {
        for (int i = 0; i < 10; i++) {
            if (Menu.inRect(x, y, keyX[i], keyY[i], keyW, keyH)) {
                // 48 is the character code of '0', so key 9 sends 48 + 0 and key 0 sends 49, the
                // code of '1'.
                GameMID.sc.menu.menuKey(48 + (i + 1) % 10);
            }
        }
    }
}
