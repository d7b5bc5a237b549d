/*
 * Checks the start sequence, the main menu and its screens, the saved settings, quitting and the
 * volume keys by driving a Host on a 480x800 screen with real taps and keys, where (455, 775) is
 * the right soft key and (25, 775) the left. Each test starts a fresh Host, and @After stops the
 * frame thread so it cannot run into the next test.
 */
package main;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import iec.fruitjuiceninja.R;

import javax.microedition.lcdui.Func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(MidletTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
    Host host;

    @After
    public void stop() throws InterruptedException {
        Host.stop();
    }

    @Test
    public void startShowsBothLogosPieceByPieceAndTheLoadingBarThenTheMainMenu() {
        host = new Host(480, 800);
        assertEquals(Menu.Logo1, Menu.status);
        Menu menu = host.canvas().menu;
        // Waiting for top to reach 5, then checking it is under 12, catches the logo mid-reveal
        // with some cells shown and some still covered.
        host.waitFor("logo 1 half shown", () -> menu.top >= 5, 5000);
        assertTrue(menu.top < 12);
        Bitmap screen = host.draw(), logo = Func.crtImg("/logo1.png").getRealBitmap();
        // The 300x200 logo at (90, 300) in 19x15 cells: a cell shows once top reaches its value.
        int shown = 0, covered = 0;
        for (int i = 0; i < Menu.LogoCol; i++) {
            for (int j = 0; j < Menu.LogoRow; j++) {
                // Each sample lies 8 and 7 pixels into its cell, so it stays inside it; column 1
                // starts at 300 * 1 / 19 = 15 and is sampled at 23.
                int x = 300 * i / Menu.LogoCol + 8, y = 200 * j / Menu.LogoRow + 7;
                // Pixels not fully opaque are skipped, since on screen they blend with what lies
                // behind them.
                if (Color.alpha(logo.getPixel(x, y)) < 255) {
                    continue;
                }
                // With top between 5 and 11, cells of 1 or less are certainly shown and cells of
                // 15 certainly still white; values in between are skipped.
                if (menu.LogoArray[j][i] <= 1) {
                    assertEquals(logo.getPixel(x, y), screen.getPixel(90 + x, 300 + y));
                    shown++;
                } else if (menu.LogoArray[j][i] == 15) {
                    assertEquals(Color.WHITE, screen.getPixel(90 + x, 300 + y));
                    covered++;
                }
            }
        }
        assertTrue(shown > 0 && covered > 0);
        host.waitFor("logo 2", () -> Menu.status == Menu.Logo2, 8000);
        host.waitFor("the loading bar", () -> Menu.status == Menu.Loading, 8000);
        host.toMenu();
    }

    @Test
    public void mainMenuStripOpensLevelSelectAndArrowKeysPickScreens() {
        host = new Host(480, 800).toMenu();
        Menu menu = host.canvas().menu;
        // The strip opens level select and the right soft key returns to the main menu.
        host.tap(240, 745);
        assertEquals(Menu.Stage, Menu.status);
        host.tap(455, 775);
        assertEquals(Menu.MainMenu, Menu.status);
        host.key("DPAD_RIGHT");
        host.key("DPAD_RIGHT");
        assertEquals(Menu.About, menu.menuId);
        host.key("DPAD_CENTER");
        assertEquals(Menu.About, Menu.status);
        host.tap(455, 775);
        // Back from About the selection still points at About, so one left then center reaches
        // Exit.
        host.key("DPAD_LEFT");
        host.key("DPAD_CENTER");
        assertEquals(Menu.Exit, Menu.status);
    }

    @Test
    public void soundAndMusicSwitchesAreSavedAndReadBackOnTheNextStart() throws InterruptedException {
        host = new Host(480, 800).toMenu();
        // The taps at (420, 695) and (420, 770) turn sound and music off.
        host.tap(420, 695);
        host.tap(420, 770);
        assertEquals(0, Menu.soundSet);
        assertEquals(0, Menu.musicSet);
        // The second Host resets both settings to 1 before starting, so zeros after it can only
        // come from what the first run saved.
        Host.stop();
        host = new Host(480, 800);
        assertEquals(0, Menu.soundSet);
        assertEquals(0, Menu.musicSet);
    }

    @Test
    public void helpPageIsWrappedToTheTextWidthScrollsByDragAndLeavesWithRightSoftKey() {
        host = new Host(480, 800).toMenu();
        Menu menu = host.canvas().menu;
        host.tap(60, 695);
        assertEquals(Menu.Help, Menu.status);
        // Every wrapped line must fit textW, and the list keeps empty lines among the text.
        for (Object line : menu.s) {
            assertTrue((String) line, Menu.f.stringWidth((String) line) <= menu.textW);
        }
        assertTrue(menu.s.contains("Instructions:"));
        assertTrue(menu.s.contains(""));
        // Dragging up 300 pixels scrolls the text and makes stringYOff positive.
        host.drag(240, 600, 240, 300);
        assertTrue(menu.stringYOff > 0);
        host.tap(455, 775);
        assertEquals(Menu.MainMenu, Menu.status);
    }

    @Test
    public void backKeyAsksToQuitAndOnlyYesEndsTheApp() {
        host = new Host(480, 800).toMenu();
        // BACK opens a dialog showing the exit string; No keeps the activity, and a second BACK
        // answered Yes finishes it.
        host.key("BACK");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(host.activity.getString(R.string.exit_str), shadowOf(dialog).getMessage().toString());
        host.answer(false);
        assertFalse(host.activity.isFinishing());
        host.key("BACK");
        host.answer(true);
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void exitScreenLeftSoftKeyQuits() {
        host = new Host(480, 800).toMenu();
        host.key("DPAD_LEFT");
        host.key("DPAD_CENTER");
        assertEquals(Menu.Exit, Menu.status);
        host.tap(25, 775);
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void volumeKeysChangeTheMusicVolume() {
        host = new Host(480, 800);
        AudioManager audio = host.activity.getSystemService(AudioManager.class);
        // Starting at 5 rather than an end of the range lets both a step up and a step down change
        // the volume.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        host.key("VOLUME_UP");
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        host.key("VOLUME_DOWN");
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
