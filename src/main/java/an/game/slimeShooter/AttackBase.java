/*
 * Base for player attacks run by AttackManager: subclasses override Exec and Draw and move from
 * STATE_MOVE to STATE_END, and the manager releases any attack that reports STATE_END after Exec.
 * Positions are floats that the getters truncate.
 */
package an.game.slimeShooter;

public class AttackBase {
	public static final int STATE_NONE = 0;
	public static final int STATE_MOVE = 1;
	public static final int STATE_END = 2;
	
	protected float _positionX;
	protected float _positionY;
	protected int _state;
	protected int _attackPower;
	protected int _enemyIndex;
	
	public AttackBase(){
		_positionX = 0.0f;
		_positionY = 0.0f;
		_state = STATE_NONE;
		_attackPower = 0;
		_enemyIndex = 0;
	}
	
	public void Release(){
	}
	
	public void Exec(){
	}
	
	public void Draw(){
	}

	public int GetPositionX(){
		return (int)_positionX;
	}
	
	public int GetPositionY(){
		return (int)_positionY;
	}
	
	public int GetState(){
		return _state;
	}
}
