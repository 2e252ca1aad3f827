/*
 * Owns up to 128 enemies in a fixed slot array behind a singleton and keeps a draw order in
 * _sortIndex. Each Exec advances every enemy, charges the player a life for an enemy that reaches
 * the goal, reports and removes an enemy that has finished dying, and then rebuilds _sortIndex.
 * Shots query the manager through SetEnemyHitDamage, which walks that order from the back, so a
 * hit lands on the enemy drawn last.
 */
package an.game.slimeShooter;

public class EnemyManager {
	public static final int ENEMY_MAX = 128;
	private static EnemyManager _instance = null;
	private EnemyBase[] _enemy;
	private int[] _sortIndex;
	private int _enemyCount;
	
	private EnemyManager(){
		_enemy = null;
		_sortIndex = null;
		_enemyCount = 0;
	}
	
	public static void CreateInstance(){
		_instance = new EnemyManager();
	}
	
	public static EnemyManager GetInstance(){
		return _instance;
	}
	

	public static void Destroy(){
		if(_instance != null){
			_instance.Release();
			_instance = null;
		}
	}
	public void Initialize(){
		_enemy = new EnemyBase[ENEMY_MAX];
		_sortIndex = new int[ENEMY_MAX];
		
		for(int i = 0; i < ENEMY_MAX; ++i){
			_enemy[i] = null;
			_sortIndex[i] = i;
		}
		_enemyCount = 0;
	}
	
	public void Release(){
		if(null != _enemy){
			for(int i = 0; i < ENEMY_MAX; ++i){
				if(null != _enemy[i]){
					_enemy[i].Release();
				}
			}
			_enemy = null;
		}
		_enemyCount = 0;
	}
	
	/**
	 * Fills the first empty slot with a new EnemySlime; when all 128 slots are full, the request
	 * is dropped. Initialize must run first.
	 */
	public void CreateEnemy(int type, int posX){
		for(int i = 0; i < ENEMY_MAX; ++i){
			if(null == _enemy[i]){
				EnemySlime tmp = new EnemySlime();
				tmp.Create(type, posX);
				_enemy[i] = tmp;
				++_enemyCount;
				break;
			}
		}
	}
	
	/**
	 * Deleting an empty slot does nothing, so _enemyCount drops only once per enemy.
	 */
	public void DeleteEnemy(int index){
		if(null != _enemy[index]){
			_enemy[index].Release();
			_enemy[index] = null;
			--_enemyCount;
		}
	}
	
	public EnemyBase GetEnemy(int index){
		return _enemy[index];
	}
	
	public int GetEnemyCount(){
		return _enemyCount;
	}
	
	public boolean SetEnemyHitDamage(int posX, int posY, int hitWidth, int hitHeight, int damage){
		boolean ret = false;
		for(int i = ENEMY_MAX - 1; i >= 0; --i){
			if(_enemy[_sortIndex[i]] != null && _enemy[_sortIndex[i]].GetState() == EnemyBase.STATE_MOVE){
				int w = _enemy[_sortIndex[i]].GetWidth();
				int h = _enemy[_sortIndex[i]].GetHeight();
				int x = _enemy[_sortIndex[i]].GetPositionX() - w / 2;
				int y = _enemy[_sortIndex[i]].GetPositionY() - h / 2;
				// Tests the shot rectangle at (posX, posY) against the enemy box centred on its
				// position, with the edges included. For a 48 pixel enemy at (100, 100), the box
				// starts at (76, 76), and a 24 by 48 shot hits when posX is 52..124 and posY is
				// 28..124.
				if(posX >= x - hitWidth && posX <= x + w && posY >= y - hitHeight && posY <= y + h){
					_enemy[_sortIndex[i]].SetDamage(damage);
					ret = true;
					break;
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Runs the same test as SetEnemyHitDamage, but in slot order and without stopping, so every
	 * overlapping moving enemy takes the damage.
	 */
	public void SetEnemyHitDamageAll(int posX, int posY, int hitWidth, int hitHeight, int damage){
		for(int i = 0; i < ENEMY_MAX; ++i){
			if(_enemy[i] != null && _enemy[i].GetState() == EnemyBase.STATE_MOVE){
				int w = _enemy[i].GetWidth();
				int h = _enemy[i].GetHeight();
				int x = _enemy[i].GetPositionX() - w / 2;
				int y = _enemy[i].GetPositionY() - h / 2;
				if(posX >= x - hitWidth && posX <= x + w && posY >= y - hitHeight && posY <= y + h){
					_enemy[i].SetDamage(damage);
				}
			}
		}
	}
	
	public void Exec(){
		if(_enemy != null){
			for(int i = 0; i < ENEMY_MAX; ++i){
				if(null != _enemy[i]){
					_enemy[i].Exec();
					switch(_enemy[i].GetState()){
					// A goal costs one life. The enemy is removed only while the player's life
					// stays above zero; otherwise it stays in STATE_GOAL and hits this case again
					// on the next Exec.
					case EnemyBase.STATE_GOAL:
						PlayerManager.GetInstance().SubLife(1);
						if(PlayerManager.GetInstance().GetLife() > 0){
							DeleteEnemy(i);
						}
						break;

					case EnemyBase.STATE_END:
	                    // CreateEnemy stores only EnemySlime objects, and this cast relies on
	                    // that.
	                    int type = ((EnemySlime)_enemy[i]).GetEnemyType();
	                    PlayerManager.GetInstance().SetEnemyDeath(type);
						DeleteEnemy(i);
						break;
					}
				}
			}
			
			// Rebuilds the draw order from scratch among the occupied slots. Downed enemies move
			// to the front, and the other enemies are ordered by smaller y first, so Draw paints
			// the enemies higher on the screen first and draws the lower ones over them.
			for(int i = 0; i < ENEMY_MAX; ++i){
				_sortIndex[i] = i;
			}
			for(int i = 0; i < ENEMY_MAX - 1; ++i){
				if(_enemy[_sortIndex[i]] != null){
					for(int j = i; j < ENEMY_MAX; ++j){
						if(_enemy[_sortIndex[j]] == null){continue;}
						
						// The swap happens when j is downed and i is not, or when neither is
						// downed and i lies lower than j. A downed i is never swapped for an enemy
						// that is still alive.
						if((_enemy[_sortIndex[i]].GetState() != EnemyBase.STATE_DOWN ||
								_enemy[_sortIndex[j]].GetState() == EnemyBase.STATE_DOWN) && 
							(_enemy[_sortIndex[i]].GetPositionY() > _enemy[_sortIndex[j]].GetPositionY() ||
							_enemy[_sortIndex[j]].GetState() == EnemyBase.STATE_DOWN)){
							int tmp = _sortIndex[i];
							_sortIndex[i] = _sortIndex[j];
							_sortIndex[j] = tmp;
						}
					}
				}
			}
		}
	}
	
	public void Draw(){
		if(_enemy != null){
			for(int i = 0; i < ENEMY_MAX; ++i){
				if(null != _enemy[_sortIndex[i]]){
					_enemy[_sortIndex[i]].Draw();
				}
			}
		}
	}
} // class EnemyManager
