/*
 * A slime enemy whose life, speed, score, sprite sheet and size all come from the ENEMY_PARAM row
 * chosen by type. Create must run before Exec or Draw, because Draw uses the image that Create
 * loads. The slime falls straight down from just above the map and turns STATE_GOAL when its
 * bottom edge reaches MapManager.MAP_Y_MAX. After a kill, it shows a downed frame for 60 Exec
 * calls and then turns STATE_END.
 */
package an.game.slimeShooter;

import an.game.lib.MyImage;

public class EnemySlime extends EnemyBase {
	private static final int PARAM_LIFE_INDEX = 0;
	private static final int PARAM_SPEED_INDEX = 1;
	private static final int PARAM_SCORE_INDEX = 2;
	private static final int PARAM_GRPID_INDEX = 3;
	private static final int PARAM_SIZE_INDEX = 4;
	public static final int ENEMY_GREEN = 0;
	public static final int ENEMY_BLUE = 1;
	public static final int ENEMY_BLACK = 2;
	public static final int ENEMY_RED = 3;
	public static final int ENEMY_BIG_GREEN = 4;
	public static final int ENEMY_BLUE2 = 5;
	public static final int ENEMY_BLACK2 = 6;
	public static final int ENEMY_MAX = 7;
	/**
	 * Each row holds life, speed in hundredths of a pixel per frame, score, image resource, and
	 * pixel size.
	 */
	public static final int[][] ENEMY_PARAM =
	{
	    { 30, 150, 10, R.drawable.enemy_green, 48 },
	    { 30, 300, 15, R.drawable.enemy_blue, 48 },
	    { 150, 150, 20, R.drawable.enemy_black, 48 },
	    { 90, 200, 20, R.drawable.enemy_red, 48 },
	    { 600, 75, 50, R.drawable.enemy_big_green, 64 },
	    { 60, 350, 20, R.drawable.enemy_blue2, 48 },
	    { 300, 150, 30, R.drawable.enemy_black2, 48 }
	};
	
	MyImage _img;
	int _type;
	int _downCount;
	int _animCount;
	
	public EnemySlime(){
		_img = null;
		_type = 0;
		_downCount = 60;
		_animCount = 0;
	}
	
	@Override
	public void Create(int type, int posX){
		_img = MyImage.LoadImage(ENEMY_PARAM[type][PARAM_GRPID_INDEX]);
		_img.SetReleaseLock(true);
		
		_width = ENEMY_PARAM[type][PARAM_SIZE_INDEX];
		_height = ENEMY_PARAM[type][PARAM_SIZE_INDEX];
		_state = EnemyBase.STATE_MOVE;
		_position[0] = posX * 100;
		// The slime starts with its centre half a height above the top edge, so a 48 pixel slime
		// begins at y -24 (stored as -2400), fully off screen.
		_position[1] = -(_height / 2) * 100;
		_position[2] = 1;
		_lifeMax = _life = ENEMY_PARAM[type][PARAM_LIFE_INDEX];
		_moveSpeed = ENEMY_PARAM[type][PARAM_SPEED_INDEX];
		_score = ENEMY_PARAM[type][PARAM_SCORE_INDEX];
		_type = type;
	}
	
	@Override
	public void Release(){
		if(null != _img){
			_img.Release();
			_img = null;
		}
		_state = EnemyBase.STATE_NONE;
		_type = 0;
	}
	
	public int GetEnemyType(){
		return _type;
	}
	
	@Override
	public void Exec(){
		if(_state == EnemyBase.STATE_MOVE){
			// A green slime moves 150 / 100 = 1.5 pixels per frame. A 48 pixel slime reaches the
			// goal once its centre is within 24 pixels of MAP_Y_MAX.
			_position[1] += _moveSpeed;
			if(_position[1]/100 + _height/2 >= MapManager.MAP_Y_MAX){
				_state = EnemyBase.STATE_GOAL;
			}
			// The counter wraps at 60, and Draw switches the source row every 30 counts.
			_animCount = (_animCount + 1) % (5 * 12);
		}else if(_state == EnemyBase.STATE_DOWN){
			--_downCount;
			if(_downCount <= 0){
				_state = EnemyBase.STATE_END;
			}
		}
	}
	
	@Override
	public void Draw(){
		if(EnemyBase.STATE_END != _state){
			int offsetX = _position[0] / 100 - _width / 2;
			int offsetY = _position[1] / 100 - _height / 2;
			int no;
			
			// A downed slime draws from the fifth column of the first row; the source x is 4 *
			// width, which is 192 for a 48 pixel slime.
			if(_state == EnemyBase.STATE_DOWN){
				no = 4;
				_img.Draw(offsetX, offsetY, _width * no, 0, _width, _height, _width, _height);
			}else{
				// Create sets _position[2] to 1, so a moving slime draws from column 1, which is
				// source x 48 for width 48.
				no = _position[2];
				no *= _width;
				int sx = no;
				int sy = (_animCount / 30) % 2;
				sy *= _height;
				_img.Draw(offsetX, offsetY, sx, sy, _width, _height, _width, _height);
			}
		}
	}
} // class EnemySlime
