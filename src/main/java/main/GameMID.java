/*
 * Runs the game inside a MIDlet-style activity. onCreate builds the MainCanvas, makes it the
 * current screen and the touch target, and adds a launcher shortcut when no listed launcher
 * reports one. sizeEvent sorts the screen height into a bucket, then sets the resource density,
 * the logical size in Set, the scale factors and the layout constants in Menu and SetValue that
 * the canvas reads. Lifecycle callbacks are forwarded to the canvas, and keys either confirm exit
 * or change the music volume.
 */
package main;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.KeyEvent;

import iec.fruitjuiceninja.R;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameMID extends MIDlet {	
	/**
	 * Static so other classes can reach the activity and canvas without passing references.
	 */
	static GameMID gm;
	static MainCanvas sc;
	/**
	 * Stay 1 unless sizeEvent picks a bucket whose logical size differs from the real screen.
	 */
	static float scaleX = 1.0f,scaleY = 1.0f;
	/**
	 * Reference heights; sizeEvent compares the real height against the midpoint of each adjacent
	 * pair.
	 */
	static int h1 = 320, h2 = 400, h3 = 480,
		h4 = 800, h5 = 854, h6 = 960, h7 = 1280,
		h8 = 1024;

	AudioManager audio;
	Display d;
	Handler  hr;
	String versionName;
	private String[] launcherNames = {
		"com.android.launcher",
		"com.android.launcher2",
		"com.htc.launcher",
		"com.motorola.launcher",
		"com.motorola.dlauncher",
		"com.fede.launcher",
		"com.lge.launcher",
		"org.adw.launcher",
		"com.motorola.launcher",
		"com.motorola.dlauncher",
		"com.lge.launcher",
		"com.gau.go.launcherex",
	};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gm = this;
		hr = new Handler();
		d = Display.getDisplay(this);
		sc = new MainCanvas(this);
		d.setCurrent(sc);
		d.setTouchView(sc);
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Checks first so the broadcast is only sent when no launcher query finds the title.
		if (!hasShortcut()) addShortcut();
	}
	
	public boolean addShortcut() {
		Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// Asks the launcher not to add a second copy if one already exists.
		shortcutintent.putExtra("duplicate", false);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(getApplicationContext(),GameMID.class));
		sendBroadcast(shortcutintent);
		return true;
	}
	
	/**
	 * Queries each launcher's favorites provider for rows titled with the trimmed app name. A
	 * match sets the flag, but the loop still visits every entry. A query that throws, for example
	 * because that launcher's provider is absent, counts as no shortcut.
	 */
	private boolean hasShortcut() {
		boolean isInstallShortcut = false;
		final ContentResolver cr = getContentResolver();
		for (int i = 0; i < launcherNames.length; i++) {
			String launcherName = launcherNames[i];
			Uri CONTENT_URI = Uri.parse("content://" + launcherName + ".settings/" + "favorites?notify=true");
			Cursor c;
			try {
				c = cr.query(CONTENT_URI, new String[] { "title", "iconResource", }, "title=?", new String[] { getString(R.string.app_name).trim() }, null);
				if (c != null && c.getCount() > 0) {
					isInstallShortcut = true;
					System.out.println("" + launcherName + " has short cut");
				}
			} catch (Exception e) {

			}
		}
		return isInstallShortcut;
	}
	
	public String getVersionName() {
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}
			

	@Override
	protected void destroyApp(boolean unconditional) {
		// Clearing this flag is how the canvas is told to stop.
		sc.running = false;
	}

	@Override
	protected void pauseApp() {
		sc.hideNotify();
	}

	@Override
	protected void startApp() {
		sc.showNotify();
	}

	// Picks a resource set and scale factors from the screen height
	@Override
	protected void sizeEvent(){
		Set.width = getWidth();
		System.out.println("getWidth() " + getWidth());
		System.out.println("getHeight() " + getHeight());
		
		int h = getHeight();
		if (h < (h1 + h2) >> 1) {
			Set.height = h1;
			set240x320();
		} else if (h < (h2 + h3) >> 1) {
			Set.height = h2;
			set240x400();
		} else if (h < (h3 + h4) >> 1) {
			Set.height = h3;
			// Set.height was just assigned h3, so only a width other than 320 enters here, and
			// scaleY always comes out as 1.
			if(Set.width != 320 || Set.height != 480){
				scaleX = Set.width/320F;
				scaleY = Set.height/480F;
				Set.width = 320;
				Set.height = 480;
			}
			set320x480();
		} else if(h < (h4 + h5 )>> 1){
			Set.height = h4;
			// As above, scaleY is always 1 here because Set.height was just set to h4.
			if(Set.width != 480 || Set.height != 800){
				scaleX = Set.width/480F;
				scaleY = Set.height/800F;
				Set.width = 480;
				Set.height = 800;
			}
			Image.mResDPI = Image.RES_TYPE.H_DPI;
		} else if(Set.width == 480 && h == 854){
			Set.height = h5;
			scaleX = 0.8888889F;
			scaleY = 0.8888889F;
			set540x960();
			System.out.println("480x854缩小的scale:" + scaleX);
		}else if(Set.width == 540 && h == 960){
			// Native size, so the scales stay at 1.
			Set.height = h6;
			
			set540x960();
		}else {
			Set.height = h;
			System.out.println("这里加载了什么？" + Set.width + ": " + Set.height);
			scaleX = Set.width/540F;
			scaleY = Set.height/960F;
			
			set540x960();
		}
		
		System.out.println("开始:屏幕的宽高:" + Set.width + ":" + Set.height);
	}
	
	/**
	 * Leaves the scales at 1 and keeps the 320 logical height.
	 */
	private void set240x320() {
		Image.mResDPI = Image.RES_TYPE.L_DPI;
		Menu.fontSizeHA = 15;
		SetValue.menuRate = 8;
		SetValue.textY = 70;
		SetValue.textW = 160;
		SetValue.textH = 180;
		SetValue.menuStrY = 290;
		SetValue.arrowAdjust = 5;
		SetValue.arrowdegree = 2;
		SetValue.arrowRightXoff = 3;
		SetValue.codeNumYoff = 10;
		SetValue.LEVELYoff = 10;
		SetValue.MenuTitleYoff = 5;
	}
	
	/**
	 * Replaces the 400 logical height with 480x800 and draws it at half scale.
	 */
	public void set240x400() {
		scaleX = 480F/960;
		scaleY = 800F/1600;
		Image.mResDPI = Image.RES_TYPE.H_DPI;
		Set.width = 480;
		Set.height = 800;
		
	}
	
	public void set320x480() {
		Image.mResDPI = Image.RES_TYPE.M_DPI;
		Menu.fontSizeHA = 20;
		SetValue.menuRate = 16;
		SetValue.textY = 116;
		SetValue.textW = 220;
		SetValue.textH = 255;
		SetValue.menuStrY = 438;
		SetValue.arrowAdjust = 5;
		SetValue.arrowdegree = 3;
		SetValue.codeNumYoff = 3;
		SetValue.LEVELYoff = 15;
		SetValue.MenuTitleYoff = 18;
		
	}
	
	/**
	 * Runs after the scales are computed from the real size, so the game lays out at 540x960 and
	 * is scaled to the screen.
	 */
	private void set540x960() {
		Image.mResDPI = Image.RES_TYPE.H_DPI_540;
		Set.width = 540;
		Set.height = 960;
		
		
		Menu.fontSizeHA = 30;
		SetValue.textY = 260;
		SetValue.textW = 350;
		SetValue.textH = 460;
		SetValue.menuStrY = 850;
		SetValue.arrowAdjust = 5;
		SetValue.arrowdegree = 4;
		SetValue.codeNumYoff = 15;
		SetValue.LEVELYoff = 30;
		SetValue.MenuTitleYoff = 70;
		SetValue.PauseMenuYoff = 30;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		
		System.out.println("event:"+ keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The dialog cannot be dismissed by touching outside it. Yes finishes the activity and
			// then kills the process, and No does nothing.
			new AlertDialog.Builder(this).setIcon(R.drawable.icon)
					.setTitle(getString(R.string.app_name) + " v" + getVersionName())
					.setMessage(R.string.exit_str)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						}
					})
					.setCancelable(false).show();
			
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:	
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;
		default:
			break;
		}
		
		// Every key is reported as handled, so the system's default actions, including Back
		// closing the activity, never run.
		return true;
	}

}
