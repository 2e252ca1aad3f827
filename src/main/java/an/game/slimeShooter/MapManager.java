/*
 * Draws the background and spawns enemies. Each Exec counts down a frame timer; when it runs out,
 * an enemy type is picked by a weighted draw from a table whose weights grow with the player's
 * kill count. Kills are read from PlayerManager and enemies are made through EnemyManager, so both
 * instances must exist before Exec.
 */
package an.game.slimeShooter;

import an.game.lib.MyImage;
import an.game.lib.MyRandom;

public class MapManager {

	public static final int MAP_Y_MAX = MainView.GAME_SCREEN_HEIGHT - 96;

	// spawn weights per table slot
	private static final int ENEMY_START_TABLE[] = { 50, 10, 5, 5, 3, 2, 2 };

	private static final int ENEMY_START_TABLE_NUM = 50;
	private static final int ENEMY_START_TABLE_ADD_DEATH = 2;

	private static final int ENEMY_START_RANDOM_FRAME = 30;
	private static final int ENEMY_START_FRAME_MIN = 10;

	private static MapManager _instance = null;

	private MyImage _mapImg = null;
	private int[] _enemyStartTable = null;
	private int _enemyStartTableSum = 0;
	private int _enemyStartFrame = 0;

	private MapManager() {

	}

	public static void CreateInstance() {
		_instance = new MapManager();
	}

	public static MapManager GetInstance() {
		return _instance;
	}

	public static void Destroy() {
		if (_instance != null) {
			_instance.Release();
			_instance = null;
		}
	}

	public void Initialize() {
		_enemyStartTable = new int[ENEMY_START_TABLE.length];
		for (int i = 0; i < _enemyStartTable.length; i++) {
			_enemyStartTable[i] = ENEMY_START_TABLE[i];
			_enemyStartTableSum += ENEMY_START_TABLE[i];
		}
		_enemyStartFrame = ENEMY_START_FRAME_MIN;

		_mapImg = MyImage.LoadImage(R.drawable.back);
	}

	public void Release() {
		if (_mapImg != null) {
			_mapImg.Release();
			_mapImg = null;
		}

		_enemyStartTable = null;
	}

	private void mapEnemyExec() {
		// enemy type spawned for each table slot
		final int ENEMY_START_TABLE_TYPE[] = { 0, 1, 3, 2, 5, 6, 4 };
		int deathCount, r;
		int type = 0;
		int x;

		deathCount = PlayerManager.GetInstance().GetEnemyDeathCount();
		// The sum starts at 77, so the 56th kill (56/2 = 28 > 27) raises the first slot still
		// under 50, which is slot 1, from 10 to 11. That raise lifts the sum to 78, so the next
		// raise comes two kills later.
		if ((deathCount / ENEMY_START_TABLE_ADD_DEATH) > (_enemyStartTableSum - ENEMY_START_TABLE_NUM)) {
			for (int i = 0; i < _enemyStartTable.length; i++) {
				if (_enemyStartTable[i] < ENEMY_START_TABLE_NUM) {
					_enemyStartTable[i]++;
					_enemyStartTableSum++;
					break;
				}
			}
		}

		_enemyStartFrame--;
		if (_enemyStartFrame <= 0) {
			// Subtracts weights slot by slot until r reaches zero or below; with weights 50, 10, …
			// an r of 55 lands in slot 1.
			r = MyRandom.RandomInt(0, _enemyStartTableSum);
			for (int i = 0; i < _enemyStartTable.length; i++) {
				r -= _enemyStartTable[i];
				if (r <= 0) {
					type = i;
					break;
				}
			}

			x = MyRandom
					.RandomInt(32, MainView.GAME_SCREEN_WIDTH - 32);
			EnemyManager.GetInstance().CreateEnemy(
					ENEMY_START_TABLE_TYPE[type], x);

			// The next spawn comes after 10 frames plus a random extra of up to 30.
			_enemyStartFrame = ENEMY_START_FRAME_MIN
					+ MyRandom.RandomInt(0, ENEMY_START_RANDOM_FRAME);
		}
	}

	public void Exec() {
		mapEnemyExec();
	}

	public void Draw() {
		_mapImg.Draw(0, 0);
	}
}
