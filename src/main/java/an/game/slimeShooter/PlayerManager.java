/*
 * Tracks the player: shooter positions, shot firing, lives, kills per enemy type, score and the
 * score display. Exec reads up to two touches from MyTouchEvent, moves the matching shooter toward
 * each one and fires through AttackShot on a four-frame cooldown. Draw paints the hi-score, the
 * score and the shooters. The shot type is static, so it can be set while no instance exists and
 * survives Destroy. Initialize reads the hi-score from RankingManager, which must be created and
 * initialized first.
 */
package an.game.slimeShooter;

import an.game.lib.MyImage;
import an.game.lib.MyTouchEvent;

public class PlayerManager {

	public static final int SHOT_TYPE_1WAY = 0;
	public static final int SHOT_TYPE_5WAY = 1;
	public static final int SHOT_TYPE_DOUBLE = 2;

	private static final int LIFE_MAX = 1;

	private static final int SHOOTER_IMG_WIDTH = 32;
	private static final int SHOOTER_IMG_HEIGHT = 96;
	private static final int SHOOTER_IMG_SX = 0;
	private static final int SHOOTER_IMG_SY = 0;
	private static final int SHOOTER_IMG_SW = 32;
	private static final int SHOOTER_IMG_SH = 96;

	private static final int SHOOTER_IMG_Y = (MainView.GAME_SCREEN_HEIGHT - SHOOTER_IMG_HEIGHT);
	/**
	 * Frames between shots while a touch is held.
	 */
	private static final int SHOT_COUNT = 4;

	private static final int SCORE_HISCORE_IMG_X = 32;
	private static final int SCORE_HISCORE_IMG_Y = 8;
	private static final int SCORE_HISCORE_IMG_WIDTH = 224;
	private static final int SCORE_HISCORE_IMG_HEIGHT = 64;
	private static final int SCORE_HISCORE_IMG_SX = 0;
	private static final int SCORE_HISCORE_IMG_SY = 64;
	private static final int SCORE_HISCORE_IMG_SW = 224;
	private static final int SCORE_HISCORE_IMG_SH = 64;

	private static final int SCORE_SCORE_IMG_X = 544;
	private static final int SCORE_SCORE_IMG_Y = 8;
	private static final int SCORE_SCORE_IMG_WIDTH = 160;
	private static final int SCORE_SCORE_IMG_HEIGHT = 64;
	private static final int SCORE_SCORE_IMG_SX = 0;
	private static final int SCORE_SCORE_IMG_SY = 128;
	private static final int SCORE_SCORE_IMG_SW = 160;
	private static final int SCORE_SCORE_IMG_SH = 64;

	private static final int SCORE_NUM_IMG_WIDTH = 32;
	private static final int SCORE_NUM_IMG_HEIGHT = 64;
	private static final int SCORE_NUM_IMG_SX = 0;
	private static final int SCORE_NUM_IMG_SY = 0;
	private static final int SCORE_NUM_IMG_SW = 32;
	private static final int SCORE_NUM_IMG_SH = 64;
	private static final int SCORE_NUM_SPACE = 32;

	/**
	 * The largest step, in game pixels, that a shooter moves toward its touch in one frame.
	 */
	private static final int SHOOTER_SPEED_MAX = 96;

	private static PlayerManager _instance = null;
	private static int _shotType = SHOT_TYPE_DOUBLE;

	private int _life = LIFE_MAX;
	private int _lifeMax = LIFE_MAX;

	/**
	 * Index i of these arrays belongs to touch order i; index 1 is used only with the double shot
	 * type.
	 */
	private int[] _shotCount = new int[2];
	private int[] _enemyDeathTypeCount = null;
	private int _enemyDeathCount = 0;
	private int _score = 0;
	private int _hiScore = 0;

	private int[] _shooterPositionX = new int[2];

	private MyImage _shooterImg = null;
	private MyImage _scoreImg = null;

	private PlayerManager() {

	}

	public static void CreateInstance() {
		_instance = new PlayerManager();
	}

	public static PlayerManager GetInstance() {
		return _instance;
	}

	public static void Destroy() {
		if (_instance != null) {
			_instance.Release();
			_instance = null;
		}
	}

	public void Initialize() {
		_lifeMax = LIFE_MAX;
		_life = LIFE_MAX;
		// Sized by the enemy type count, so SetEnemyDeath takes types from 0 to
		// EnemySlime.ENEMY_MAX - 1.
		_enemyDeathTypeCount = new int[EnemySlime.ENEMY_MAX];
		for (int i = 0; i < _enemyDeathTypeCount.length; i++) {
			_enemyDeathTypeCount[i] = 0;
		}
		_enemyDeathCount = 0;

		_shooterImg = MyImage.LoadImage(R.drawable.shooter);

		_scoreImg = MyImage.LoadImage(R.drawable.score);
		_hiScore = RankingManager.GetInstance().GetHiScore();
		// Both shooters start centred at x = 480.
		_shooterPositionX[1] = MainView.GAME_SCREEN_WIDTH / 2;
		_shooterPositionX[0] = MainView.GAME_SCREEN_WIDTH / 2;
	}

	public void Release() {
		_enemyDeathTypeCount = null;

		if (_shooterImg != null) {
			_shooterImg.Release();
			_shooterImg = null;
		}

		if (_scoreImg != null) {
			_scoreImg.Release();
			_scoreImg = null;
		}
	}

	public static void SetShotType(int shotType) {
		_shotType = shotType;
	}

	public static int GetShotType() {
		return _shotType;
	}

	public int GetLifeMax() {
		return _lifeMax;
	}

	public int GetLife() {
		return _life;
	}

	public void SubLife(int sub) {
		_life -= sub;
	}

	public void SetEnemyDeath(int enemyType) {
		_enemyDeathTypeCount[enemyType]++;
		_enemyDeathCount++;
	}

	public int GetEnemyDeathCount() {
		return _enemyDeathCount;
	}

	public void AddScore(int score) {
		_score += score;
	}

	public int GetScore() {
		return _score;
	}

	public void Exec() {
		int touchX;
		int shotTypeMax;

		if (_shotType == SHOT_TYPE_DOUBLE)
			shotTypeMax = 2;
		else
			shotTypeMax = 1;

		for (int i = 0; i < shotTypeMax; i++) {
			if (MyTouchEvent.GetTouchState_Order(i) == MyTouchEvent.TOUCH_STATE_DOWN
					|| MyTouchEvent.GetTouchState_Order(i) == MyTouchEvent.TOUCH_STATE_MOVE) {
				touchX = MyTouchEvent.GetTouchX_Order(i);
				// A shooter at 480 with a touch at 700 steps to 576; once it is within 96 px it
				// snaps to the touch.
				if (Math.abs(touchX - _shooterPositionX[i]) <= SHOOTER_SPEED_MAX)
					_shooterPositionX[i] = touchX;
				else {
					if (touchX > _shooterPositionX[i])
						_shooterPositionX[i] += SHOOTER_SPEED_MAX;
					else
						_shooterPositionX[i] -= SHOOTER_SPEED_MAX;
				}

				// Fires when the count is zero and resets it to 4; the decrement below runs in the
				// same frame, so a held touch fires on frames F, F+4, F+8.
				if (_shotCount[i] == 0) {
					switch (_shotType) {
					case SHOT_TYPE_1WAY:
						AttackShot.CreateAdd(0,
								_shooterPositionX[i], 90, 30);
						break;
					case SHOT_TYPE_5WAY:
						AttackShot.CreateAdd(1,
								_shooterPositionX[i], 90, 8);
						AttackShot.CreateAdd(1,
								_shooterPositionX[i], 95, 7);
						AttackShot.CreateAdd(1,
								_shooterPositionX[i], 100, 6);
						AttackShot.CreateAdd(1,
								_shooterPositionX[i], 85, 7);
						AttackShot.CreateAdd(1,
								_shooterPositionX[i], 80, 6);
						break;
					case SHOT_TYPE_DOUBLE:
						AttackShot.CreateAdd(0,
								_shooterPositionX[i], 90, 15);
						break;
					}

					_shotCount[i] = SHOT_COUNT;
				}
			}

			// The count also runs down with no touch, so a new touch fires at once if the count
			// has already reached zero.
			if (_shotCount[i] > 0)
				_shotCount[i]--;
		}
	}

	/**
	 * Draws digits left to right, 32 px apart. The first loop finds the highest place value: 3042
	 * gives 1000, and division and modulo then yield 3, 0, 4, 2. A score of 0 still draws one 0.
	 * Digit n is cut from x = n*32 on the image's top row.
	 */
	private void drawScore(int score, int x, int y) {
		int tempScore = score;
		int keta = 1;

		while (true) {
			tempScore /= 10;
			if (tempScore <= 0)
				break;
			keta *= 10;
		}

		while (keta > 0) {
			int num = (score / keta) % 10;
			_scoreImg.Draw(x, y, SCORE_NUM_IMG_SX + num * SCORE_NUM_IMG_WIDTH,
					SCORE_NUM_IMG_SY, SCORE_NUM_IMG_WIDTH, SCORE_NUM_IMG_HEIGHT,
					SCORE_NUM_IMG_WIDTH, SCORE_NUM_IMG_HEIGHT);

			keta /= 10;
			x += SCORE_NUM_SPACE;
		}
	}

	public void Draw() {
		// HiScore
		_scoreImg.Draw(SCORE_HISCORE_IMG_X, SCORE_HISCORE_IMG_Y, SCORE_HISCORE_IMG_SX,
				SCORE_HISCORE_IMG_SY,
				SCORE_HISCORE_IMG_WIDTH, SCORE_HISCORE_IMG_HEIGHT,
				SCORE_HISCORE_IMG_SW, SCORE_HISCORE_IMG_SH);
		// Digits start right of the label at 32 + 224 + 32 = 288.
		drawScore(_hiScore, SCORE_HISCORE_IMG_X + SCORE_HISCORE_IMG_WIDTH + SCORE_NUM_SPACE, SCORE_HISCORE_IMG_Y);

		// Score
		_scoreImg.Draw(SCORE_SCORE_IMG_X, SCORE_SCORE_IMG_Y, SCORE_SCORE_IMG_SX,
				SCORE_SCORE_IMG_SY,
				SCORE_SCORE_IMG_WIDTH, SCORE_SCORE_IMG_HEIGHT,
				SCORE_SCORE_IMG_SW, SCORE_SCORE_IMG_SH);
		// Score digits start at 544 + 160 + 32 = 736.
		drawScore(_score, SCORE_SCORE_IMG_X + SCORE_SCORE_IMG_WIDTH + SCORE_NUM_SPACE, SCORE_SCORE_IMG_Y);

		// The image is centred on x by subtracting half of its 32 px width.
		// Double shot draws both shooters.
		for (int i = 0; i < ((_shotType == SHOT_TYPE_DOUBLE) ? 2 : 1); i++) {
			_shooterImg.Draw(_shooterPositionX[i] - SHOOTER_IMG_WIDTH
					/ 2, SHOOTER_IMG_Y, SHOOTER_IMG_SX, SHOOTER_IMG_SY,
					SHOOTER_IMG_WIDTH, SHOOTER_IMG_HEIGHT, SHOOTER_IMG_SW,
					SHOOTER_IMG_SH);
		}
	}
}
