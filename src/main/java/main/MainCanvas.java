/*
 * Runs the game screen. The constructor starts a frame thread. Each pass of that thread requests a
 * paint, runs per-frame logic on the held key states, then sleeps so the pass takes about 50 ms.
 * The field status picks which screen gets keys, touches and painting: MainMenu and Help go to
 * Menu, while the pause menu (GameMenu), Music and a level (Bubble) are handled here. Touches
 * become hit tests or synthetic key codes sent to keyPressed, so keys and touch share one path.
 * Pausing records startSleep, and backGame later adds the paused time to the level timer and
 * restores volume.
 */
package main;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Func;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class MainCanvas extends GameCanvas implements Runnable {
	/**
	 * Negative codes are the ones keyPressed receives for arrow and soft keys; the digit keys 2, 5
	 * and 8 arrive as their character codes 50, 53 and 56.
	 */
	static final int KEY_LEFT = -3;
	static final int KEY_RIGHT = -4;

	static final int KEY_FIRE = -5;
	static final int KEY_UP = -1;
	static final int KEY_DOWN = -2;

	static final int SOFT_L = -6;
	static final int SOFT_R = -7;
	static final int SOFT_C = -8;
	static final int SOFT_BACK = -11;

	/**
	 * Values of status, the screen that receives input and painting.
	 */
	static final int MainMenu = 0;
	static final int GameMenu = 1;
	static final int Bubble = 11;
	static final int Loading = 12;
	static final int Music = 13;
	static final int Help = 14;

	static final String SAVE_BESTTIME_NAME = "fruit_jp_besttime";
	/**
	 * Logical screen size copied from Set; paint scales it to the device with GameMID.scaleX and
	 * scaleY.
	 */
	final int width, height;
	Image pauseImg, resumeImg, stopmenuImg, stoprestartImg;
	static Image numB2;
	int status;


	int[] gameMenuOff;

	/**
	 * Selected pause-menu entry, 0 to 3: 0 restarts the level, 1 opens Music, 2 opens Help, 3
	 * leaves for stage selection.
	 */
	int menuId = 0;

	Bubble bbl;

	Menu menu;
	static GameRMS rs;

	boolean ChooseBack = false;


	/**
	 * Images and the start status are set before the thread starts, because run begins painting
	 * and calling logics at once.
	 */
	protected MainCanvas(Activity act) {
		super(act);

		this.width = Set.width;
		this.height = Set.height;


		menu = new Menu(this);

		setFullScreenMode(true);
		loadRes2Game();

		status = MainMenu;
		Menu.status = Menu.Logo1;

		setMyscale(GameMID.scaleX, GameMID.scaleY);

		Thread t = new Thread(this);
		t.start();

	}

	/**
	 * In Music, left and right step menu.Vol within 0..6 and SOFT_L returns to the pause menu;
	 * Help returns to it on SOFT_R.
	 */
	protected void keyPressed(int keyCode) {
		switch (status) {
			case MainMenu:
				menu.menuKey(keyCode);
				break;
			case GameMenu:
				gamemenuKey(keyCode);
				break;

			case Bubble:
				bubbleKey(keyCode);
				break;
			case Music:
				if(keyCode == SOFT_L) {
					status = GameMenu;
				}else if(keyCode == KEY_RIGHT) {
					if(menu.Vol < 6) {
						menu.Vol++;
					}

				}else if(keyCode == KEY_LEFT){
					if(menu.Vol > 0) {
						menu.Vol--;
					}

				}
				break;
			case Help:

				if(keyCode == SOFT_R) {
					status = GameMenu;
				}
				break;
		}
	}

	/**
	 * SOFT_L opens the pause menu only while a level is in play (status GAME, not ended); SOFT_R
	 * leaves for stage selection once the level is won or lost.
	 */
	private void bubbleKey(int keyCode) {
		switch (keyCode) {
			case SOFT_R:
				if(bbl != null && bbl.status == main.Bubble.GAME && !bbl.end && !bbl.lose) {

				}else {
					goStage();
				}
				break;
			case SOFT_L:
				if(bbl != null && bbl.status == main.Bubble.GAME && !bbl.end) {
					goMenu();
				}
				break;

			case KEY_FIRE:
			case 53: // numeric key 5
				bbl.fire();
				break;
		}
	}

	/**
	 * Selects the first entry and records when the pause began, so backGame can measure it;
	 * Menu.setLevel(0) mutes meanwhile.
	 */
	void goMenu() {
		menuId = 0;
		startSleep = System.currentTimeMillis();
		Menu.setLevel(0);
		status = GameMenu;
	}

	/**
	 * Hands control back to Menu at its Loading screen, recording GameMenu as menu.preStatus.
	 */
	void goStage() {
		Menu.setLevel(0);
		Menu.status = Menu.Loading;
		menu.preStatus = GameMenu;
		status = MainMenu;
	}

	/**
	 * Shifts bbl.lastTimeMil forward by the paused time: a pause from 10000 ms to 13500 ms adds
	 * 3500. Volume comes back as a percentage, so Vol 3 with maxVol 6 gives level 50.
	 */
	void backGame(int gametype) {

		status = gametype;
		sleepMil = System.currentTimeMillis() - startSleep;
		if(status == Bubble) {
			bbl.lastTimeMil += sleepMil;
		}
		Menu.setLevel(menu.Vol * 100 / menu.maxVol);

	}

	/**
	 * Up/2 and Down/8 wrap around the four entries, so going up from 0 selects 3 and going down
	 * from 3 selects 0.
	 */
	private void gamemenuKey(int keyCode) {
		switch (keyCode) {
			case KEY_UP:
			case 50: // numeric key 2
				if(menuId > 0) {
					menuId--;
				}else {
					menuId = 3;
				}
				break;
			case KEY_DOWN:
			case 56: // numeric key 8
				if(menuId < 3) {
					menuId++;
				}else {
					menuId = 0;
				}
				break;
			case SOFT_R:

				backGame(gameType);
				break;
			case SOFT_L:
			case KEY_FIRE:
			case 53: // numeric key 5
				if(menuId == 3) {
					goStage();
				}else if(menuId == 1) {
					Menu.status = Menu.Music;
					status = Music;
				}else if(menuId == 2){
					Menu.status = Menu.Help;
					// Help text is split into lines that fit menu.textW in the help font, and
					// scrolling restarts at the top.
					menu.s =  Func.getSubsection(SetLanguage.helpStr, Font.getFont(Menu.fontSizeHA), menu.textW, " ");
					menu.stringYOff = 0;
					status = Help;
				}else if(menuId == 0) {
					// Restart resets the level and sets it playing before backGame restores timing
					// and volume.
					bbl.initGame();
					bbl.status = main.Bubble.GAME;
					Menu.setLevel(menu.Vol * 100 / menu.maxVol);
					backGame(gameType);
				}
				break;
		}
	}

	/**
	 * Pause bookkeeping: goMenu sets startSleep and backGame computes sleepMil; both are -1 until
	 * the first pause.
	 */
	long sleepMil = -1;
	long startSleep = -1;
	/**
	 * Screen passed to backGame when the pause menu is left.
	 */
	int gameType = 0;

	/**
	 * frame is the measured frames per second of the last pass; a frameStart of 0 marks the first
	 * pass.
	 */
	long frameStart = 0;
	int frame = 0;

	int imageId = 1;
	int levelId = 1;


	/**
	 * Touch-down point in a level; -999 means no touch, and pointerDragged ignores drags while
	 * startY is negative.
	 */
	int startX = -999, startY = -999;

	/**
	 * Set once a drag goes sideways past width/30; from then on the drag rotates the arrow and the
	 * release does not fire.
	 */
	boolean bubbleslip = false;

	/**
	 * Set by pressing left or right of the launcher below deadY; logics turns the arrow each frame
	 * while either is set, and release clears both.
	 */
	boolean rightRotate = false, leftRotate = false;


	int dragDis = 0;

	/**
	 * True between hideNotify and showNotify.
	 */
	boolean realHide = false;

	/**
	 * True while hide() has paused a level that show() must resume.
	 */
	boolean hide =false;

	/** Cleared when the activity is destroyed, which ends the frame thread. */
	volatile boolean running = true;

	/**
	 * Per-frame logic runs only for an active level and the menu screens; GameMenu and Music
	 * change only on input. It never runs during a paint, which would otherwise see a screen
	 * change half way (a logo dropped while it is drawn).
	 */
	synchronized void logics(int key) {

		if(status == Bubble) {
			if(bbl.status == main.Bubble.GAME) {
				if(!bbl.lose) {
					// Once ready, a held rotate zone or arrow key turns the arrow each frame.
					if(bbl.readyMil < System.currentTimeMillis()) {
						if(leftRotate || (key & LEFT_PRESSED) != 0) {
							bbl.arrowRotate(-SetValue.arrowdegree);
						}else if(rightRotate || (key & RIGHT_PRESSED) != 0) {
							bbl.arrowRotate(SetValue.arrowdegree);
						}
						if((key & UP_PRESSED) != 0) {
							bbl.arrowUp();
						}else if((key & DOWN_PRESSED) != 0) {
							bbl.arrowDown();
						}
					}
				}
				// Level logic keeps running after a loss; only aiming stops.
				bbl.logic();
			}

		}else if(status == MainMenu) {
			menu.Logic(key);
		}else if(status == Help) {
			menu.Logic(key);
		}
	}

	@Override
	public void run() {

		while (running) {
			if (frameStart == 0) {
				frameStart = System.currentTimeMillis();

			} else {

				// Frame rate from the length of the previous pass: a 62 ms pass gives 1000/62 =
				// 16.
				frame = (int) (1000 / (System.currentTimeMillis() - frameStart));


				frameStart = System.currentTimeMillis();
			}
			this.repaint();
			logics(getKeyStates());
			// Sleeps for the rest of a 50 ms frame (about 20 frames per second), e.g. 38 ms after
			// a 12 ms pass; a pass of 50 ms or more still sleeps a full 50 ms.
			long t = System.currentTimeMillis() - frameStart;
			if(50 > t) {
				Func.slp(50 - t);
			}else {
				Func.slp(50);
			}

		}
	}

	@Override
	public synchronized void paint(Graphics g) {

		// Maps logical coordinates to the device and turns on anti-aliasing and bitmap filtering.
		g.getCanvas().scale(GameMID.scaleX, GameMID.scaleY);
		g.getCanvas().setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		g.getCanvas().save();
		g.setColor(0);
		g.setClip(0, 0, this.getWidth(), this.getHeight());
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		g.setClip(0, 0, height, width);
		// When hide() ran without the platform hiding the canvas, the first paint resumes the
		// level.
		if(hide && !realHide) {
			show();
		}

		g.setClip(0, 0, width, height);
		{
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, width, height);
			// Menu draws its own screens; the pause menu and levels are drawn below, with drawing
			// exceptions printed instead of escaping paint.
			if(status==MainMenu || status == Music || status == Help) {
				menu.drawBack(g);
				menu.drawOther(g);
				menu.drawSoftkey(g);
			}else {
				try {
					drawBack(g);
					drawOther(g);
					drawSoftkey(g);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}




	}

	/**
	 * The menu background is skipped while a level is being played.
	 */
	void drawBack(Graphics g) {
		g.setClip(0, 0, width, height);
		if(status == Bubble && bbl.status == main.Bubble.GAME) {
		}else {
			g.drawImage(menu.back, 0, 0, 0);
		}

	}

	/**
	 * The left soft key (pause) shows until the level has ended, and the right one once it is won
	 * or lost. Help shows only the right key.
	 */
	void drawSoftkey(Graphics g) {

		switch (status) {
			case Bubble:
				if(bbl != null && bbl.status == main.Bubble.GAME && !bbl.end) {
					menu.drawSoftkey(g, 1, 3);
				}
				break;
			case Music:
				menu.drawSoftkey(g, 1, 1);
				break;
		}

		switch (status) {
			case Bubble:
				if(bbl != null && bbl.status == main.Bubble.GAME && (bbl.end || bbl.lose)) {
					menu.drawSoftkey(g, 2, 2);
				}
				break;
			case Help:
				menu.drawSoftkey(g, 2, 2);
				break;
		}
	}

	/**
	 * The pause menu is a block 5/8 of the height, centred and shifted by PauseMenuYoff, in four
	 * rows: resume, restart, menu, then three icons across the middle 3/5 of the width. At 480x800
	 * the block starts at y 150 with 125 px rows, and the icons are 96 px wide from x 96.
	 * pointerPressed and pointerReleased repeat this geometry.
	 */
	void drawOther(Graphics g) {
		int h , w, y, x;
		switch (status) {
			case GameMenu:
				h = Set.height * 5 / 8;
				y = (Set.height - h) / 2 + SetValue.PauseMenuYoff;
				h = h / 4;
				g.drawImage(pauseImg, (Set.width - pauseImg.getWidth()) / 2, (y - pauseImg.getHeight()) / 2, 0);
				// scaleClickId 9 to 11 is set by pointerPressed for the row under the finger,
				// which is then drawn with Menu.drawScaleClick.
				if(menu.scaleClickId == 9) {
					Menu.drawScaleClick(g.getCanvas(), Graphics.tpa, resumeImg.getRealBitmap(), (Set.width - resumeImg.getWidth()) / 2, (h - resumeImg.getHeight()) / 2 + y);
				} else {
					g.drawImage(resumeImg, (Set.width - resumeImg.getWidth()) / 2, (h - resumeImg.getHeight()) / 2 + y, 0);
				}
				y += h;
				if(menu.scaleClickId == 10) {
					Menu.drawScaleClick(g.getCanvas(), Graphics.tpa, stoprestartImg.getRealBitmap(), (Set.width - stoprestartImg.getWidth()) / 2, (h - stoprestartImg.getHeight()) / 2 + y);
				}else {
					g.drawImage(stoprestartImg, (Set.width - stoprestartImg.getWidth()) / 2, (h - stoprestartImg.getHeight()) / 2 + y, 0);
				}
				y += h;
				if(menu.scaleClickId == 11) {
					Menu.drawScaleClick(g.getCanvas(), Graphics.tpa, stopmenuImg.getRealBitmap(), (Set.width - stopmenuImg.getWidth()) / 2, (h - stopmenuImg.getHeight()) / 2 + y);
				}else {
					g.drawImage(stopmenuImg, (Set.width - stopmenuImg.getWidth()) / 2, (h - stopmenuImg.getHeight()) / 2 + y, 0);
				}
				y += h;
				w = Set.width * 3 / 5;
				x = (Set.width - w) / 2;
				w = w / 3;
				menu.drawIcon(g, x, y, w, h, 5);
				// The icon index follows the current setting, so toggling soundSet or musicSet
				// changes the image.
				menu.drawIcon(g, x + 1 * w, y, w, h, Menu.soundSet + 1);
				menu.drawIcon(g, x + 2 * w, y, w, h, Menu.musicSet + 3);

				break;
			case Bubble:
				bbl.paint(g);
				break;
		}
	}



	/**
	 * release2Menu clears these same images so they can be collected.
	 */
	void loadRes2Game() {
		pauseImg = Func.crtImg("/pause.png");
		resumeImg = Func.crtImg("/resume.png");
		stoprestartImg = Func.crtImg("/stoprestart.png");
		stopmenuImg = Func.crtImg("/stopmenu.png");
		numB2 = Func.crtImg("/numB2.png");
	}
	void release2Menu() {
		pauseImg = null;
		resumeImg = null;
		stopmenuImg = null;
		stoprestartImg = null;
		numB2 = null;
		System.gc();
	}



	/**
	 * Reads only at one loading step (loadstep equal to maxload/2+1). Record i+1 holds stage i's
	 * best time, and a positive time sets levelState[i]. A new store gets one record per stage
	 * from besttime, so later setInt calls have a record to overwrite.
	 */
	void readGame() {
		rs=new GameRMS("jp_besttime");
		if(menu.loadstep == menu.maxload / 2 + 1) {
			if (rs.isHaveRMS()) {
				for(int i = 0; i < Menu.MaxLevel; i++) {
					Menu.besttime[i] = rs.ReadInt(i + 1);
					if(Menu.besttime[i] > 0) {
						Menu.levelState[i] = true;
					}
				}
			}else {
				for(int i = 0; i < Menu.MaxLevel; i++) {
					rs.addInt(Menu.besttime[i]);
				}
			}
		}
		rs.closeRMS();
	}

	/**
	 * Overwrites record stage+1; the records are the ones readGame creates.
	 */
	static void saveStageBesttime(int stage) {
		rs=new GameRMS("jp_besttime");
		rs.setInt(Menu.besttime[stage], stage + 1);
		rs.closeRMS();
	}


	/**
	 * In the pause menu a press only highlights a row (through scaleClickId), e.g. py 300 falls in
	 * row (300-150)/125 = 1. The sound and music icons toggle and save at once; the row actions
	 * run on release.
	 */
	@Override
	protected void pointerPressed(int px, int py) {


		if(status == MainMenu || status == Help) {
			menu.pointerPressed(px, py);
		}else if(status == GameMenu) {
			int h = Set.height * 5 / 8;
			int y = (Set.height - h) / 2 + SetValue.PauseMenuYoff;
			int x, w;
			if(py - y > 0 && py - y < h) {
				h = h / 4;
				int selectid = (py - y) / h;
				if(selectid == 0) {
					menu.scaleClickId = 9;
				}else if(selectid == 1) {
					menu.scaleClickId = 10;
				}else if(selectid == 2) {
					menu.scaleClickId = 11;
				}else {
					w = Set.width * 3 / 5;
					x = (Set.width - w) / 2;
					if(px - x > 0 && px - x < w) {
						w = w / 3;
						selectid = (px - x) / w;
						if(selectid == 0) {
							menu.scaleClickId = 2;
						}else if(selectid == 1) {
							menu.scaleClickId = 5;
							if(Menu.soundSet == 1) {
								Menu.soundSet = 0;
								menu.saveMusicRms(Menu.soundSet, Menu.musicSet);
							}else {
								Menu.soundSet = 1;
								menu.saveMusicRms(Menu.soundSet, Menu.musicSet);
							}

						}else if(selectid == 2) {
							menu.scaleClickId = 4;
							if(Menu.musicSet == 1) {
								Menu.musicSet = 0;

								menu.saveMusicRms(Menu.soundSet, Menu.musicSet);
							}else {
								Menu.musicSet = 1;

								menu.saveMusicRms(Menu.soundSet, Menu.musicSet);
							}


						}
					}
				}
			}
		}else if(status == Bubble) {
			// In a level the press point is kept for drag and release. A press in the play area
			// below deadY sets left rotation if it is left of fixballX, or right rotation if it is
			// past the ball's width.
			if(bbl.status == main.Bubble.GAME) {
				startY = py;
				startX = px;
				if(bbl.lose || bubbleslip) {

				}else {
					if(startY > bbl.startY
							&& px < bbl.startX + bbl.areaW
							&& py < bbl.startY + bbl.areaH
							&& Math.abs(px - startX) < 5) {
						if(px < bbl.fixballX
								&& py > bbl.deadY) {
							leftRotate = true;
						}else if(px > bbl.fixballX + bbl.ballW
								&& py > bbl.deadY) {
							rightRotate = true;
						}
					}
				}
			}
		}

		int w, h, x, y;

		// soft key areas in the bottom corners
		w = menu.iconW;
		h = menu.iconH;
		x = 0;
		y = height - h;
		// Corner taps act as soft keys, except in the pause menu.
		if(px > x && px < x + w && py > y && py < y + h) {
			if(status == GameMenu) {

			}else {
				keyPressed(SOFT_L);
			}

		}
		x = width - w;
		if(px > x && px < x + w && py > y && py < y + h) {
			if(status == GameMenu) {

			}else {
				keyPressed(SOFT_R);
			}


		}


	}
	/**
	 * Release runs the action. In the pause menu, row 0 resumes through SOFT_R, row 1 restarts
	 * (menuId 0), row 2 leaves (menuId 3), and the first icon opens Help (menuId 2). In a level, a
	 * release within 5 px sideways of the press fires unless it falls in a rotate zone, and all
	 * touch state is then reset.
	 */
	@Override
	protected void pointerReleased(int px, int py) {

		if(status == MainMenu || status == Help) {
			menu.pointerReleased(px, py);
		} else if(status == GameMenu) {
			int h = Set.height * 5 / 8;
			int y = (Set.height - h) / 2 + SetValue.PauseMenuYoff;
			int x, w;
			if(py - y > 0 && py - y < h) {
				h = h / 4;
				int selectid = (py - y) / h;
				if(selectid == 0) {
					keyPressed(SOFT_R);
				}else if(selectid == 1) {
					menuId = 0;
					keyPressed(KEY_FIRE);
				}else if(selectid == 2) {
					menuId = 3;
					keyPressed(KEY_FIRE);
				}else {
					w = Set.width * 3 / 5;
					x = (Set.width - w) / 2;
					if(px - x > 0 && px - x < w) {
						w = w / 3;
						selectid = (px - x) / w;
						if(selectid == 0) {
							menuId = 2;
							keyPressed(KEY_FIRE);
						}
					}
				}
			}
		}else if(status == Bubble) {
			if(bbl.status == main.Bubble.GAME) {
				if(bbl.lose || bubbleslip) {
				}else {
					if(startY > bbl.startY
							&& px < bbl.startX + bbl.areaW
							&& Math.abs(px - startX) < 5) {
						// fire unless the tap was in one of the rotate zones
						if( (px >= bbl.fixballX
								|| py <= bbl.deadY) && (px <= bbl.fixballX + bbl.ballW
								|| py <= bbl.deadY)) {
							keyPressed(KEY_FIRE);
						}
					}
				}
				bubbleslip = false;
				rightRotate = false;
				leftRotate = false;
				startY = -999;
				startX = -999;
			}
		}
		// Clears the press highlight on every release.
		menu.scaleClickId = 0;
	}

	/**
	 * A drag becomes a slide after moving width/30 sideways (16 px at width 480). From then on,
	 * startX stays one pixel behind the finger, so each drag event that does not move back turns
	 * the arrow one more step.
	 */
	@Override
	protected void pointerDragged(int px, int py) {

		if(status == MainMenu || status == Help) {
			menu.pointerDragged(px, py);
		}else if(status == GameMenu) {

		}else if(status == Bubble) {
			if(bbl.status == main.Bubble.GAME) {
				if(bbl.lose || startY < 0) {

				}else {
					if(bubbleslip) {
						if(px - startX > 0) {
							bbl.arrowRotate(SetValue.arrowdegree);
							startX = px - 1;
						}else if(startX - px > 0) {
							bbl.arrowRotate(-SetValue.arrowdegree);
							startX = px + 1;
						}
					}else {

						if(Math.abs(px - startX) > width / 30) {
							bubbleslip = true;
							rightRotate = false;
							leftRotate = false;
						}
					}

				}

			}

		}
	}

	/**
	 * realHide tells showNotify that a resume is due.
	 */
	protected void hideNotify() {
		System.out.println("pause");
		realHide = true;
		hide();


	}
	/**
	 * A level in play that is not lost is muted and marked hide, and paused unless already won,
	 * so show() can resume it.
	 */
	protected void hide() {
		if(status == Bubble) {
			if(bbl.status == main.Bubble.GAME) {
				if(!bbl.lose) {
					// Opens the pause menu unless the level has ended; bubbleKey ignores SOFT_L
					// after that.
					keyPressed(SOFT_L);

					Menu.setLevel(0);

					hide = true;
				}
			}
		}
	}

	protected void showNotify() {
		System.out.println("resume");
		// Resumes only after a platform hide, then clears the flag.
		if(realHide) {
			show();
			realHide = false;
		}

	}

	protected void show() {

		if(hide) {
			// In the pause menu SOFT_R resumes through backGame, which also corrects the level
			// timer. A won level opened no pause menu, and SOFT_R there would leave it.
			if(status == GameMenu) {
				keyPressed(SOFT_R);
			}

			hide = false;
			// Volume is restored even when no pause menu was opened.
			Menu.setLevel(menu.Vol * 100 / menu.maxVol);
		}
	}



}
