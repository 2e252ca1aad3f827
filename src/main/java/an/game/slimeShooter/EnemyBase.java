/*
 * Holds the state common to all enemies: a position kept in hundredths of a pixel, size, life and
 * score. It also defines the state machine that EnemyManager reads each frame, from MOVE to GOAL
 * or DOWN and then END. Subclasses fill the fields in Create and drive the state in Exec.
 */
package an.game.slimeShooter;

import an.game.lib.MyMusic;

public class EnemyBase {
	public static final int DIR_UP = 0;
	public static final int DIR_DOWN = 1;
	public static final int DIR_LEFT = 2;
	public static final int DIR_RIGHT = 3;
	public static final int STATE_NONE = 0;
	public static final int STATE_MOVE = 1;
	public static final int STATE_GOAL = 2;
	public static final int STATE_DOWN = 3;
	public static final int STATE_END = 4;
	
	/**
	 * Indices 0 and 1 are x and y in hundredths of a pixel, and the getters divide by 100, so
	 * 15050 reads as 150.
	 */
	protected int[] _position = new int[3];
	protected int _width;
	protected int _height;
	protected int _moveSpeed;
	protected int _state;
	protected int _lifeMax;
	protected int _life;
	protected int _score;
	
	public EnemyBase(){
		_width = _height = 0;
		_moveSpeed = 0;
		_state = STATE_NONE;
		_lifeMax = _life = 1;
		_score = 0;
	}
	
	public void Create(int type, int posX){
    }
	
	public void Release(){
	}
	
	public void Exec(){
	}
	
	public void Draw(){
	}
	
	public int GetPositionX(){
		return _position[0] / 100;
	}
	
	public int GetPositionY(){
		return _position[1] / 100;
	}
	
	public int GetWidth(){
		return _width;
	}
	
	public int GetHeight(){
		return _height;
	}
	
	public int GetState(){
		return _state;
	}
	
	public int GetLife(){
		return _life;
	}
	
	public int GetLifeMax(){
		return _lifeMax;
	}
	
	public int GetScore(){
		return _score;
	}
	
	/**
	 * Damage counts only while the enemy moves, so a downed enemy cannot be scored twice. Life is
	 * clamped at 0, and the kill adds the score to the player and plays a sound effect.
	 */
	public void SetDamage(int damage){
		if(_state == STATE_MOVE){
			_life -= damage;
			if(_life <= 0){
				_life = 0;
				_state = STATE_DOWN;
				PlayerManager.GetInstance().AddScore(_score);
				
				MyMusic.PlaySE(R.raw.slime_dead);
			}
		}
	}
} // class EnemyBase
