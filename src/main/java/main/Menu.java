/*
 * Runs the game's front end: two fading logo screens, a loading bar that also drives resource
 * loading and release, the main menu, a scrolling two-column level picker with a four-digit
 * unlock-code dialog, and the text, volume and exit panels. The owning canvas repeatedly calls
 * Logic for animation and timed loading, drawBack, drawOther and drawSoftkey for painting, and
 * menuKey or the pointer methods for input. Everything turns on the static status field, which
 * selects both what is drawn and how keys are read; preStatus tells the loading screen where to go
 * once its thirty steps finish. Touch handlers mostly turn taps into menuKey calls, so keys and
 * touches share one path. Sound and music switches are saved through a record store and gate
 * SoundPool playback and the looping music player.
 */
package main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;

import iec.fruitjuiceninja.R;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Func;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.MusicPlayer;

public class Menu {

    /**
     * Flags where 1 means on; drawn as icons soundSet + 1 and musicSet + 3, and saved together by
     * saveMusicRms.
     */
    static int soundSet = 1, musicSet = 1;
    static final int LogoCol = SetValue.LogoCol;
    static final int LogoRow = SetValue.LogoRow;
    /**
     * One unlock flag per level; level 0 can always be played, and any other locked level asks for
     * its code first.
     */
    public static boolean[] levelState = new boolean[Menu.MaxLevel];
    /**
     * The unlock code for level n sits at index n - 1, since menuKey compares against
     * levelCode[levelSelectId - 1] and level 0 never asks.
     */
    public static final int[] levelCode = {5684, 9870, 2093, 2848, 6348, 7347, 4011, 9018, 7902};
    public static final int[] timeLimit = {300, 280, 260, 240, 220, 200, 180, 160, 140};
    static String[] name = {"Sam", "Ken", "Jim", "", ""};
    /**
     * besttime holds one time in seconds per level, shown on the level picker as minutes and
     * seconds.
     */
    static int[] score = {1000, 800, 600, 0, 0}, besttime = {-1, -1, -1, -1, -1, -1, -1, -1, -1};
    static Image back1, tools, loading, loading1;
    Image arrow, back, exit, title;
    Image menuStr, logo1, logo2, levelFrame, levelLock, numB, mainback, pw_frame, pw_button, pw_button_word, pw_cursor, pw_num, pw_title, pw_word, pw_kuang;
    Image[] icon;
    int menuW, menuH, iconW, iconH;
    IECRecordStore rms;
    /**
     * Which touch target is held down, so drawOther and drawIcon draw it 1.2 times larger: 1 is
     * the menu strip, 2 and 3 the left icons, 4 the music icon, 5 the sound icon, 0 none.
     */
    byte scaleClickId = 0;
    /**
     * Lines of the About or Help text, filled by menuKey and scrolled by stringYOff pixels.
     */
    Vector s = new Vector();
    int stringYOff = 0;
    int stringRate = SetValue.stringRate, textW = SetValue.textW, textH = SetValue.textH;
    final int width = Set.width, height = Set.height;
    /**
     * Each logo cell gets a random value; a cell stays covered in white while its value is above
     * top.
     */
    int[][] LogoArray = new int[LogoRow][LogoCol];
    /**
     * True while the unlock-code dialog and on-screen keypad are up; it changes how keys and
     * touches on the level picker are read.
     */
    boolean inputingPW = false;
    /**
     * menuId values use the same numbers, so entering a menu is just status = menuId, and status -
     * 1 picks the row of the title strip image.
     */
    static final int
            MainMenu = 0,
            Stage = 1,
            Music = 2,
            About = 3,
            Help = 4,
            Exit = 5,
            ScoreB = 6;
    /**
     * Negative codes are the soft and direction keys; digits arrive as character codes 48 to 57,
     * so 53 is the 5 key.
     */
    static final int KEY_DOWN = -2;
    static final int KEY_UP = -1;
    static final int KEY_LEFT = -3;
    static final int KEY_RIGHT = -4;
    static final int KEY_FIRE = -5;
    static final int SOFT_L = -6;
    static final int SOFT_R = -7;
    static final int SOFT_BACK = -11;
    static final int SOFT_C = -8;
    static final int MaxLevel = 9;
    /**
     * Typed unlock digits as text, kept in step with PW_Input_Code; the text length keeps the
     * leading zeros that the number loses.
     */
    String PW_Input_Str = "";
    int PW_Input_Code = 0;
    /**
     * Message row for the dialog: 2 after a wrong code, which also shows pw_title; 1 lets a
     * confirm through without a code check and centres the single button.
     */
    int pw_word_id = 0;
    /**
     * menuOff is the slide offset after a menu change, eased back to zero by menuRate each tick;
     * Vol runs from 0 to maxVol; levelOffset is the level list scroll in pixels.
     */
    int menuId = 1, maxHl = 2, menuOff = 0, menuRate = SetValue.menuRate, menuStrY = SetValue.menuStrY, Vol = 3, maxVol = 6, levelSelectId = 0, levelOffset = 0;
    /**
     * Screen position of the first dialog button, recorded while drawing so pointerReleased can
     * hit-test the same spot.
     */
    int passwordButtonX = 0, passwordButtonY = 0;
    long loadingstart = 0;
    /**
     * Loading runs loadstep from 0 to maxload, one step per Logic call, with work tied to
     * particular steps.
     */
    int loadstep = 0, maxload = 30;
    static int fontSizeHA = 30;
    /**
     * Destination of the loading screen: MainMenu, Stage or Bubble.
     */
    int preStatus = -1;
    /**
     * True until the first menu load, which uses loadRes and readGame; later returns use
     * reload2Menu.
     */
    boolean init = true;
    static int status;
    /**
     * Screens that are not menu entries, numbered 20 to 22, outside the menuId range.
     */
    static final int Loading = 20, Logo1 = 21, Logo2 = 22;
    /**
     * Only ever stored in or compared with preStatus, where it means the game is loaded next.
     */
    final int Bubble = 22;
    boolean show = true;
    /**
     * Reveal level for the logos, counted from 1 up to 15 and back down to 0 by showLogo.
     */
    int top = 1;
    /**
     * Touch-drag anchors; -1 means no finger is down, which lets Logic ease the level list toward
     * the selection.
     */
    int startY = -1, lastY = -1;
    /**
     * Set once a touch on the level picker moves more than width / 20, turning a tap into a
     * scroll.
     */
    boolean away = false;
    static Font f;
    MainCanvas MC;
    public SoundPool sp;
    int clickSP, getstone, shootId;

    /**
     * Builds the logo mask, loads the logo images and the saved settings, then prepares three
     * short effects; SoundPool.load returns ids that playSoundPool later passes to play.
     */
    Menu(MainCanvas can) {
        MC = can;
        for (int i = LogoCol - 1; i >= 0; i--) {
            for (int j = LogoRow - 1; j >= 0; j--) {
                LogoArray[j][i] = Func.getRandom(0, 15);
            }
        }
        preloadResBeforeLogoScreen();
        status = Loading;
        readMusicRms();
        // At most four effects play at once, on the music stream.
        sp = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        clickSP = sp.load(GameMID.gm, R.raw.click, 1);
        getstone = sp.load(GameMID.gm, R.raw.getstone, 1);
        shootId = sp.load(GameMID.gm, R.raw.flyacross, 1);
        f = Font.getFont(fontSizeHA);
    }

    /**
     * Paints the full-screen backdrop; the logo screens paint their own white fill in drawOther,
     * so nothing is drawn for them here.
     */
    void drawBack(Graphics g) {
        g.setClip(0, 0, width, height);
        switch (status) {
            case MainMenu:
                g.drawImage(mainback, 0, 0, 0);
                break;
            case Logo1:
            case Logo2:
                break;
            default:
                if (back != null) {
                    g.drawImage(back, 0, 0, 0);
                }
                break;
        }
    }

    void drawSoftkey(Graphics g) {
        // Logo and loading screens show no soft keys. The left key (icon 7) appears on the level
        // picker, volume and exit screens; the right key (icon 10) on the picker and the text,
        // exit and score screens.
        if (status == Logo1
                || status == Logo2
                || status == Loading) {
            return;
        }

        switch (status) {
            case Stage:
                // While the code dialog is open, its own buttons take over the left key.
                if (inputingPW == false) {
                    drawSoftkey(g, 1, 1);
                }
                break;
            case Music:
            case Exit:
                drawSoftkey(g, 1, 1);
                break;
        }

        switch (status) {
            // Stage falls through to the right key unless the dialog is open with a digit typed,
            // when the dialog's second button is shown instead.
            case Stage:
                if (inputingPW == true && PW_Input_Str.length() >= 1) {
                    return;
                }
            case About:
            case Help:
            case Exit:
            case ScoreB:
                drawSoftkey(g, 2, 2);
                break;
        }

    }

    /*
     *positionType : 1-left   2-right
     */
    public void drawSoftkey(Graphics g, int positionType, int type) {
        // Icons sit offset pixels in from the bottom corner; the left side shows icon 7 for type 1
        // or icon 0 for type 3, the right side shows icon 10 for type 2, and other pairs draw
        // nothing.
        int offset = 5;
        if (positionType == 1) {
            //Left  Softkey
            if (type == 1) {
                drawIcon(g, offset, Set.height - offset - iconH, iconW, iconH, 7);
            } else if (type == 3) {
                drawIcon(g, offset, Set.height - offset - iconH, iconW, iconH, 0);
            }
        } else if (type == 2) {
            //Right  Softkey
            drawIcon(g, Set.width - offset - iconW, Set.height - offset - iconH, iconW, iconH, 10);
        }
    }

    /**
     * Paints the foreground of the current screen, resetting the clip before each piece because
     * several images are sprite sheets whose frame is chosen by shifting the image under a
     * one-frame clip.
     */
    void drawOther(Graphics g) {

        int x, y, w, h, i;

        switch (status) {
            case MainMenu:
                w = menuStr.getWidth();
                h = menuStr.getHeight();
                x = (width - w) / 2;
                y = menuStrY - h / 2;
                g.setClip(x, y, w, h);
                // A pressed strip is scaled beyond its own box, so the clip is widened to the
                // screen first.
                if (scaleClickId == 1) {
                    g.setClip(0, 0, Set.width, Set.height);
                    drawScaleClick(g.getCanvas(), Graphics.tpa, menuStr.getRealBitmap(), x, y);
                } else {
                    g.drawImage(menuStr, x, y, 0);
                }
                y += h / 2;
                // The right column, centred in the gap between the strip and the screen edge,
                // holds the sound and music toggles, whose icons follow their flags; the left
                // column holds icons 5 and 6, which open Help and About.
                drawIcon(g, x + w + (Set.width - x - w - iconW) / 2, y - iconH / 2 - iconH, iconW, iconH, soundSet + 1);
                drawIcon(g, x + w + (Set.width - x - w - iconW) / 2, y, iconW, iconH, musicSet + 3);
                drawIcon(g, (x - iconW) / 2, y - iconH / 2 - iconH, iconW, iconH, 5);
                drawIcon(g, (x - iconW) / 2, y, iconW, iconH, 6);
                break;
            case Stage:
                w = title.getWidth();
                // The title image stacks five rows; one row is shown, chosen by status - 1.
                h = title.getHeight() / 5;
                y = h + SetValue.LEVELYoff;
                x = (width - w) / 2;
                g.setClip(x, y, w, h);
                g.drawImage(title, x, y - (status - 1) * h, 0);

                int yy;
                // Level frames are only drawn between the title bottom and the softkey row.
                int topY = y + h, btmY = height - iconH;
                for (i = 0; i < levelState.length; i++) {
                    w = levelFrame.getWidth();
                    h = levelFrame.getHeight();
                    // Two columns, with rows 1.5 frame heights apart, shifted by levelOffset. The
                    // column x values split the spare width into three equal gaps: width 480 and
                    // frame width 120 give x 80 and 280.
                    y = ((height - h) / 3) + (i / 2) * h * 3 / 2 - levelOffset;
                    yy = y;
                    x = ((width - w * 2) / 3) + i % 2 * (width + w) / 3;
                    // Frames wholly above the title are skipped; once a row starts below the
                    // screen every later one does too, so the loop stops.
                    if (y + h >= topY) {
                        if (y > height) {
                            break;
                        }
                        int y1, y2;
                        // y1 and y2 are the visible band, the overlap of the frame with the area
                        // between topY and btmY.
                        if (topY < y) {
                            y1 = y;
                        } else {
                            y1 = topY;
                        }
                        if (btmY > y + h) {
                            y2 = y + h;
                        } else {
                            y2 = btmY;
                        }
                        g.setClip(x, y1, w, y2 - y1);
                        g.drawImage(levelFrame, x, y, 0);
                        if (i == levelSelectId) {
                            // The arrow sheet holds two halves; the right half is drawn left of
                            // the frame by shifting the image back by aw, and the left half right
                            // of the frame.
                            int aw = arrow.getWidth() / 2, ah = arrow.getHeight();
                            int ax = x - aw, ay = y + (h - ah) / 2;
                            if (topY < ay) {
                                y1 = ay;
                            } else {
                                y1 = topY;
                            }
                            if (btmY > ay + h) {
                                y2 = ay + h;
                            } else {
                                y2 = btmY;
                            }
                            g.setClip(ax, y1, aw, y2 - y1);
                            g.drawImage(arrow, ax - aw, ay, 0);
                            ax += w + aw;
                            g.setClip(ax, y1, aw, y2 - y1);
                            g.drawImage(arrow, ax, ay, 0);
                        }
                        if (levelState[i] == true) {
                            // The time in seconds becomes MM:SS from the 11-cell digit sheet, cell
                            // 10 being the colon; 754 seconds gives 1, 2, colon, 3, 4, that is
                            // 12:34.
                            int time = besttime[i];
                            x += (w * 21 / 20 - numB.getWidth() * 30 / 80) / 2;
                            y += (h - numB.getHeight()) / 2;
                            w = numB.getWidth() / 11;
                            h = numB.getHeight();
                            //10 : colon
                            if (topY < y) {
                                y1 = y;
                            } else {
                                y1 = topY;
                            }
                            if (btmY > y + h) {
                                y2 = y + h;
                            } else {
                                y2 = btmY;
                            }

                            g.setClip(w / 5 + x, y1, w, y2 - y1);
                            g.drawImage(numB, (w / 5) + x - (time % 6000 / 600) * w, y, 0);
                            // Cells are placed 8/9 of a cell apart, and 7/9 after the colon, so
                            // the glyphs sit close together.
                            x += w * 8 / 9;
                            g.setClip(x, y1, w, y2 - y1);
                            g.drawImage(numB, x - (time % 600 / 60) * w, y, 0);
                            x += w * 8 / 9;
                            g.setClip(x, y1, w, y2 - y1);
                            g.drawImage(numB, x - 10 * w, y, 0);
                            x += w * 7 / 9;
                            g.setClip(x, y1, w, y2 - y1);
                            g.drawImage(numB, x - (time % 60 / 10) * w, y, 0);
                            x += w * 8 / 9;
                            g.setClip(x, y1, w, y2 - y1);
                            g.drawImage(numB, x - (time % 10) * w, y, 0);
                        } else if (i > 0 && levelState[i - 1] == false) {
                            x += (w * 21 / 20 - levelLock.getWidth()) / 2;
                            y = yy + (levelFrame.getHeight() - levelLock.getHeight()) / 2;
                            w = levelLock.getWidth();
                            h = levelLock.getHeight();
                            if (topY < y) {
                                y1 = y;
                            } else {
                                y1 = topY;
                            }
                            if (btmY > y + h) {
                                y2 = y + h;
                            } else {
                                y2 = btmY;
                            }
                            g.setClip(x, y1, w, y2 - y1);

                            g.drawImage(levelLock, x, y, 0);
                        }
                    }
                }

                // The dialog is drawn last so it covers the grid.
                drawInputCode(g);

                break;
            case Music:
            case About:
            case Help:
            case Exit:
            case ScoreB:
                // The volume, About, Help, Exit and score screens share a centred panel pushed
                // down by half a title row, with their title row above it.
                w = back1.getWidth();
                h = back1.getHeight();
                x = (width - w) / 2;
                y = (height - h) / 2 + title.getHeight() / 5 / 2;
                g.setClip(x, y, w, h);
                g.drawImage(back1, x, y, 0);

                w = title.getWidth();
                h = title.getHeight() / 5;
                y = title.getHeight() / 5 / 2 + SetValue.MenuTitleYoff;
                x = (width - w) / 2;
                g.setClip(x, y, w, h);
                g.drawImage(title, x, y - (status - 1) * h, 0);

                // The volume and score screens draw nothing further here.
                if (status == ScoreB
                        || status == Music) {
                    break;
                } else if (status == About
                        || status == Help) {
                    i = (width - textW) / 2;
                    y = SetValue.textY + title.getHeight() / 5 / 2;
                    h = f.getHeight();
                    g.setFont(f);
                    g.setColor(0xffffff);
                    // Text is clipped to a textH window and scrolled by stringYOff, with each line
                    // centred on its own width.
                    g.setClip(0, y, width, textH);
                    y -= stringYOff;
                    for (int m = 0; m < s.size(); m++) {
                        String str = (String) s.elementAt(m);
                        g.drawString(str, (width - f.stringWidth(str)) / 2, y, 0);
                        y += h;
                    }
                } else if (status == Exit) {
                    w = exit.getWidth();
                    h = exit.getHeight();
                    x = (width - w) / 2;
                    y = (height - h) / 2 + title.getHeight() / 5 / 2;
                    g.setClip(x, y, w, h);
                    g.drawImage(exit, x, y, 0);
                }

                break;
            case Loading:
                // The loading sprite has two stacked frames swapped every two steps. It slides
                // from width / 10 - lw to 9/10 of the width as loadstep goes from 0 to maxload:
                // width 480 moves it from 48 - lw to 432 - lw.
                int lw = loading.getWidth();
                w = width * 4 / 5;
                h = loading.getHeight() / 2;
                x = width / 10 - lw;
                y = (height - h) / 2;
                x += loadstep * w / maxload;
                g.setClip(x, y, lw, h);
                g.drawImage(loading, x, y - loadstep / 2 % 2 * h, 0);
                y += loading.getHeight() / 2;
                w = loading1.getWidth();
                x = (width - w) / 2;
                h = loading1.getHeight();
                g.setClip(x, y, w, h);
                g.drawImage(loading1, x, y, 0);
                break;
            case Logo1:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, width, height);
                x = (width - logo1.getWidth()) / 2;
                y = (height - logo1.getHeight()) / 2;
                g.drawImage(logo1, x, y, 0);
                // Cells with a value above top are painted white over the logo; one extra pixel on
                // each cell hides seams left by integer division.
                for (int ii = LogoCol - 1; ii >= 0; ii--) {
                    for (int j = LogoRow - 1; j >= 0; j--) {
                        if (LogoArray[j][ii] > top) {
                            g.fillRect(x + logo1.getWidth() * ii / LogoCol, y + logo1.getHeight() * j / LogoRow, logo1.getWidth() / LogoCol + 1, logo1.getHeight() / LogoRow + 1);
                        }
                    }
                }
                break;
            case Logo2:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, width, height);
                x = (width - logo2.getWidth()) / 2;
                y = (height - logo2.getHeight()) / 2;
                g.drawImage(logo2, x, y, 0);
                for (int ii = LogoCol - 1; ii >= 0; ii--) {
                    for (int j = LogoRow - 1; j >= 0; j--) {
                        if (LogoArray[j][ii] > top) {
                            g.fillRect(x + logo2.getWidth() * ii / LogoCol, y + logo2.getHeight() * j / LogoRow, logo2.getWidth() / LogoCol + 1, logo2.getHeight() / LogoRow + 1);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Draws icon type centred in a w by h box, scaled up when scaleClickId marks it pressed;
     * out-of-range types are ignored.
     */
    public void drawIcon(Graphics g, int x, int y, int w, int h, int type) {
        if (type < 0 || type >= icon.length) {
            return;
        }
        g.setClip(0, 0, Set.width, Set.height);
        // The shift binds after the subtraction, so this is half of w - iconW.
        x = x + (w - iconW >> 1);
        y = y + (h - iconH >> 1);

        // Each pair ties icon types to a pressed-target code; types 8 and 10 share code 6.
        if (((type == 1 || type == 2) && scaleClickId == 5)
                || ((type == 3 || type == 4) && scaleClickId == 4)
                || (type == 5 && scaleClickId == 2)
                || (type == 6 && scaleClickId == 3)
                || (type == 7 && scaleClickId == 12)
                || (type == 8 && scaleClickId == 6)
                || (type == 10 && scaleClickId == 6)
                || (type == 9 && scaleClickId == 7)) {
            drawScaleClick(g.getCanvas(), Graphics.tpa, icon[type].getRealBitmap(), x, y);
        } else {
            g.drawImage(icon[type], x, y, 0);
        }
    }

    public static void drawScaleClick(Canvas c, Paint paint, Bitmap bit, int x, int y) {
        // Scales by 1.2 about the bitmap's centre, so it grows evenly on all sides: a 100-pixel
        // bitmap at x 50 spans 40 to 160. save and restore keep the scale from reaching later
        // drawing.
        c.save();
        c.scale(1.2f, 1.2f, bit.getWidth() / 2 + x, bit.getHeight() / 2 + y);
        c.drawBitmap(bit, x, y, paint);
        c.restore();
    }

    private void drawInputCode(Graphics g) {
        // Draws the unlock-code dialog from top to bottom, only while inputingPW is set; each
        // element's y follows from the one before, so reordering changes the layout.
        int x = 0, y = 0, w = width, h = height;
        g.setClip(x, y, w, h);

        if (inputingPW) {
            //draw frame
            w = pw_frame.getWidth();
            h = pw_frame.getHeight();
            x = (width - w) / 2;
            y = (height - h) / 2;
            g.drawImage(pw_frame, x, y, 0);
            //draw title
            w = pw_title.getWidth();
            h = pw_title.getHeight();
            x = (width - w) / 2;
            y += h * 7 / 4;
            if (pw_word_id == 2) {
                g.setClip(x, y, w, h);
                g.drawImage(pw_title, x, y, 0);
                y += h;
            } else {
                y += h / 2; //下一次其实Y的坐标
            }
            //draw words
            w = pw_word.getWidth();
            h = pw_word.getHeight() / 2;
            x = (width - w) / 2;
            g.setClip(x, y, w, h);
            // The word sheet is shifted by pw_word_id times a quarter of its full height.
            g.drawImage(pw_word, x, y - pw_word_id * h / 2, 0);
            if (pw_word_id == 2) {
                y -= pw_title.getHeight() * 2;
            } else {
                y -= pw_title.getHeight() * 3 / 2;//下一次放置密码框的位置
            }
            //draw kuang
            w = pw_kuang.getWidth();
            h = pw_kuang.getHeight();
            x = (width - w) / 2;
            y += (pw_frame.getHeight() - h) / 2;
            g.setClip(x, y, w, h);
            g.drawImage(pw_kuang, x, y, 0);
            //input numbers
            w = pw_num.getWidth() / 10;
            h = pw_num.getHeight();
            // Up to four cells from the 10-cell digit sheet, with the row centred as if all four
            // were shown.
            x = (width - w * 4) / 2;
            y += (pw_kuang.getHeight() - h) / 2;
            int n = 0;
            // Digits are taken from PW_Input_Code, starting at the highest typed place, and the
            // text length sets how many: typing 0 then 7 gives code 7 and length 2, drawn as 0 and
            // 7.
            if (PW_Input_Str.length() >= 4) {
                n = PW_Input_Code / 1000 % 10;
                g.setClip(x, y, w, h);
                g.drawImage(pw_num, x - n * w, y, 0);
                x += w;
            }
            if (PW_Input_Str.length() >= 3) {
                n = PW_Input_Code / 100 % 10;
                g.setClip(x, y, w, h);
                g.drawImage(pw_num, x - n * w, y, 0);
                x += w;
            }
            if (PW_Input_Str.length() >= 2) {
                n = PW_Input_Code / 10 % 10;
                g.setClip(x, y, w, h);
                g.drawImage(pw_num, x - n * w, y, 0);
                x += w;
            }
            if (PW_Input_Str.length() >= 1) {
                n = PW_Input_Code % 10;
                g.setClip(x, y, w, h);
                g.drawImage(pw_num, x - n * w, y, 0);
                x += w;
            }
            //draw cursor
            if (PW_Input_Str.length() < 4) {
                g.setClip(x, y, w, h);
                g.drawImage(pw_cursor, x, y, 0);
            }
            //draw button
            w = pw_button.getWidth();
            h = pw_button.getHeight() / 2;
            // With two buttons, the first starts 2/5 into the frame's spare width; a single button
            // is centred.
            x = (width - pw_frame.getWidth()) / 2 + (pw_frame.getWidth() - w * 2) * 2 / 5;
            if (pw_word_id == 1) {
                x = (width - w) / 2;
            }
            // The button row sits halfway between the digits and the frame's bottom edge.
            y += ((height + pw_frame.getHeight()) / 2 - y) / 2;
            // Saved for pointerReleased, which relies on the dialog having been drawn at least
            // once since it opened.
            passwordButtonX = x;
            passwordButtonY = y;
            g.setClip(x, y, w, h);
            g.drawImage(pw_button, x, y, 0);
            //draw button word
            int ww = pw_button_word.getWidth(), wh = pw_button_word.getHeight() / 2;
            int wx = x + (w - ww) / 2, wy = y + (h - wh) / 2;
            g.setClip(wx, wy, ww, wh);
            g.drawImage(pw_button_word, wx, wy, 0);

            // A second button, from the lower frames of both sheets, appears once a digit is
            // typed; pointerReleased finds it with the same offset.
            if (PW_Input_Str.length() >= 1 && pw_word_id != 1) {
                x += (pw_frame.getWidth() - w * 2) / 5 + w;
                g.setClip(x, y, w, h);
                g.drawImage(pw_button, x, y - h, 0);
                wx = x + (w - ww) / 2;
                g.setClip(wx, wy, ww, wh);
                g.drawImage(pw_button_word, wx, wy - wh, 0);
            }

            // The keypad is drawn over the dialog.
            InputClass.drawKeyboard(g);
        }
    }

    /**
     * Fills a bar with circular ends of diameter 2 * r, both anchored at y, so the ends are fully
     * round when h is 2 * r.
     */
    static void fillRoundRect(Graphics g, int x, int y, int w, int h, int r) {
        g.fillRect(x + r, y, w - r * 2, h);
        g.fillArc(x, y, r * 2, r * 2, 0, 360);
        g.fillArc(x + w - r * 2, y, r * 2, r * 2, 0, 360);
    }

    /**
     * Interprets one key for the current screen; the touch handlers also call it with KEY_FIRE,
     * SOFT_L or SOFT_R.
     */
    void menuKey(int keyCode) {
        switch (status) {
            case MainMenu://主菜单
                switch (keyCode) {
                    case KEY_FIRE:
                    // Entering About or Help fills s with the lines Func.getSubsection returns for
                    // width textW and rewinds the scroll; entering Stage closes any code dialog
                    // left open.
                    case 53:
                        menuOff = 0;
                        if (menuId == About) {
                            s = Func.getSubsection(SetLanguage.aboutStr, Font.getFont(fontSizeHA), textW, " ");
                            stringYOff = 0;
                        } else if (menuId == Help) {
                            s = Func.getSubsection(SetLanguage.helpStr, Font.getFont(fontSizeHA), textW, " ");
                            stringYOff = 0;
                        }
                        status = menuId;
                        if (status == Stage) {
                            cancelInputPassword();
                        }
                        break;
                    case KEY_RIGHT:
                    case 54:
                        // Moves through menu entries 1 to 5 and wraps; setting menuOff to menuW
                        // starts the slide that Logic eases back.
                        menuId++;
                        if (menuId == 6) {
                            menuId = 1;
                        }
                        if (menuId == ScoreB) {
                            menuId++;
                        }
                        menuOff = menuW;
                        break;
                    case KEY_LEFT:
                    case 52:
                        // Leftward the order runs 5, 4, 3, 2, 1, and 1 wraps to 5.
                        menuId--;
                        if (menuId == 0) {
                            menuId = 5;
                        }
                        if (menuId == ScoreB) {
                            menuId--;
                        }
                        menuOff = -menuW;
                        break;
                    case SOFT_R:
                        switch (status) {
                            case About:
                            case Help:
                            case Exit:
                                status = MainMenu;
                                break;
                        }
                        break;
                    case SOFT_L:
                        if (status == Exit) {
                            GameMID.gm.notifyDestroyed();
                        }
                        break;
                }
                break;
            case Stage: //选关方式
                if (inputingPW) {
                    switch (keyCode) {
                        case 48:
                        case 49:
                        case 50:
                        case 51:
                        case 52:
                        case 53:
                        case 54:
                        case 55:
                        case 56:
                        case 57:
                            // A new digit clears the wrong-code message, and digits past the
                            // fourth are ignored. The number grows with the text: 3, 0, 7 gives
                            // 307.
                            pw_word_id = 0;
                            if (PW_Input_Str.length() < 4) {
                                int codePress = keyCode - 48;
                                PW_Input_Str += codePress;
                                if (PW_Input_Str.length() == 1) {
                                    PW_Input_Code = codePress;
                                } else {
                                    PW_Input_Code *= 10;
                                    PW_Input_Code += codePress;
                                }
                            }
                            break;
                        case SOFT_L:
                        case KEY_FIRE:
                            // An empty entry keeps code -1.
                            int code = -1;
                            if (PW_Input_Str.length() > 0) {
                                try {
                                    code = Integer.parseInt(PW_Input_Str);
                                } catch (Exception ex) {
                                }
                            }
                            // A match starts loading into the game at the selected level; a miss
                            // shows the wrong-code message and wipes the entry but keeps the
                            // dialog open.
                            if (pw_word_id == 1) {
                                status = Loading;
                                preStatus = Bubble;
                                cancelInputPassword();
                            } else if (levelCode[levelSelectId - 1] == code) {
                                status = Loading;
                                preStatus = Bubble;
                                cancelInputPassword();
                            } else {
                                pw_word_id = 2;
                                clearPassword();
                            }
                            break;
                        case SOFT_R:
                        case SOFT_C:
                            // Acts as backspace, dropping the last character and the last decimal
                            // digit; on an empty entry it closes the dialog.
                            if (PW_Input_Str.length() == 0) {
                                cancelInputPassword();
                            } else {
                                PW_Input_Str = PW_Input_Str.substring(0, PW_Input_Str.length() - 1);
                                PW_Input_Code = PW_Input_Code / 10;
                            }
                            break;
                    }
                } else {
                    switch (keyCode) {
                        // Up and down move one row in the two-column grid. Up works only from
                        // index 2 or more, and down only while the result stays at or below 8, so
                        // down from 7 is refused.
                        case KEY_UP:
                        case 50:
                            if (levelSelectId > 1) {
                                levelSelectId -= 2;
                            }
                            break;
                        case KEY_DOWN:
                        case 56:
                            if (levelSelectId < 7) {
                                levelSelectId += 2;
                            }
                            break;
                        case KEY_LEFT:
                        case 52:
                            // Left and right step through the list in order, moving across rows.
                            if (levelSelectId >= 1) {
                                levelSelectId--;
                            }
                            break;
                        case KEY_RIGHT:
                        case 54:
                            if (levelSelectId < MaxLevel - 1) {
                                levelSelectId++;
                            }
                            break;
                        case SOFT_L:
                        case KEY_FIRE:
                        case 53:
                            // A locked level other than 0 opens the keypad and code dialog; an
                            // unlocked level, or level 0, starts loading the game.
                            if (levelState[levelSelectId] == false && levelSelectId != 0) {
                                InputClass.initVK_at_bottom();
                                inputingPW = true;
                            } else {
                                status = Loading;
                                preStatus = Bubble;
                            }
                            break;
                        case SOFT_R:
                            status = MainMenu;
                            break;
                    }
                }
                break;
            case Music://音乐设置
                switch (keyCode) {
                    case KEY_LEFT:
                    case 52:
                        // Volume is clamped to 0..maxVol; it reaches the music as Vol * 100 /
                        // maxVol when the game loads.
                        Vol--;
                        if (Vol < 0) {
                            Vol = 0;
                        }
                        break;
                    case KEY_RIGHT:
                    case 54:
                        Vol++;
                        if (Vol > maxVol) {
                            Vol = maxVol;
                        }
                        break;
                    case SOFT_L:
                        status = MainMenu;
                        break;
                }
                break;
            case About:
            case Help:
                switch (keyCode) {
                    case SOFT_R:
                        status = MainMenu;
                        // Returning from a text screen resets the menu selection to the first
                        // entry.
                        menuId = 1;
                        break;
                }
                break;
            case Exit://退出
                switch (keyCode) {
                    case SOFT_L:
                        GameMID.gm.notifyDestroyed();
                        break;
                    case SOFT_R:
                        status = MainMenu;
                        break;
                }
                break;
            case ScoreB:
                switch (keyCode) {
                    case SOFT_R:
                        status = MainMenu;
                        break;
                }
        }
    }

    /**
     * Closes the dialog and resets its message and typed digits.
     */
    void cancelInputPassword() {
        inputingPW = false;
        pw_word_id = 0;
        clearPassword();
    }

    void clearPassword() {
        PW_Input_Str = "";
        PW_Input_Code = 0;
    }

    /**
     * Per-tick update: runs the loading timeline, the logo fades, the menu slide and the level
     * list easing.
     */
    void Logic(int key) {
        switch (status) {
            case Loading:
                // Timeline (maxload 30): step 3 releases what the destination does not need, steps
                // 15 to 18 read the saved game on the first menu load, step 20 loads the
                // destination's resources, and step 30 switches screens. Releasing before loading
                // means both sets are never held at once.
                if (loadstep == maxload) {
                    loadstep = 0;
                    // Returning to a menu drops the game object and resets the menu selection.
                    if (preStatus == Stage) {
                        menuId = 1;
                        status = Stage;
                        if (MC.bbl != null) {
                            MC.bbl = null;
                        }
                    } else if (preStatus == MainMenu) {
                        menuId = 1;
                        status = MainMenu;
                        if (MC.bbl != null) {
                            MC.bbl = null;
                        }
                    } else if (preStatus == Bubble) {
                        // MainCanvas's Bubble status hands control to the game.
                        MC.status = MainCanvas.Bubble;
                    }
                } else {
                    if (loadstep == maxload / 2 + 5) {
                        if (preStatus == MainMenu || preStatus == Stage) {
                            if (init) {
                                loadRes();
                                init = false;
                            } else {
                                reload2Menu();
                            }
                        } else if (preStatus == Bubble) {
                            // This needs the game object made at step 3, so this step must stay
                            // after that one.
                            MC.loadRes2Game();
                            MC.bbl.loadRes2Game();
                        }
                    } else if (loadstep >= maxload / 2 && loadstep <= maxload / 2 + 3) {
                        if (preStatus == MainMenu || preStatus == Stage) {
                            if (init) {
                                MC.readGame();
                            }
                        }
                    } else if (loadstep == 3) {
                        if (preStatus == MainMenu || preStatus == Stage) {
                            if (init == false) {
                                // After the bubble game its images are dropped before the menu
                                // ones are loaded back.
                                if (MC.gameType == MainCanvas.Bubble) {//Release Bubble Game Resource
                                    MC.bbl.release2Menu();
                                    MC.release2Menu();
                                }
                            }
                        } else if (preStatus == Bubble) {
                            // Going to the game: menu images are dropped, a game is made for the
                            // selected level, the music level is set from the chosen volume (Vol 3
                            // of 6 gives 50), and the game's status is set before its resources
                            // load at step 20.
                            release2Game();
                            MC.bbl = new Bubble();
                            MC.bbl.curLevel = levelSelectId;
                            setLevel((Vol * 100) / maxVol);
                            MC.bbl.initGame();
                            MC.bbl.status = main.Bubble.GAME;
                            MC.gameType = MainCanvas.Bubble;
                        }
                    }
                    loadstep++;
                }
                break;
            case Logo1:
            case Logo2:
                showLogo();
                break;
            case MainMenu:
                // The slide shrinks by menuRate per tick and stops at zero: menuW 200 and menuRate
                // 50 give 200, 150, 100, 50, 0.
                if (menuOff > 0) {
                    menuOff -= menuRate;
                    if (menuOff < 0) {
                        menuOff = 0;
                    }
                } else if (menuOff < 0) {
                    menuOff += menuRate;
                    if (menuOff > 0) {
                        menuOff = 0;
                    }
                }
                break;
            case Stage:
                // Only while no finger is down, the list eases toward the selected row's offset,
                // the row times 1.5 frame heights. Each tick moves a fifth of the gap, held
                // between width / 50 and width / 10, then snaps if it overshot. With width 480, a
                // gap of 100 moves 20, a gap of 30 moves 9, and a gap of 5 moves 9 and snaps.
                if (startY < 0) {
                    int nowOffset = (levelSelectId / 2) * levelFrame.getHeight() * 3 / 2;
                    if (nowOffset != levelOffset) {
                        if (nowOffset > levelOffset) {
                            if ((nowOffset - levelOffset) / 5 > width / 10) {
                                levelOffset += width / 10;
                            } else if ((nowOffset - levelOffset) / 5 < width / 50) {
                                levelOffset += width / 50;
                            } else {
                                levelOffset += (nowOffset - levelOffset) / 5;
                            }
                            if (nowOffset < levelOffset) {
                                levelOffset = nowOffset;
                            }
                        } else {
                            // The same easing upward, with the signs reversed.
                            if ((nowOffset - levelOffset) / 5 < -width / 10) {
                                levelOffset -= width / 10;
                            } else if ((nowOffset - levelOffset) / 5 > -width / 50) {
                                levelOffset -= width / 50;
                            } else {
                                levelOffset += (nowOffset - levelOffset) / 5;
                            }
                            if (nowOffset > levelOffset) {
                                levelOffset = nowOffset;
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Counts top up from 1 to 15, calls Func.slp at the peak, then counts down; when top reaches 0
     * the next screen starts, and on the following call top 0 turns the count upward again. The
     * first logo leads to the second and loads the backdrop and loading images; the second starts
     * loading toward the main menu.
     */
    void showLogo() {
        if (top == 15) {
            Func.slp(1200);
            show = false;
        } else if (top == 0) {
            show = true;
        }
        if (show) {
            top++;
        } else {
            top--;
        }
        if (top == 0) {
            switch (status) {
                case Logo1:
                    back = Func.crtImg("/back.png");
                    loading = Func.crtImg("/loading.png");
                    loading1 = Func.crtImg("/loading1.png");
                    logo1 = null;
                    status = Logo2;
                    break;
                case Logo2:
                    loadingstart = System.currentTimeMillis();
                    status = Loading;
                    preStatus = MainMenu;
                    logo2 = null;
                    break;
            }
        }
    }

    /**
     * Loads every menu image; icon size is taken from icon 0, and drawIcon and the hit boxes use
     * that size for all eleven icons.
     */
    void loadRes() {
        back1 = Func.crtImg("/back1.png");
        menuStr = Func.crtImg("/menustr.png");
        arrow = Func.crtImg("/arrow.png");
        exit = Func.crtImg("/exit.png");
        // menuW sets how far the menu strip slides after a change.
        menuH = menuStr.getHeight();
        menuW = menuStr.getWidth();
        icon = new Image[10 + 1];
        for (int i = 0; i < icon.length; i++) {
            icon[i] = Func.crtImg("/icon_" + i + ".png");
        }
        iconW = icon[0].getWidth();
        iconH = icon[0].getHeight();
        title = Func.crtImg("/title.png");
        levelFrame = Func.crtImg("/level_frame.png");
        levelLock = Func.crtImg("/level_lock.png");
        numB = Func.crtImg("/numB.png");
        mainback = Func.crtImg("/mainback.png");

        pw_frame = Func.crtImg("/password.png");
        pw_button = Func.crtImg("/password_button.png");
        pw_button_word = Func.crtImg("/password_button_word.png");
        pw_cursor = Func.crtImg("/password_cursor.png");
        pw_num = Func.crtImg("/password_num.png");
        pw_title = Func.crtImg("/password_title.png");
        pw_word = Func.crtImg("/password_word.png");
        pw_kuang = Func.crtImg("/password_kuang.png");
    }

    void preloadResBeforeLogoScreen() {
        logo1 = Func.crtImg("/logo1.png");
        logo2 = Func.crtImg("/logo2.png");
    }

    /**
     * Drops images that only the menu and level picker use before the game loads; reload2Menu must
     * reload the same set.
     */
    void release2Game() {
        exit = numB = levelFrame = levelLock = numB = mainback = pw_frame = pw_button = pw_button_word = pw_cursor = pw_num = pw_title = pw_word = pw_kuang = null;
        System.gc();
    }

    /**
     * Restores what release2Game dropped; images kept through the game are not reloaded.
     */
    void reload2Menu() {
        exit = Func.crtImg("/exit.png");
        numB = Func.crtImg("/numB.png");
        levelFrame = Func.crtImg("/level_frame.png");
        levelLock = Func.crtImg("/level_lock.png");
        numB = Func.crtImg("/numB.png");
        mainback = Func.crtImg("/mainback.png");

        pw_frame = Func.crtImg("/password.png");
        pw_button = Func.crtImg("/password_button.png");
        pw_button_word = Func.crtImg("/password_button_word.png");
        pw_cursor = Func.crtImg("/password_cursor.png");
        pw_num = Func.crtImg("/password_num.png");
        pw_title = Func.crtImg("/password_title.png");
        pw_word = Func.crtImg("/password_word.png");
        pw_kuang = Func.crtImg("/password_kuang.png");
    }

    /**
     * Left and top edges are outside, right and bottom edges inside: with x1 10 and w1 5, x values
     * 11 to 15 hit.
     */
    public static boolean inRect(int x, int y, int x1, int y1, int w1, int h1) {
        return x > x1 && y > y1 && x <= x1 + w1 && y <= y1 + h1;
    }

    /**
     * Records which target a touch starts on. Sound and music toggle and are saved at press time;
     * the others only mark their icon pressed and act in pointerReleased.
     */
    protected void pointerPressed(int px, int py) {
        if (status == MainMenu) {
            int w = menuStr.getWidth(), h = menuH;
            int x = (width - w) / 2;
            int y = menuStrY - h / 2;
            if (inRect(px, py, x, y, w, h)) {
                scaleClickId = 1;
                return;
            }

            y += h / 2;
            // Icon hit boxes are 1.5 times the icon, reaching a quarter icon beyond each side of
            // where drawOther places it.
            if (inRect(px, py, x + w + (Set.width - x - w - iconW) / 2 - iconW / 4, y - iconH / 4 - iconH / 2 - iconH, iconW + iconW / 2, iconH + iconH / 2)) {
                scaleClickId = 5;
                if (Menu.soundSet == 1) {
                    Menu.soundSet = 0;
                    saveMusicRms(Menu.soundSet, Menu.musicSet);
                } else {
                    Menu.soundSet = 1;
                    saveMusicRms(Menu.soundSet, Menu.musicSet);
                }
            } else if (inRect(px, py, x + w + (Set.width - x - w - iconW) / 2 - iconW / 4, y - iconH / 4, iconW + iconW / 2, iconH + iconH / 2)) {
                scaleClickId = 4;
                if (Menu.musicSet == 1) {
                    Menu.musicSet = 0;
                    saveMusicRms(Menu.soundSet, Menu.musicSet);
                } else {
                    Menu.musicSet = 1;
                    saveMusicRms(Menu.soundSet, Menu.musicSet);
                }
            } else if (inRect(px, py, (x - iconW) / 2 - iconW / 4, y - iconH / 2 - iconH - iconH / 4, iconW + iconW / 2, iconH + iconH / 2)) {
                scaleClickId = 2;
            } else if (inRect(px, py, (x - iconW) / 2 - iconW / 4, y - iconH / 4, iconW + iconW / 2, iconH + iconH / 2)) {
                scaleClickId = 3;
            }
        } else if (status == Music) {
        } else if (status == About || status == Help) {
            // Drag anchors for scrolling the text or the level list; with the dialog open, the
            // press also goes to the keypad.
            startY = py;
            lastY = py;
            if (inputingPW) {
                InputClass.press(px, py);
            }
        } else if (status == Stage) {
            startY = py;
            lastY = py;
            if (inputingPW) {
                InputClass.press(px, py);
            }
        }
        // Every press starts as a tap until a drag moves far enough.
        away = false;
    }

    /**
     * Scrolls the About/Help text or the level list by how far the finger moved since the last
     * event.
     */
    protected void pointerDragged(int px, int py) {
        if (status == About || status == Help) {
            // Moving the finger up raises the text. The offset is clamped between 0 and the line
            // count times font height minus textH, or to 0 when the text fits: 20 lines of 30
            // pixels in a 400-pixel window allow 0 to 200.
            stringYOff -= py - startY;
            startY = py;
            if (stringYOff < 0) {
                stringYOff = 0;
            }
            if (stringYOff > s.size() * f.getHeight() - textH) {
                if (s.size() * f.getHeight() > textH) {
                    stringYOff = s.size() * f.getHeight() - textH;
                } else {
                    stringYOff = 0;
                }
            }
        } else if (status == Stage) {
            if (inputingPW == false) {
                if (away == false) {
                    // startY stays at the press point here, so away measures the total distance,
                    // while lastY gives each step's movement.
                    if (Math.abs(py - startY) > width / 20) {
                        away = true;
                    }
                }
                levelOffset -= py - lastY;
                lastY = py;
                if (levelOffset < 0) {
                    levelOffset = 0;
                } else if (levelOffset > levelFrame.getHeight() * 4 * 3 / 2) {
                    levelOffset = levelFrame.getHeight() * 4 * 3 / 2;
                }
            }
        }
    }

    /**
     * Finishes a touch: taps become menuKey calls, and a list drag snaps to a row.
     */
    protected void pointerReleased(int px, int py) {
        if (status == MainMenu) {
            int w = menuStr.getWidth(), h = menuH;
            int x = (width - w) / 2;
            int y = menuStrY - h / 2;
            if (inRect(px, py, x, y, w, h)) {
                menuKey(KEY_FIRE);
                scaleClickId = 0;
                return;
            }

            y += h / 2;
            // The sound and music boxes do nothing on release because they already acted on press;
            // the left icons pick Help or About and enter it.
            if (inRect(px, py, x + w + (Set.width - x - w - iconW) / 2 - iconW / 4, y - iconH / 4 - iconH / 2 - iconH, iconW + iconW / 2, iconH + iconH / 2)) {
            } else if (inRect(px, py, x + w + (Set.width - x - w - iconW) / 2 - iconW / 4, y - iconH / 4, iconW + iconW / 2, iconH + iconH / 2)) {
            } else if (inRect(px, py, (x - iconW) / 2 - iconW / 4, y - iconH / 2 - iconH - iconH / 4, iconW + iconW / 2, iconH + iconH / 2)) {
                menuId = Help;
                menuKey(KEY_FIRE);
            } else if (inRect(px, py, (x - iconW) / 2 - iconW / 4, y - iconH / 4, iconW + iconW / 2, iconH + iconH / 2)) {
                menuId = About;
                menuKey(KEY_FIRE);
            }
        } else if (status == Stage) {
            if (away == false && inputingPW == false) {
                // A tap that ended far from its start still counts as a drag.
                if (Math.abs(py - startY) > width / 20) {
                    away = true;
                }
            }
            if (away == false) {
                if (inputingPW == false) {
                    int i;
                    // The row is the distance below the list top divided by 1.5 frame heights; it
                    // becomes the row's first level, plus one on the right half, clamped to 0..8.
                    // With height 800, frame height 100 and no scroll the list top is 233, so py
                    // 420 gives row 1, level 2, or level 3 on the right.
                    i = (py - ((height - levelFrame.getHeight()) / 3 - levelOffset)) * 2 / (levelFrame.getHeight() * 3);
                    i *= 2;
                    if (i < 0) {
                        i = 0;
                    }
                    if (i < MaxLevel - 1) {
                        if (px > width / 2) {
                            i++;
                        }
                    }
                    if (i > MaxLevel - 1) {
                        i = MaxLevel - 1;
                    }
                    // A first tap moves the selection; a tap on the already selected level, inside
                    // its frame horizontally, activates it.
                    if (levelSelectId != i) {
                        levelSelectId = i;
                    } else if (px > ((width - levelFrame.getWidth() * 2) / 3) + i % 2 * (width + levelFrame.getWidth()) / 3
                            && px < ((width - levelFrame.getWidth() * 2) / 3) + i % 2 * (width + levelFrame.getWidth()) / 3 + levelFrame.getWidth()) {
                        menuKey(KEY_FIRE);
                    }
                } else {
                    int w = pw_button.getWidth();
                    int h = pw_button.getHeight() / 2;
                    int x = passwordButtonX, y = passwordButtonY;
                    // The first button confirms; the second, present only with digits typed,
                    // deletes the last one.
                    if (px > x && px < x + w && py > y && py < y + h) {
                        menuKey(SOFT_L);
                    }
                    x += (pw_frame.getWidth() - w * 2) / 5 + w;
                    if (px > x && px < x + w && py > y && py < y + h) {
                        if (PW_Input_Str.length() > 0) {
                            menuKey(SOFT_R);
                        }
                    }
                }
            } else {
                // After a drag, the row nearest the scroll offset is chosen, adding three quarters
                // of a frame to round: frame height 100 and offset 200 give row 1, so level 2,
                // plus one on the right half.
                levelSelectId = (levelOffset + levelFrame.getHeight() * 3 / 4) / (levelFrame.getHeight() * 3 / 2) * 2;
                if (levelSelectId < 0) {
                    levelSelectId = 0;
                }
                if (levelSelectId < MaxLevel - 1) {
                    if (px > width / 2) {
                        levelSelectId++;
                    }
                }
                away = false;
            }
        }
        // Clearing the anchors lets Logic ease the list to the selection, and releases any pressed
        // icon.
        startY = -1;
        lastY = -1;
        scaleClickId = 0;
    }

    /**
     * Loads the sound and music flags, or writes the defaults when none are stored; step records
     * which branch was running for the error message.
     */
    private void readMusicRms() {
        rms = new IECRecordStore();
        int step = 0;
        try {
            if (rms.hasRecord(SetValue.Rms_MusicName)) {
                step = 1;
                // Only the first array is used: its elements are sound, then music.
                int flags[][] = rms.readIntArrays(SetValue.Rms_MusicName, 2);
                Menu.soundSet = flags[0][0];
                Menu.musicSet = flags[0][1];
                System.out.println("音乐有数据:" + Menu.soundSet + ":" + Menu.musicSet);
            } else {
                step = 2;
                int data[] = new int[2];
                data[0] = Menu.soundSet;
                data[1] = Menu.musicSet;
                rms.saveIntArray(SetValue.Rms_MusicName, 1, data);
                System.out.println("没有音乐数据:");
            }
        } catch (Exception e) {
            System.out.println("出错了...音乐保存不了" + step);
        } finally {
            rms = null;
        }
    }

    /**
     * Stores the two flags under one record; failures are swallowed, while the static flags the
     * caller already changed stay in effect.
     */
    public void saveMusicRms(int soundSet, int musicSet) {
        //Create RecordStore
        if (rms == null) {
            rms = new IECRecordStore();
        }
        try {
            int data[] = new int[2];
            data[0] = soundSet;
            data[1] = musicSet;
            rms.saveIntArray(SetValue.Rms_MusicName, 1, data);
        } catch (Exception e) {
        } finally {
            rms = null;
        }
    }

    /**
     * Only runs when music is on. The player is made once and loops at vol percent; 0 mutes.
     */
    public static void setLevel(int vol) {
        if (Menu.musicSet == 1) {
            if (SetValue.mpl == null) {
                SetValue.mpl = new MusicPlayer(GameMID.gm, R.raw.fruitjuiceninja);
                SetValue.mpl.setLooping(true);
            }
            SetValue.mpl.setlevel(vol);
        }
    }

    /**
     * Plays the click effect, subject to the sound switch.
     */
    public void playSoundClick() {
        playSoundPool(clickSP);
    }

    public void playSoundPool(int id) {
        playSoundPool(id, 1);
    }

    public void playSoundPool(int id, int priority) {
        // Plays at full volume on both sides, once (loop 0) and at normal rate, only while sound
        // is on.
        if (soundSet == 1) {
            sp.play(id, 1.0f, 1.0f, priority, 0, 1.0f);
        }
    }
}
