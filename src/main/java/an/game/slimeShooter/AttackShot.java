/*
 * A player shot that starts at the bottom edge of the map, centred on the given x, and moves at a
 * fixed speed along an angle. CreateAdd builds it and hands it to the AttackManager singleton,
 * which must already be initialized. Each Exec moves the shot and ends it once it leaves the top,
 * left or right of the screen; otherwise Exec tests the shot against enemies through EnemyManager.
 * Draw picks one of two animation frames from the shot sprite sheet.
 */
package an.game.slimeShooter;

import an.game.lib.MyImage;

public class AttackShot extends AttackBase {
	private static final int PARAM_SX_INDEX = 0;
	private static final int PARAM_SY_INDEX = 1;
	private static final int PARAM_SW_INDEX = 2;
	private static final int PARAM_SH_INDEX = 3;
	private static final int PARAM_WIDTH_INDEX = 4;
	private static final int PARAM_HEIGHT_INDEX = 5;
	private static final int PARAM_SPEED_INDEX = 6;
	private static final int PARAM_SHOTTYPE_INDEX = 7;
	private static final int SHOT_ANIM_MAX = 2;
	private static final int SHOT_ANIM_ONE_FRAME = 4;
	/**
	 * Each row holds, in order, the source x, source y, source width and height, the drawn width
	 * and height, the speed, and the shot type.
	 */
	private static final int[][] SHOT_PARAM =
	{
			{ 0, 0, 24, 48, 24, 48, 16, 0 },
			{ 0, 48, 16, 16, 16, 16, 16, 0 }
	}; 
	
	private MyImage _img;
	private int _type;
	private float _speedX;
	private float _speedY;
	private int _damage;
	private int _animCount;
	
	private AttackShot(){
		_img = null;
		_type = 0;
		_speedX = 0.0f;
		_speedY = 0.0f;
		_damage = 0;
		_animCount = 0;
	}
	
	public static AttackShot CreateAdd(int type, int positionX, int degree, int damage){
		AttackShot ret = new AttackShot();
		ret.create(type, positionX, degree, damage);
		AttackManager.GetInstance().AddAttack(ret);
		
		return ret;
	}
		
	private void create(int type, int positionX, int degree, int damage){
		_img = MyImage.LoadImage(R.drawable.shot);
		_img.SetReleaseLock(true);
		
		_type = type;
		// Centres the shot on the given x: for type 0 at x 100, the left edge becomes 100 - 24 / 2
		// = 88.
		_positionX = positionX - SHOT_PARAM[_type][PARAM_WIDTH_INDEX] / 2;
		_positionY = MapManager.MAP_Y_MAX;
		_damage = damage;
		_animCount = 0;
		
		// Degrees become a velocity of 16 pixels per frame. Exec subtracts this velocity, so 90
		// degrees gives speedX of about 0 and speedY 16, which moves the shot straight up.
		double radian = Math.PI * degree / 180.0;
		_speedX = (float)(Math.cos(radian) * SHOT_PARAM[_type][PARAM_SPEED_INDEX]);
		_speedY = (float)(Math.sin(radian) * SHOT_PARAM[_type][PARAM_SPEED_INDEX]);
		_state = STATE_MOVE;
	}

	@Override
	public void Release(){
		if(null != _img){
			_img.Release();
			_img = null;
		}
		_state = STATE_NONE;
	}
	
	@Override
	public void Exec(){
		if(_state == STATE_MOVE){
			_positionX -= _speedX;
			_positionY -= _speedY;
			
			if(_positionY + SHOT_PARAM[_type][PARAM_HEIGHT_INDEX] <= 0 || _positionX > MainView.GAME_SCREEN_WIDTH || _positionX + SHOT_PARAM[_type][PARAM_WIDTH_INDEX] <= 0){
				_state = STATE_END;
			}else{
				int posX = (int)_positionX;
				int posY = (int)_positionY;
				int hitWidth = SHOT_PARAM[_type][PARAM_WIDTH_INDEX];
				int hitHeight = SHOT_PARAM[_type][PARAM_HEIGHT_INDEX];
				
				// A shot of type 0 ends on the first enemy it damages. Any other type damages
				// every overlapping enemy each frame and keeps flying. Both table rows use type 0.
				if(SHOT_PARAM[_type][PARAM_SHOTTYPE_INDEX] == 0){
					if(EnemyManager.GetInstance().SetEnemyHitDamage(posX, posY, hitWidth, hitHeight, _damage)){
						_state = STATE_END;
					}
				}else{
					EnemyManager.GetInstance().SetEnemyHitDamageAll(posX, posY, hitWidth, hitHeight, _damage);
				}
			
				// The counter wraps at 2 * 4 = 8. Draw turns counts 0-3 into frame 0 and counts
				// 4-7 into frame 1.
				_animCount = (_animCount + 1) % (SHOT_ANIM_MAX * SHOT_ANIM_ONE_FRAME);
			}
		}
	}
	
	@Override
	public void Draw(){
		if(_state == STATE_MOVE){
			int sx = _animCount / SHOT_ANIM_ONE_FRAME;
			
			// Frames sit side by side in the sheet: for row 0, frame 1 reads from source x 0 + 24
			// * 1 = 24.
			sx = SHOT_PARAM[_type][PARAM_SX_INDEX] + (SHOT_PARAM[_type][PARAM_SW_INDEX] * sx);
			int sy = SHOT_PARAM[_type][PARAM_SY_INDEX];
			_img.Draw((int)_positionX, (int)_positionY, sx, sy, SHOT_PARAM[_type][PARAM_SW_INDEX], 
					SHOT_PARAM[_type][PARAM_SH_INDEX], SHOT_PARAM[_type][PARAM_WIDTH_INDEX], SHOT_PARAM[_type][PARAM_HEIGHT_INDEX]);
		}
	}
} // class AttackShot
