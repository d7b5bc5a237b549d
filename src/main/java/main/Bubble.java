/*
 * Runs one bubble-clearing board and draws it on an lcdui Graphics. The board is a staggered grid
 * of ball types in BallsArr; odd rows hold the marker -1 in column 0 and are drawn half a ball
 * further left. Under the grid sits a mask, ballbackArr, which each removed ball paints over.
 * logic() moves the shot ball in thousandths of a pixel and bounces it off the walls. Along its
 * path it removes nearby balls of the same type, and on a timer it slides existing balls aside to
 * insert new ones. It also counts seconds toward a time limit. paint() draws the layers back to
 * front; drawBallsBack also sets AllClean, which logic reads when a shot lands. The constructor
 * loads images and derives the geometry, and initGame must run before logic or paint because it
 * allocates the grid.
 */
package main;

import java.util.Vector;

import javax.microedition.lcdui.Func;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Bubble 
{
	/**
	 * Delay in milliseconds before blinking may start, counted from readyMil in initGame and from
	 * each brushSingle.
	 */
	private static final long BLINK_TIME_WAIT = 500L;
	/**
	 * Degrees per arrow frame: drawArrow picks frame |arrowDegree-90|/3, so 161 gives frame 23,
	 * the last of the 24 frames that arrH divides the image into.
	 */
	static final int degreeLen = 3;
	
	/**
	 * paint draws only while status equals this value, and the constructor sets it.
	 */
	static final byte GAME = 3;
	
	/**
	 * bubbles is a strip of six ball frames, one per type 1..6, so ballW is its width / 6.
	 */
	private Image bubbles, gameback, game_words;
	private Image game_num, select, time_bar, e_ef2, selectB;	
	
	private Image bags;
	private Image graff;
	private Image water;
	private Image foam;

	/**各位置的球类型*/
	private int[][] BallsArr;
	/**
	 * Background mask with two cells per ball column; a value below 3 means the cell is still
	 * uncleaned and is drawn, and brushSingle raises it.
	 */
	private byte[][] ballbackArr;
	/**保存各球的移动方向*/
	private byte[][] ballmoveArr;
	
	int startX = 0, startY = 0;
	int areaW = 162;
	int areaH = 248;
	/**
	 * Row is the number of grid rows down to the dead line and Col the number of ball columns;
	 * both are set in the constructor.
	 */
	int Row = 0, Col = 0;
	
	/**
	 * First grid row that is filled at start; it also maps grid rows onto mask rows (mask row =
	 * grid row - startRow).
	 */
	private int startRow = 1;
	private byte backgroundRow = 0, backgroundCol = 0;	

	private byte moveoff = 0;      //气球的移位基准
	/**
	 * Length of the slide animation in ticks: addPoints sets moveoff to 5, and each logic tick
	 * lowers it, so the drawn offset shrinks from a full step to zero.
	 */
	private byte moveoffmax= 5;
	
	/**
	 * Number of ball types in play; new balls come from Func.getRandom(1, nowType).
	 */
	private int nowType = 3;
	private final int maxType = 6;//最大的球的种类数。
	private Image codeNum;
	/**
	 * -1 while nothing is queued; mid-flight it takes waitBallT, and on landing it becomes
	 * nextBallT.
	 */
	private int preBallT = -1;
	/**
	 * Size of one arrow frame; arrH is the image height / 24.
	 */
	private int arrW;
	private int arrH;
	
	
	/**
	 * Type of the loaded or flying ball; only grid balls of this type are removed, and effects
	 * take their row from nextBallT-1.
	 */
	private int nextBallT;
	/**
	 * Bounce marker for the current step: 0 none, 1 right wall, 2 left wall, 3 top; drawFoam pins
	 * the ball to that edge.
	 */
	private int foamS = 0;
	/**发射泡泡的x坐标，y坐标，运动速度,这几个是最终值的1000倍*/
	private int nextBallRX, nextBallRY, shootingBubbleSpeedX = 0, shootingBubbleSpeedY=0;
	/**保存等待发射的气球信息*/
	private int waitBallT;
	
	
	private Image arrowHl, arrowHr;
	/**
	 * Degrees turn into x by -cos and y by +sin, so values above 90 aim right: at 120 the shot X
	 * speed is +0.5*shotSpeed*1000.
	 */
	private int arrowDegree = 90;//总是根据角度画，90度自然是竖直向上的箭头，范围为 19——161度，
	/**保存关卡号*/
	int curLevel = 0 ;
	
	/**保存消耗的时间*/
	int time = 0;
	/**保存当前得分*/
	int score_now = 0;
	
	byte status =0;
	
	/**
	 * Pixels moved per tick, scaled so a 240-wide screen gives 18 and a 480-wide one gives 36; the
	 * speed fields hold this times 1000.
	 */
	final int shotSpeed;
	
	
	/**
	 * Time after which drawBall may start hiding balls over uncleaned mask cells.
	 */
	long blinkMil = -1;
	int graffH = 0;
	/**
	 * Time of the next addPoints call: 4000 ms after initGame, then every adlineSlip/4 = 1000 ms.
	 */
	long nextLineMil = 0;
	
	int adlineSlip = 4000;

	/**上次过了时间的毫秒数*/
	long lastTimeMil = -1;
	/**统计到目前为止的反射次数，超过3次直接进入碰撞阶段*/
	byte reflectCount = 0;
	/**
	 * Cycles through 1..126 in logic and stays inside the byte range.
	 */
	byte bubbleCount = 0;
	/**气球的飞行距离*/
	int  disRun = 0 ;
	
	/**
	 * lose, besttime and end drive the end panels in drawGame; lose also stops logic from moving
	 * anything.
	 */
	boolean lose = false;
	boolean besttime = false;
	boolean end = false;
	

	
	///记录球的移动方向。
	final byte left_down = 0,left = 1, left_up = 2, right_up = 3, right = 4, right_down = 5;
	
	private boolean shake = false;

	
	/**
	 * Set by drawBallsBack when no mask cell is below 3, and checked by logic only when a shot
	 * lands.
	 */
	boolean AllClean = false;
	/**
	 * Counts the mask cells still below 3 on each drawBallsBack pass; cleantarget is the total
	 * cell count.
	 */
	byte cleaned = 0;
	byte cleantarget = 0;
	/**
	 * fire is refused until this time, which initGame sets to one second after the start.
	 */
	long readyMil = 0;
	/**
	 * Number of effects in flight; while above zero the bag shows frame 2.
	 */
	int bagOpenCount = 0;
	int ballW, ballH;
	/**
	 * Vertical pitch of the staggered rows, ballH*sqrt(3)/2; for example ballH 20 gives 17.
	 */
	int lineH;
	
	
	/**
	 * Pool of flying effects; finished ones stay in the Vector with using false and are reused
	 * first.
	 */
	Vector<element_effect> effectList = new Vector<element_effect>();

	//bags图片显示的原点坐标
	int bagX_1000;
	int bagY_1000;

    /**
     * Launcher position: the foam frame is centred in the play area, a quarter ball above the
     * bottom.
     */
    final int fixballX, fixballY;
    int deadYoff;
    
	/**
	 * Horizontal line the shot is tested against: crossing it upward queues the next ball, and
	 * crossing it downward lands the shot.
	 */
	int deadY;
	
	/**
	 * Per-tick update. It steps the active effects first, then picks the bag frame: 2 while any
	 * effect flies, otherwise 0 or 1 alternating every 500 ms. The rest runs only until lose is
	 * set: shot movement, slide countdown, timed insertion and the seconds clock.
	 */
	void logic(){
		if (effectList.size()>0){
			for (int i = 0;i<effectList.size();i++){
				element_effect e = effectList.elementAt(i);
				if (e.using)
					e.logic();
			}
		}
		//bag要动画切换模式
		if (bagOpenCount > 0)
			bagAni = 2;
		else 
			bagAni = (int)(System.currentTimeMillis() /500 % 2);
			
		if (!lose){
			// Wraps back to 1 before reaching the byte limit of 127.
			bubbleCount++;
			if (bubbleCount == 127) 
				bubbleCount = 1;
			//当正在运动时
			if (shootingBubbleSpeedY != 0){
				//计算运动距离
				disRun+=shotSpeed;
				// Reset on every step, so the wall marker shows only on the step where a bounce
				// happened.
				foamS = 0;//表示正常不反弹
				//气球的位移计算
				nextBallRX+=shootingBubbleSpeedX;
				// Left bounce mirrors x about startX in thousandths: startX 39 and x 37000 give
				// 2*39000-37000 = 41000.
				if ((nextBallRX/1000 ) < startX){
					//如果左反射
					reflectCount++;
					nextBallRX = startX * 2000 - nextBallRX;//反射点 + 位移顶
					foamS = 2;
					shootingBubbleSpeedX = -shootingBubbleSpeedX;
					
				}else if (nextBallRX / 1000 > startX + areaW - ballW){
					//如果右反射
					reflectCount++;
					// Right bounce mirrors x about the last x a whole ball fits at,
					// startX+areaW-ballW.
					nextBallRX = (startX + areaW - ballW) * 2000 - nextBallRX;
					foamS = 1;
					shootingBubbleSpeedX = -shootingBubbleSpeedX;
				}
				// Positive shootingBubbleSpeedY means upward, because it is subtracted from y.
				nextBallRY-=shootingBubbleSpeedY;
				if ((nextBallRY / 1000 ) < startY){
					//反射
					reflectCount++;
					// Top bounce adds twice the whole-pixel overshoot: startY 30 and y 28500 give
					// 28500 + (30-28)*2000 = 32500.
					nextBallRY = nextBallRY + (startY - nextBallRY / 1000) * 2000;//反射点 + 位移顶
					foamS = 3;
					shootingBubbleSpeedY = -shootingBubbleSpeedY;
				}
				//反射次数超过3，也会直接进下一个碰撞阶段
				
				//是否是发射阶段中间阶段，判断是否需要预放泡。
				if (nextBallRY/1000 < deadY && shootingBubbleSpeedY > 0 && preBallT == -1 ){
					preBallT = waitBallT;
					waitBallT = Func.getRandom(1, nowType);
				}

				//是否是撞击阶段// go landing mode.
				else if ((nextBallRY/1000 > deadY && shootingBubbleSpeedY < 0) || reflectCount>3 ){

					disRun = 0;
					fixBallShotOnDegree();
					nextBallT = preBallT;
					preBallT = -1;

					shootingBubbleSpeedY = 0;
					shootingBubbleSpeedX = 0;
					reflectCount = 0;
					foamS = 0;

					// Level completion is checked only here, when a shot lands.
					if (AllClean)
						levelCompleted();

				}
				
				// Runs on every moving tick, including the landing one, which tests at the
				// launcher spot just set with the new nextBallT.
				checkKillBalls(nextBallRX/1000, nextBallRY/1000);
			}
			// 气球在移位过程中才偏移。
			if (moveoff > 0) moveoff--;

			// Timed insertion stops once the level has ended.
			if (!end && nextLineMil < System.currentTimeMillis()){
				//添加一个点
				addPoints();
			}
			
			// Adding 1000 instead of resetting to now keeps the leftover milliseconds, so seconds
			// don't drift.
			if (System.currentTimeMillis()-lastTimeMil > 1000 && !end && !lose){
				lastTimeMil +=1000;
				time++;
			}
			// Time running out to Menu.timeLimit for the level is a loss condition in this method.
			if (time >= Menu.timeLimit[curLevel]){
				lose = true;
			}
		}
	}
	
	/**
	 * Marks the level done and ends play. It records the time as best when it beats the stored one
	 * or when the stored value is negative, and then saves it through MainCanvas.
	 */
	void levelCompleted(){
		if (Menu.levelState[curLevel]  == false){
			Menu.levelState[curLevel]  = true;
			
		}
		end = true;
		if (Menu.besttime[curLevel] > time || Menu.besttime[curLevel] < 0){
			Menu.besttime[curLevel] = time;
			besttime = true;
			MainCanvas.saveStageBesttime(curLevel);
		}
	}
	
	/**
	 * Builds the mask with the dimensions from the constructor; every cell starts at 0, meaning
	 * uncleaned.
	 */
	void initBallBackArr(){
		ballbackArr = new byte[backgroundRow][backgroundCol];
		for (int i=0;i<ballbackArr.length;i++){
			for (int j=0;j<ballbackArr[i].length;j++){
				ballbackArr[i][j] = 0;
			}
		}
		cleantarget = (byte)(backgroundRow * backgroundCol);
	}
	



	/**
	 * Loads the images and derives all layout from their sizes and Set.width/Set.height. The grid
	 * has Col = graff width / ballH and an area of Col*ballW centred horizontally. Play starts
	 * below the HUD word strip and ends at the launcher. Example: width 240, Col 8 and ballW 20
	 * give areaW 160 and startX 40.
	 */
	Bubble()
	{
		if (bubbles == null)
			loadRes2Game();

		ballW = bubbles.getWidth() / 6;
		ballH = bubbles.getHeight() ;
		lineH = (int) (ballH * Math.sqrt(3) / 2);
		Col = graff.getWidth()/ballH;
		graffH = graff.getHeight();

		backgroundCol = (byte)(Col * 2);
		// The mask gets as many rows as whole lineH steps fit in the graff height, and two cells
		// per ball column.
		backgroundRow = (byte)(graffH / lineH);
		
		arrW = arrowHl.getWidth();
		arrH = arrowHl.getHeight()/24 ;
		areaW = Col * ballW; 
		startY = startX = (Set.width - areaW)/2;
		
		
		startY = game_words.getHeight();
		
		areaH = Set.height - startY ;
		
		// Integer scaling: 320*18/240 = 24.
		shotSpeed = Set.width * 18 /240;
		
		fixballX = startX + (areaW - foam.getWidth()/6)/2;
		fixballY = startY + areaH - ballH/4;
	
		// The bag sits two thirds of the way from the launcher to the right screen edge, in
		// thousandths for the effect maths.
		bagX_1000 = (fixballX + (Set.width - fixballX)*2 / 3)*1000;
		bagY_1000  = fixballY * 1000;
		
		// deadY is four fifths of an arrow frame above the launcher.
		deadYoff = arrH*4/5;
		deadY = fixballY - deadYoff;
		
		// Rows from the top down to the dead line, plus one; this is the grid height initGame
		// uses.
		Row = (deadY - startY)/lineH + 1;
		
		//初始为游戏状态
		status = GAME;
	}
	
	/**
	 * Picks a random row within the mask rows, clamped to the last grid row, and a random side. On
	 * the left, odd rows use column 1 because column 0 holds the -1 marker. It then restarts the
	 * slide animation and schedules the next insertion 1000 ms later.
	 */
	void addPoints(){
		int maxRandom = startRow +graffH/ lineH;
		if (startRow +graffH/  lineH > BallsArr.length-1) maxRandom = BallsArr.length-1;
		int aR = Func.getRandom(startRow, maxRandom);
		int aC = Func.getRandom(0, 1);
		
		if (aC == 0){
			// if that is a odd row.
			if (BallsArr[aR][0] == -1){
				addPoint(aR,1, left);
			}else {
				addPoint(aR,0, left);
			}
		}else {
			addPoint(aR, Col - 1, right);
		}
		
		
			
		moveoff = moveoffmax;
		
		nextLineMil = System.currentTimeMillis() + adlineSlip / 4;
	}
	
	/**
	 * Looks for the empty cell (value 0) nearest the entry point, first by row distance and then
	 * by getDis. Right-side inserts scan from the bottom-right and left-side inserts from the
	 * top-left; strict comparisons keep the first match in that order. P2P then shifts balls from
	 * that gap toward the entry, which takes a new random ball. With no empty cell nothing moves.
	 */
	void addPoint(int row, int col, byte dir){
		int tR = -1, tC = -1, tDis = 999, tLine = 999, td;
		
		if (dir == right){
			for (int i = Row - 1; i >= 0 ; i--)
			for (int j = Col - 1; j >= 0 ; j--){
				if (BallsArr[i][j] == 0){
					if (Math.abs(row - i) < tLine){
						tR = i;
						tC = j;
						tLine = Math.abs(row - i);
						tDis = getDis(row, col, i, j);
					}else if (Math.abs(row - i) == tLine){
						td = getDis(row, col, i, j);
						if (td < tDis){
							tR = i;
							tC = j;
							tDis = td;
						}
					}
				}
			}
		}else if (dir == left){
			for (int i = 0; i < Row ; i++)
			for (int j = 0; j < Col ; j++){
				if (BallsArr[i][j] == 0){
					if (Math.abs(row - i) < tLine){
						tR = i;
						tC = j;
						tLine = Math.abs(row - i);
						tDis = getDis(row, col, i, j);
					}else if (Math.abs(row - i) == tLine){
						td = getDis(row, col, i, j);
						if (td < tDis){
							tR = i;
							tC = j;
							tDis = td;
						}
					}
				}
			}
		}
		
		
		if (tR >= 0 && tC >= 0){
			P2P(tR, tC, row, col);
			// P2P has already set the directions along the path; this one makes the new ball slide
			// in from its side.
			ballmoveArr[row][col] = dir;
		}
	}

	/**
	 * Counts hex steps between two cells of the staggered grid. Each row crossed allows half a
	 * column of sideways drift, and the start row's parity decides which side rounds up. Example
	 * from even row 2, column 3 to row 5, column 0: three rows allow 3/2 = 1 column, so the result
	 * is 3-1+3 = 5.
	 */
	private int getDis(int aR, int aC, int bR, int bC) {
		if (aR == bR){
			return Math.abs(aC - bC);
		}else if (BallsArr[aR][0] == -1){
			if (aC > bC && aC - bC <= (Math.abs(aR - bR)+1) / 2)
				return Math.abs(aR - bR);
			else if (aC <=  bC && bC - aC <= Math.abs(aR - bR) / 2)
				return Math.abs(aR - bR);
			else if (aC > bC)
				return aC - bC - (Math.abs(aR - bR)+1) / 2 + Math.abs(aR - bR);
			else
				return bC - aC - Math.abs(aR - bR) / 2 + Math.abs(aR - bR);
		}else {
			if (aC >= bC && aC - bC <= Math.abs(aR - bR) / 2)
				return Math.abs(aR - bR);
			else if (aC < bC && bC - aC <= (Math.abs(aR - bR)+1) / 2)
				return Math.abs(aR - bR);
			else if (aC >= bC)
				return aC - bC - Math.abs(aR - bR) / 2 + Math.abs(aR - bR);
			else
				return bC - aC - (Math.abs(aR - bR)+1) / 2 + Math.abs(aR - bR);
		}
	}

/**
 * Moves the gap at (aR,aC) to (bR,bC). Each step copies into the current cell the neighbour one
 * step nearer the target, first row by row and then column by column. The direction stored names
 * the side the ball came from, so drawBalls can slide it in. The target finally gets a random
 * type, and the printouts flag a path cell that already had a direction above 0.
 */
void P2P(int aR, int aC, int bR, int bC) {
	int ar = aR;
	int ac = aC;
	
	//如果不在同一行
	while (ar != bR){
		if (ballmoveArr[ar][ac] > 0){
			System.out.println("cross happened");
		}

		// Row parity decides which neighbours share the column index, because odd rows are drawn
		// half a ball left.
		if (BallsArr[ar][0] == -1){
			// 如果在奇数行
			if (ar < bR){
				if (ac <=  bC && bC - ac >= Math.abs(ar - bR) / 2){
					BallsArr[ar][ac] = BallsArr[ar+1][ac];
					ballmoveArr[ar][ac] = right_down;
				}else if (ac > bC && ac - bC >= (Math.abs(ar - bR) + 1) / 2){
				//如果偏离大
					BallsArr[ar][ac] = BallsArr[ar+1][ac - 1];
					ballmoveArr[ar][ac] = left_down;
					ac--;
				}else {
					BallsArr[ar][ac] = BallsArr[ar+1][ac];
					ballmoveArr[ar][ac] = right_down;
				}
				ar++;
			}else {
				if (ac <=  bC && bC - ac >= Math.abs(ar - bR) / 2){
					BallsArr[ar][ac] = BallsArr[ar-1][ac];
					ballmoveArr[ar][ac] = right_up;
				}else if (ac > bC && ac - bC >= (Math.abs(ar - bR) + 1) / 2){
				//如果偏离大
					BallsArr[ar][ac] = BallsArr[ar-1][ac - 1];
					ballmoveArr[ar][ac] = left_up;
					ac--;
				}else {
					BallsArr[ar][ac] = BallsArr[ar-1][ac];
					ballmoveArr[ar][ac] = right_up;
				}
				ar--;
			}
		}else {
			//如果在偶数行
			if (ar > bR){
				if (ac <=  bC && bC - ac >= (Math.abs(ar - bR) + 1) / 2){
					BallsArr[ar][ac] = BallsArr[ar-1][ac + 1];
					ballmoveArr[ar][ac] = right_up;
					ac++;
				}else if (ac > bC && ac - bC >= Math.abs(ar - bR) / 2){
				//如果偏离大
					BallsArr[ar][ac] = BallsArr[ar-1][ac];
					ballmoveArr[ar][ac] = left_up;
				}else if (BallsArr[ar-1][ac] == -1){
					BallsArr[ar][ac] = BallsArr[ar-1][ac + 1];
					ballmoveArr[ar][ac] = right_up;
					ac++;
				}else {
					BallsArr[ar][ac] = BallsArr[ar-1][ac];
					ballmoveArr[ar][ac] = left_up;
				}
				ar--;
			}else {
				if (ac <=  bC && bC - ac >= (Math.abs(ar - bR) + 1) / 2){
					BallsArr[ar][ac] = BallsArr[ar+1][ac + 1];
					ballmoveArr[ar][ac] = right_down;
					ac++;
				}else if (ac > bC && ac - bC >= Math.abs(ar - bR) / 2){
				//如果偏离大
					BallsArr[ar][ac] = BallsArr[ar+1][ac];
					ballmoveArr[ar][ac] = left_down;
				}else if (BallsArr[ar+1][ac] == -1){
					BallsArr[ar][ac] = BallsArr[ar+1][ac + 1];
					ballmoveArr[ar][ac] = right_down;
					ac++;
				}else {
					BallsArr[ar][ac] = BallsArr[ar+1][ac];
					ballmoveArr[ar][ac] = left_down;
				}
				ar++;
			}
		}
	}
	//进行列对齐
	while (ac != bC){
		if (ballmoveArr[ar][ac] > 0){
			System.out.println("cross happened2");
		}
		if (ac > bC){
			BallsArr[ar][ac] =  BallsArr[ar][ac-1];
			ballmoveArr[ar][ac] = left;
			ac--;
		}else {
			BallsArr[ar][ac] = BallsArr[ar][ac+1];
			ballmoveArr[ar][ac] = right;
			ac++;
		}
	}
	//空出的位置重新随机一个
	BallsArr[bR][bC] = Func.getRandom(1, nowType);
}

	/**
	 * Starts a shot only when none is flying, the game is not lost and readyMil has passed. The Y
	 * speed doubles as the flight flag, and sin(19°) ≈ 0.33 keeps it non-zero across the allowed
	 * range. At 90° the X speed is 0 and the Y speed is shotSpeed*1000.
	 */
	void fire(){
		//正在飞行或lose状态时不能发射
		if (shootingBubbleSpeedY == 0 && !lose && readyMil > 0){
			if (readyMil < System.currentTimeMillis()){
				GameMID.sc.menu.playSoundPool(GameMID.sc.menu.shootId,1);
				shootingBubbleSpeedY = (int)(Math.sin(arrowDegree * Math.PI / 180) * shotSpeed *1000);
				shootingBubbleSpeedX = (int)-(Math.cos(arrowDegree * Math.PI / 180) * shotSpeed *1000);
			}
		}
	}
	
	/**
	 * Moves the arrow 2° toward vertical. At exactly 90 neither test holds, so nothing changes.
	 */
	public void arrowUp(){
		if ((arrowDegree <= 161 && arrowDegree>90)){
			arrowRotate(-2);
		}
		
		if ((arrowDegree >= 19 && arrowDegree<90)){
			arrowRotate(2);
		}
	}
	/**
	 * Moves the arrow 2° away from vertical, clamped by arrowRotate.
	 */
	public void arrowDown(){
		
		if ((arrowDegree <= 161 && arrowDegree>90)){
			arrowRotate(2);
		}
		
		if ((arrowDegree >= 19 && arrowDegree<90)){
			arrowRotate(-2);
		}
	}

	/**
	 * Clamps the angle to 19..161 and re-aims the loaded ball, which moves only while disRun is 0,
	 * meaning not in flight.
	 */
	public void arrowRotate(int degree){
		arrowDegree += degree;
		if (arrowDegree < 19)
			arrowDegree = 19;
		else if (arrowDegree > 161)
			arrowDegree = 161;
		fixBallShotOnDegree();
	}
	
	/**
	 * True when any cell of the bottom row holds a value above 0, which includes balls still in
	 * their removal animation.
	 */
	boolean checkLastLine(){
		boolean lose = false;
		for (int j = 0; j< Col; j++){
			if (BallsArr[Row - 1][j] > 0){
				lose = true;
				break;
			}
		}
		return lose;
	}


	/**
	 * Converts the ball's pixel position to the nearest grid cell. Odd rows add one to the column
	 * because they are drawn half a ball left. It tests that cell, and on rows above 0 also the
	 * six hex neighbours chosen by parity. Example with ballH 20, lineH 17, startY 30 and posY 64:
	 * (10+64-30-0)/17 = 2.
	 */
	void checkKillBalls(int posX, int posY){
		int row = (ballH/2  + posY - startY -(ballH - lineH)/4 )/ lineH;
		int col ;
		if (row > Row - 1)
			return;
		
		if (BallsArr[row][0] == -1){
			col = (posX - startX )/ ballW +1;
		}else {
			col =  (posX - startX +ballW/2) / ballW;
		}
		if (col >= Col) col = Col - 1;
		//检查所在位置及周围六个球
		killRowColBall(row,col,posX, posY);
		if (row > 0){
			if (BallsArr[row][0] == -1){
				
				killRowColBall(row-1,col - 1,posX, posY);
				killRowColBall(row-1,col,posX, posY);
				
				killRowColBall(row,col - 1,posX, posY);
				killRowColBall(row,col + 1,posX, posY);
				
				killRowColBall(row+1,col - 1,posX, posY);
				killRowColBall(row+1,col,posX, posY);
				
			}else {
				
				killRowColBall(row-1,col + 1,posX, posY);
				killRowColBall(row-1,col,posX, posY);
				
				killRowColBall(row,col - 1,posX, posY);
				killRowColBall(row,col + 1,posX, posY);
				
				killRowColBall(row+1,col + 1,posX, posY);
				killRowColBall(row+1,col,posX, posY);
				
			}
		}
	}

	/**
	 * Measures the distance from the ball's top-left corner to the cell's drawn top-left corner,
	 * adding half a ball on odd rows to match the drawing shift. The cell is removed if that
	 * distance is at most ballW and the type matches.
	 */
	boolean killRowColBall(int row, int col, int x, int y){
		boolean killed = false;
		if (row >= 0 && col >= 0 && row < Row && col < Col && BallsArr[row][col] != 0 && BallsArr[row][col] != -1){
			int dis;
			if (BallsArr[row][0] == -1){
				dis = (int)Math.sqrt((ballW/2+ x-(ballW*col+startX))*(ballW/2+x-(ballW*col+startX))+
						(ballH/2+y-(startY+lineH*row+ballH/2))*
						(ballH/2+y-(startY+lineH*row+ballH/2)));
			}else {
				dis = (int)Math.sqrt((x-( ballW*col+startX))*(x-(ballW*col+startX)) +
						(ballH/2+y-(startY+lineH*row+ballH/2)) * (ballH/2+y-(startY+lineH*row+ballH/2)));
			}
			if (dis <= ballW){
				killed = killRowColBall(row, col);
			}
		}
		return killed;
	}
	
	/**
	 * Skips empty cells (0) and row markers (-1); removes the cell only when it matches the shot
	 * ball's type.
	 */
	private boolean killRowColBall(int row, int col){
		boolean killed = false;
		if (row >= 0 && col >= 0 && row < Row && col < Col && BallsArr[row][col] != 0 && BallsArr[row][col] != -1 ){
			if (BallsArr[row][col] == nextBallT){
				killBall(row, col);
				killed = true;
			}
		}
		return killed;
	}

	/**
	 * Turns type t into its first removal frame, (t-1)*5+11, so type 1 becomes 11 and type 6
	 * becomes 36. It then paints the mask below, starts an effect at the cell's drawn position and
	 * adds one point.
	 */
	private void killBall(int i, int j){
		//指定的位置取消
		int x,w = ballW;
		if (i >=0 && j >=0 && i < Row && j < Col && BallsArr[i][j] != 0 && BallsArr[i][j] != -1 ){
			
				BallsArr[i][j] = (BallsArr[i][j]- 1) * 5 + 11;

				brush(i,j);		
				
				x = startX;
				w = ballW;
				
				if (BallsArr[i][0] < 0)
					x -= w/2;
				
				add_element_effect_1000((j*w+x )*1000,( startY+lineH*i)*1000,0,0);
				
				
				score_now++;
		}
	}


	
	/**
	 * Restarts the current level with the current grid size, filling the rows that sit over the
	 * mask.
	 */
	void initGame(){
		initGame(Row, Col, startRow, graffH / lineH + startRow, curLevel);
	}

	/**
	 * Resets all per-level state and rebuilds the grid. nowType is level%3+3, plus 1 for levels
	 * 4..6 and plus 2 above 6, capped at 6: level 5 gives 6. Odd rows always get the -1 marker in
	 * column 0, rows in [startLine,endLine) get random balls and the rest stay empty. disRun is
	 * cleared before fixBallShotOnDegree so the loaded ball is placed.
	 */
	void initGame(int row, int col, int startLine, int endLine, int level){
		curLevel = level;
		initBallBackArr();
		disRun = 0;
		score_now = 0;
		AllClean = false;
		lose = false;
		end = false;
		time = 0;
		besttime = false;
		
		BallsArr = new int[row][col];
		ballmoveArr = new byte[row][col];
		
		nowType = (curLevel%3+3);
		effectList.removeAllElements();
		if (curLevel > 6)
			nowType+=2;
		else if (curLevel > 3)
			nowType++;
		if (nowType > maxType) 
			nowType = maxType;
		
		for (int i = 0;i<row;i++)
		for (int j = 0;j<col;j++){
			ballmoveArr[i][j] = -1;
			if (j == 0 && (i % 2 == 1))
				BallsArr[i][j] = -1;
			else if (i < endLine && i >=  startLine){
				BallsArr[i][j]=  Func.getRandom(1, nowType);
			}else {
				BallsArr[i][j] = 0;
			}
		}
		
		shake = false;
		
		//重置秒数记录
		lastTimeMil = System.currentTimeMillis();
		nextLineMil = System.currentTimeMillis() + adlineSlip;
		
		
		fixBallShotOnDegree();
		
		nextBallT = Func.getRandom(1, nowType);
		waitBallT = Func.getRandom(1, nowType);

		readyMil = System.currentTimeMillis() + 1000;
		blinkMil = readyMil + BLINK_TIME_WAIT;
		//开始前补偿4秒
		lastTimeMil += 4000 ;
	}

	
    //方便弹针旋转位置修正
	void fixBallShotOnDegree(){
		// Puts the loaded ball arrH pixels back from the launcher along the arrow angle, in
		// thousandths; a flying ball is left alone.
		if (disRun <= 0){
			nextBallRX = (int)((fixballX  - arrH * Math.cos(arrowDegree * Math.PI / 180)) * 1000);
			nextBallRY = (int)((fixballY  - arrH * Math.sin(arrowDegree * Math.PI / 180)) * 1000);
		}
	}
	

	/**
	 * Clears the clip and draws the background, because each draw step leaves a narrow clip
	 * behind.
	 */
	void paint(Graphics g)
	{
		if (status == GAME){
			g.setClip(0,0,Set.width, Set.height);
			g.drawImage(gameback,0,0,0);
			drawGame(g);
		}
	}
	
	
	/**
	 * Draws back to front: mask, balls, arrow, shot ball and effects, HUD, bag, then any end
	 * panel. The clip is reset before the bag because the HUD leaves a narrow clip.
	 */
	void drawGame(Graphics g){
		drawBallsBack(g);
		drawBalls(g);
		
		drawArrow(g);
		drawFoam(g);		
		drawGameLevelScoreTime(g);
		
		g.setClip(0,0,Set.width, Set.height);
		drawBags(g);
		if (end){
			drawGameWin(g);
		}else if (lose){
			drawGameLose(g);
		}
	}

	/**
	 * Draws the level code and the uncleaned mask cells, and sets AllClean when none is left. Each
	 * digit is a clip window onto a 10-glyph strip: code 1234 yields 1, 2, 3, 4 by dividing by
	 * 1000, 100, 10, 1. Digits step by 3/4 of a glyph, so they overlap.
	 */
	private void drawBallsBack(Graphics g){
		int x = startX, y = startY + lineH*(startRow-1) + ballH;
		int w = ballW/2, h = lineH;

		// Rounds the half width up so two halves cover an odd ball width: 21 gives 11.
		if (ballW % 2 == 1)w++;

		boolean temp = true;
		cleaned = 0;
		
		int cw = codeNum.getWidth()/10;
		int ch = codeNum.getHeight();
		
		int cx = (Set.width - cw * 3)/2;
		
		int cy = y + (graff.getHeight() - ch) / 2;
		int dig = 1000;
		
		
		int code = Menu.levelCode[curLevel];
		for (int j = 0; j<4;j++){
			g.setClip(cx, cy, cw, ch);
			g.drawImage(codeNum,cx - (code/dig) * cw, cy, 0);
			code = code % dig;
			dig = dig / 10;
			cx += cw * 3/4;
		}

		for (int i = 0; i<ballbackArr.length;i++){
			for (int j = 0; j<ballbackArr[i].length;j++){
				if (ballbackArr[i][j] < 3){
					cleaned ++;
					temp = false;
					
					// Mask column j maps to ball column j/2, left or right half by j%2.
					g.setClip(j/2 * ballW + j % 2 * w + x , i * h + y, w, h);
					
					g.drawImage(graff,x,y - ballbackArr[i][j] * graffH, 0);

					g.drawImage(graff,x,y - ballbackArr[i][j] * graffH, 0);
					
					
				}
			}
		}
		if (temp) AllClean = true;
	}
	
	
	/**画失败面板*/
	private void drawGameLose(Graphics g){
		int w = selectB.getWidth();
		int h = selectB.getHeight();
		
		//panel
		int x = (Set.width-w)/2;
		int y = (Set.height - 30-h)/2;

		g.setClip(x,y, w, h);
        	
        g.drawImage(selectB, x, y, 0);
		//selection:
		w = select.getWidth();
		h = select.getHeight()/3;

		x = (Set.width-w)/2;
		y += (selectB.getHeight() - h)/2;

	    g.setClip(x, y, w, h);
		g.drawImage(select, x, y, 0);
	}
	
	/**
	 * Shows the panel, the second select frame and the elapsed time as mm:ss. numB2 holds 11
	 * glyphs, index 10 being the colon: 754 s gives 1, 2, :, 3, 4, that is 12:34. Gaps split the
	 * leftover panel height into 4 parts when a best-time row follows, otherwise into 3.
	 */
	private void drawGameWin(Graphics g){
		int w = selectB.getWidth();
		int h = selectB.getHeight();
		
		int x = (Set.width-w)/2;
		int y = (Set.height - 10)/2+ SetValue.codeNumYoff;

        g.setClip(x, y, w, h);
        	
        g.drawImage(selectB, x, y, 0);

        w = select.getWidth(); 
		h = select.getHeight()/3;

		//next level
		x = (Set.width-w)/2;
		if (besttime)
			y += (selectB.getHeight()-  h*3)/4;
		else 
			y += (selectB.getHeight()- h*2)/3;
		
	    g.setClip(x, y, w, h);

		g.drawImage(select, x, y - h, 0);
		
		y += h;

		if (besttime)
			y += (selectB.getHeight()-  h*3)/4;
		else 
			y += (selectB.getHeight()- h*2)/3;

		w = MainCanvas.numB2.getWidth() / 11;
		h = MainCanvas.numB2.getHeight();
		
		x = (Set.width - (w ) * 5)/2;
		
		/** 分钟十位 */
		int t = time  % 6000/600;
		g.setClip(x, y, w, h);
		g.drawImage(MainCanvas.numB2, x - w * t, y, 0);
		x += w;
		
		/** 分钟个位 */
		t = (time  % 600) / 60;
		g.setClip(x, y, w, h);
		g.drawImage(MainCanvas.numB2, x - w * t, y, 0);
		x += w;
		
		/** 冒号 */
		g.setClip(x, y, w, h);
		g.drawImage(MainCanvas.numB2, x - w * 10, y, 0);
		
		x += w;

		/** 秒十位 */
		t = (time  % 60)/10;
		g.setClip(x, y, w, h);
		g.drawImage(MainCanvas.numB2, x - w * t, y, 0);
		x += w;

		/** 秒个位 */
		t = time  % 10;
		g.setClip(x, y, w, h);
		g.drawImage(MainCanvas.numB2, x - w * t, y, 0);

        // The best-time row uses the third select frame.
        if (besttime){
    		w = select.getWidth();
    		h = select.getHeight()/3;

    		x = (Set.width-w)/2;
    		y += (selectB.getHeight() - h*3)/4 + h;
    	    g.setClip(x, y, w, h);
    		g.drawImage(select, x, y - h*2, 0);
        }
	}
	
	/**
	 * Draws the level label and digit, a four-digit score and the time bar. The score keeps only
	 * its last four digits: 12345 shows 2345. The filled bar is the second half of time_bar
	 * clipped to time/limit of its width: 30 of 120 s on a 100 px bar gives 25 px.
	 */
	private void drawGameLevelScoreTime(Graphics g){
		int w = game_words.getWidth();
		int h = game_words.getHeight() / 3;
		
	
			//左侧的关卡指示字体：
		int x = startX;
		int y = h*3/4;

		g.setClip(x, y, w, h);
        g.drawImage(game_words, x, y, 0);
		x += w;

		
		w = game_num.getWidth()/10;
		h = game_num.getHeight();
		x += w/2;
		
		g.setClip(x, y, w, h);
		g.drawImage(game_num,x - (curLevel+1) * w, y, 0);

		//右测的得分字体
		w = game_words.getWidth();
		h = game_words.getHeight() / 3;

		x += w;
		y = (h*3/4);
			
		g.setClip(x, y, w, h);
		g.drawImage(game_words, x, y - h, 0);
		x += w;
		
		w = game_num.getWidth()/10;
		h = game_num.getHeight();

		x += w;
		
		/**Score 千*/
		int t = (score_now / 1000) % 10;
		g.setClip(x, y, w, h);
		g.drawImage(game_num, x - (t)* w, y, 0);
		x += w;

		/**Score 百*/
		t = score_now / 100 % 10;
		g.setClip(x, y, w, h);
		g.drawImage(game_num, x - (t)* w, y, 0);
		x += w;
	
		/**Score 十*/
		t = (score_now/10) % 10;
		g.setClip(x, y, w, h);
		g.drawImage(game_num, x - (t)* w, y, 0);
		x += w;

		/**Score 个位*/
		t = score_now % 10 ;
		g.setClip(x, y, w, h);
		g.drawImage(game_num, x - t * w, y, 0);


		//第二行
		w = game_words.getWidth();
		h = game_words.getHeight() / 3;

		x = startX;
		y += h*5/4;

		/**时间字符*/
		g.setClip(x, y, w, h);
		g.drawImage(game_words, x, y - h*2, 0);
		x += w;

		/**时间条*/
		w = time_bar.getWidth() ;
		h = time_bar.getHeight() / 2;
		
		y += (game_words.getHeight()/3 - h)/2;

		g.setClip(x, y, w, h);
        g.drawImage(time_bar, x, y, 0);
        
        g.setClip(x, y, (time * w / Menu.timeLimit[curLevel]), h);
        g.drawImage(time_bar, x, y - h, 0);
	}

	/**
	 * Draws the shot ball from the foam strip at frame nextBallT-1, pinned to the wall it bounced
	 * off this step. Active effects are painted afterwards, so they appear above it.
	 */
	private void drawFoam(Graphics g){
		
		int x  = nextBallRX/1000;
		int y = nextBallRY/1000;
		
		int w = foam.getWidth()/ 6;
		int h = foam.getHeight();
		
		if (foamS == 1){
			x=areaW+startX-w;
		}else if (foamS == 2)
			x=startX;
		else if (foamS == 3)
			y=startY;

		g.setClip(x,y,w,h);
        g.drawImage(foam, x - (nextBallT-1) * w, y, 0);
		
		if (effectList.size()>0){
			for (int i = 0;i<effectList.size();i++){
				element_effect e = effectList.elementAt(i);
				if (e.using)
					e.paint(g);
			}
		}
	}
	
	/**
	 * Uses the mirrored arrow image for angles above 90 and the plain one otherwise, at frame
	 * |deg-90|/3: 130 gives 13. SetValue.arrowAdjust is scaled by arrW/88.
	 */
	private void drawArrow(Graphics g){
			
			int w = arrW;
			int h = arrH;
			
			int	x = fixballX + foam.getWidth()/6 / 2; 
			int	y = fixballY  + foam.getHeight() / 2 - h*5/6;
			if (arrowDegree > 90){
				x -= w / 3 - SetValue.arrowAdjust * arrW / 88;
				g.setClip(x, y, w, h);
		        g.drawImage(arrowHr,x , y - ((arrowDegree - 90)/degreeLen) * h, 0);
			}else{
				x -= w*2/3+ SetValue.arrowAdjust * arrW / 88;
		        g.setClip(x,y,w,h);
		        g.drawImage(arrowHl,x, y - ((90 - arrowDegree)/degreeLen) * h, 0);

			}
	}
	
	/**
	 * Row of the bags image to show, 0..2, set in logic.
	 */
	int bagAni;
	/**
	 * Places the bag so its bottom edge sits on bagY_1000/1000.
	 */
	private void drawBags(Graphics g){
		int w = bags.getWidth();
		int h = bags.getHeight() / 4;
		
		int x = bagX_1000/1000 - w/4;
		int y = bagY_1000/1000  - h;
		
		g.setClip(x, y, w, h);
        	
        g.drawImage(bags, x, y - bagAni * h, 0);
	}
	
		
	
	/**
	 * Draws every grid cell, offset by a 1 px jitter every 100 ms while shake is set. Odd rows
	 * start half a ball left. Moving balls are offset toward their source by moveoff/moveoffmax of
	 * a step, and their direction is cleared when moveoff reaches 0. blink is re-armed each frame,
	 * and drawBall clears it after hiding one ball, so at most one ball is hidden per frame.
	 */
	private void drawBalls(Graphics g){
		blink = true;
		
		int offx = 0, offy = 0;
		
		if (shake){
			switch((int)((System.currentTimeMillis()/100) % 4)){
			case 0 : offx = 1; offy = 1;break;
			case 1 : offx = -1; offy = -1;break;
			case 2 : offx = 1; offy = -1;break;
			case 3 : offx = -1; offy = 1;break;
			}
		}
		
		int x = startX - offx;
		int y = startY - offy;
		// The local copy holds the field's value and is used to reset x at the end of each row.
		int startX = this.startX;

		for (int i = 0;i<Row;i++){
			
			if (BallsArr[i][0] == -1)
				x -= ballW/2;

			for (int j = 0;j<Col;j++){

				if (BallsArr[i][j] > 0 ){
					
					// Only normal types 1..maxType slide; removal frames are drawn in place and
					// advanced below.
					if ((ballmoveArr[i][j] >= 0) && (BallsArr[i][j] <= maxType)){
					
		        		// java 的 / 是返回整数的。
			        	int mx = x, my = y;
		         		switch (ballmoveArr[i][j]){
		         		case left_down:
		         			mx = x - ballW * moveoff/moveoffmax / 2;
		         			my = y + lineH * moveoff/moveoffmax;
		         			break;
		         		case left: 
		         			mx = x - ballW * moveoff/moveoffmax ;
		         			break; 
		         		case left_up:
		         			mx = x - ballW * moveoff / moveoffmax / 2;
		         			my = y - lineH * moveoff / moveoffmax;
		         			break;
		         		case right_up:
		         			mx = x + ballW * moveoff/moveoffmax / 2;
		         			my = y - lineH * moveoff / moveoffmax;
		         			break;
		         		case right:
		         			mx = x + ballW * moveoff/moveoffmax;
		         			break;
		         		case right_down:
		         			mx = x + ((ballW * moveoff/moveoffmax) / 2);
		         			my = y + lineH * moveoff/moveoffmax;
		         			break;
		         		}

		        		drawBall(g, mx, my, BallsArr[i][j], i, j);
		        		if (moveoff == 0){
		         			ballmoveArr[i][j] = -1;
		        		}
					}else {
						drawBall(g, x, y, BallsArr[i][j],i,j);
						//11-41为消失动画的帧
						if (BallsArr[i][j] >= 11 && BallsArr[i][j] <= 41){
							BallsArr[i][j]++;
							// A removal stops at the next value where (v-10) is a multiple of 5:
							// type 1 shows frames 11..14, then the cell empties.
							if ((BallsArr[i][j] - 6 - 4)%5 == 0)
								BallsArr[i][j]=0;
						}
						if (BallsArr[i][j] >= 42)
							BallsArr[i][j]=0;
					}
				}

				x = x + ballW;
			}
			
			x = startX - offx;
			y += lineH;
		}
	}
	boolean blink;
	
	/**
	 * Normal types come from the bubbles strip. After blinkMil and during odd 400 ms periods, a
	 * ball over any uncleaned mask cell is hidden, using the same cell mapping as brush. Removal
	 * frames come from a water sheet of 5 columns by 6 rows, centred on the cell: column
	 * (type-11)%5 and row (type-11)/5.
	 */
	private void drawBall(Graphics g, int x, int y, int type, int i, int j) {
		int w, h;
		
		if (type <= maxType){

			w = ballW;
			h = ballH;
	
			g.setClip(x, y, w, h);
	
			boolean draw = true;
			if (blink){
				if(System.currentTimeMillis() > blinkMil){
					if((System.currentTimeMillis() / 400) % 2 == 1){
						if (i >= startRow && i < (startRow + graffH / lineH)){
							if (BallsArr[i][0]==-1){
								if (ballbackArr[i - startRow][j*2-1] < 3 || ballbackArr[i - startRow][j*2] < 3)
									draw = false;
							}else 
								if (ballbackArr[i - startRow][j*2+1] < 3 || ballbackArr[i - startRow][j*2] < 3)
									draw = false;
						}
					}
				}
			}
			if (draw){
				g.drawImage(bubbles, x - (type - 1) * w, y,0);
	
			}
			if (!draw)
				blink = false;
		}else if (type >= 11 && type <= 41){
			w = water.getWidth() / 5;
			h= water.getHeight() / 6;
			x -= (w - ballW) / 2;
			y -= (h - ballH) / 2;
			
			g.setClip(x, y, w, h);
			g.drawImage(water, x - ((type - 6 - 5) % 5) * w, y - ((type - 6 - 5) / 5) * h, 0);

		}
		
	}
	
	/**
	 * Paints the two mask cells under a ball cell, with odd rows covering j*2-1 and j*2 and even
	 * rows j*2 and j*2+1. On odd rows, column 1 also paints mask cell 0 and column Col-1 the last
	 * mask cell, so the edges get covered.
	 */
	private void brush(int row, int col){
		if (BallsArr[row][0] == -1){
			if (row >= startRow && row < startRow + ballbackArr.length && col >= 0 && col <= Col * 2 - 1){
				if (col == 1)
					brushSingle(row - startRow, 0);
				else if (col == Col - 1)
					brushSingle(row - startRow, Col * 2 - 1);
					
				brushSingle(row - startRow, col * 2 - 1);
				brushSingle(row - startRow, col * 2);
			}
		}else {
			if (row >= startRow && row < startRow + ballbackArr.length && col >= 0 && col <= Col * 2 - 1){
				brushSingle(row - startRow, col * 2);
				brushSingle(row - startRow, col * 2 + 1);
			}
		}
		
	}

	/**
	 * Raises an uncleaned cell by 3 on levels up to 3, by 2 up to 6 and by 1 after that, so a cell
	 * needs one, two or three hits to reach 3. It also delays blinking by 500 ms.
	 */
	private void brushSingle(int row, int col){
		if (ballbackArr[row][col] < 3){
			if (curLevel <= 3)
				ballbackArr[row][col] += 3;
			else if (curLevel <= 6)
				ballbackArr[row][col] += 2;
			else
				ballbackArr[row][col] += 1;
			
			//刷新闪烁计时器
			blinkMil = System.currentTimeMillis() + BLINK_TIME_WAIT;
		}
	}

	/**
	 * arrowHr is a mirrored copy of the left arrow, made with transform 2 (mirror).
	 */
	void loadRes2Game(){
		bubbles = Func.crtImg("/elements.png");
		e_ef2 = Func.crtImg("/elements_ef2.png");

		bags = Func.crtImg("/bags.png");
		game_words = Func.crtImg("/game_word.png");
		time_bar = Func.crtImg("/time_bar.png");

		arrowHl = Func.crtImg("/arrowH.png");
		arrowHr = Image.createImage(arrowHl, 0, 0, arrowHl.getWidth(), arrowHl.getHeight(), 2);
		graff = Func.crtImg("/game_mo.png");
		select = Func.crtImg("/select.png");
		selectB = Func.crtImg("/selectB.png");
		water= Func.crtImg("/elements_ef1.png");
		
		foam = Func.crtImg("/foam.png");
		
		gameback = Func.crtImg("/game_back.png");
		
		codeNum = Func.crtImg("/code_num.png");
		game_num = Func.crtImg("/game_num.png");
	}
	
	/**
	 * Drops the image references and asks for collection; drawing again needs loadRes2Game first.
	 */
	void release2Menu(){
		bubbles = null;
		e_ef2 = null;
		
		//释放空间。
		bags = null;
		game_words = null;
		time_bar = null;
		arrowHl = null;
		arrowHr = null;
		graff = null;
		water= null;
		
		select = null;
		selectB = null;
		foam = null;
		
		gameback = null;
		
		codeNum = null;
		game_num = null;
		System.gc();
	}

	/**
	 * Reuses the first inactive effect if there is one, otherwise appends a new one, so the pool
	 * grows to the largest number of effects in flight at once.
	 */
	public void add_element_effect_1000(int x_1000, int y_1000,
			 int speedx_1000,
			int speedy_1000) {
		
		if (effectList.size()>0){
			for (int i = 0;i<effectList.size();i++){
				element_effect e = effectList.elementAt(i);
				if (!e.using){
					e.reuse(x_1000, y_1000, speedx_1000, speedy_1000, 
							nextBallT-1);
					return;
				}
			}
		}
		
			
		effectList.addElement(
				new element_effect(x_1000, y_1000,speedx_1000, 
						speedy_1000, nextBallT-1));
	}
	
	/**
	 * An effect that flies from a removed ball to the bag. reuse raises bagOpenCount and
	 * removeSelf lowers it, so the count tracks the effects in flight.
	 */
	class element_effect{
    	int e_posX_1000, e_posY_1000, e_speedX_1000, e_speedY_1000, e_speedTotal = 0;
    	boolean using = false;
        /**表现动画的ID*/
        int aniId = 0;   
        int typeId = 0;  
        
        public element_effect(int posX, int posY, int speedX, int speedY, 
        		int type){
        	this.reuse	(posX, posY, speedX, speedY, type);
        }

        
        /**
         * Reactivates the effect at the given position and plays the pickup sound; the constructor
         * uses it too.
         */
        public void reuse(int posX, int posY, int speedX, int speedY, 
        		int type){
        	this.e_posX_1000 = posX;
        	this.e_posY_1000 = posY;
        	this.e_speedX_1000 =speedX;
        	this.e_speedY_1000 =speedY;
        	
        	this.using = true;
        	bagOpenCount++;
        	this.typeId = type;
			GameMID.sc.menu.playSoundPool(GameMID.sc.menu.getstone,1);
        }
        
        /**
         * Steers straight at the bag every tick with speed scaled to the screen: 5000 per axis at
         * 240x320. The effect ends at zero distance or once it reaches the bag's y. Example 80 px
         * left and 60 px above the bag: dis 100000, step X 5000*80000/100000 = 4000 and step Y
         * 3000.
         */
        public void logic(){
        	
			aniId++;
			
			int speedx =  Set.width *5000/240;
			int speedy =  Set.height*5000/320;
			int lx = (bagY_1000-e_posY_1000)/1000;
			int ly = (bagX_1000-e_posX_1000)/1000;
			int dis = (int)(Math.sqrt(lx*lx + ly*ly)*1000);
			if (dis == 0)
				removeSelf();
			else {
				
				e_speedX_1000 = (int)((float)speedx * (bagX_1000-e_posX_1000) / dis);
				e_speedY_1000 = (int)((float)speedy * (bagY_1000-e_posY_1000) / dis);
				if (e_speedY_1000<0){
					System.out.println(speedx+" * ("+bagY_1000+" - "+e_posY_1000+") / "+dis);
				}
				e_posX_1000 += e_speedX_1000;
				e_posY_1000 += e_speedY_1000;
				if (e_posY_1000 >= bagY_1000){
					removeSelf();
				}
			}
        }
        
        
        /**
         * Alternates two frames every two ticks, in the row chosen by typeId.
         */
        public void paint(Graphics g){
        	if (using){
        			
        		int x = e_posX_1000/1000 + bags.getWidth()/4;
        		int y = e_posY_1000/1000 - bags.getHeight()/4*4/8;
        		
				int w = e_ef2.getWidth()/2;
				int h = e_ef2.getHeight()/6;
				
				x -= w/2;
				y -= h/2;

        		g.setClip(x, y, w, h);		    
        	    g.drawImage(e_ef2, x - ((aniId/2) %2)* w, y - typeId * h, 0);
        	}
        }

		/**
		 * Returns the effect to the pool and lowers the count that drives the bag frame.
		 */
		void removeSelf() {
			using = false;
			bagOpenCount--;
		}
    }
}
