package main;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.MusicPlayer;

public class SetValue {
    static  MusicPlayer mpl;
    static Font f = Font.getFont(0, Font.STYLE_PLAIN, 1);
    static String Rms_MusicName="music_rms";

    static int stringRate = 8;
    static int menuRate = 24;
    static int textY = 215, textW = 300, textH = 390;

    static int menuStrY = 745;

    static int arrowAdjust = 5;
    /**
     * Arrow rotation per drag step.
     */
    static byte arrowdegree = 4;
    static int arrowRightXoff = -1;
    static int codeNumYoff = 15;


    static int LEVELYoff = 30;
    static int MenuTitleYoff = 50;
    /**
     * Vertical shift of the pause-menu block, used when drawing and in the press and release hit
     * tests.
     */
    static int PauseMenuYoff = 0;

    static int LogoCol=19;
    static int LogoRow=15;

    static boolean lowerVersion = false;
    static boolean midMusic = true;
    static int FrameRate = 10;
}
