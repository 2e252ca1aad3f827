/*
 * Turns Android touch events into per-pointer state that the game reads in its own units, by
 * subtracting a base offset, dividing by the screen rate and removing the status bar height.
 * Pointer ids are kept in press order: getters with no suffix follow the earliest listed pointer,
 * the _Order ones a later place, and the _ID ones a raw id. Update hit-tests each pointer against
 * the registered MyTouchRect objects on the current layer. It binds the pointer to the first rect
 * that contains it and calls that rect's down, long-touch or tap method according to the pointer's
 * state.
 */
package an.game.lib;

import android.view.MotionEvent;

/**
 * Static touch state for up to five pointers. OnTouchEvent records raw events and Update advances
 * them once per frame, so Initialize must run before either.
 * Events come on the UI thread and Update runs on the game's, so the two take turns.
 */
public class MyTouchEvent {
	//========================================================================
	// タッチ処理
	//========================================================================
	private static final int TOUCH_ID_MAX = 5;			// 最大ID
	/**
	 * A press goes DOWN, becomes MOVE in a later Update, then UP on release; Update turns UP or
	 * CANCEL into NONE once an Update sees no new event for it.
	 */
	public static final int TOUCH_STATE_NONE = 0;
	public static final int TOUCH_STATE_DOWN = 1;		// タッチ: 押下
	public static final int TOUCH_STATE_MOVE = 2;		// タッチ: 押下したまま移動
	public static final int TOUCH_STATE_UP = 3;			// タッチ: 離す
	public static final int TOUCH_STATE_CANCEL = 4;		// タッチ: キャンセル

	/**
	 * Indexed by pointer id, like the other arrays here except _touchIDIndexOrder; coordinates are
	 * stored in raw pixels.
	 */
	private static int[] _touchState = null;					// タッチ情報
	private static int[] _touchX = null;						// タッチX
	private static int[] _touchY = null;						// タッチY
	/**
	 * Position as of the last Update; Update subtracts it from the current position to get the
	 * per-frame movement.
	 */
	private static int[] _oldTouchX = null;					// 前回タッチX
	private static int[] _oldTouchY = null;					// 前回タッチY
	/**
	 * Raw-pixel movement over the last Update; the getters scale it, and Update uses it to break a
	 * rect binding.
	 */
	private static int[] _moveX = null;						// 移動量X
	private static int[] _moveY = null;						// 移動量Y
	/**
	 * Counts Updates while the pointer is held; reaching LONG_TOUCH_FRAME triggers the long-touch
	 * event.
	 */
	private static int[] _touchFrame = null;					// 押下し続けているフレーム
	/**
	 * Pointer ids in press order, packed from slot 0 with -1 in the empty tail; slot 0 is what the
	 * getters with no suffix read.
	 */
	private static int[] _touchIDIndexOrder = null;			// IDインデックスの順番
	/**
	 * Set by every event that touches the pointer and cleared at the end of each Update, so Update
	 * can tell whether anything arrived since the last frame.
	 */
	private static boolean[] _touchStateUpdate = null;		// タッチ情報、更新済み?
	/**
	 * Slot index in _touchRect of the rect this pointer is bound to, or -1.
	 */
	private static int[] _touchRectID = null;					// セットしているタッチ情報のID
	/**
	 * Update hit-tests only rects whose own layer number equals this.
	 */
	private static int _touchLayerNo = 0;					// タッチ判定対象にするレイヤー番号

	/**
	 * Compared squared against the last frame's raw movement: with 64, a move of (40, 50) gives
	 * 1600 + 2500 = 4100 >= 4096 and unbinds the pointer from its rect.
	 */
	private static int _touchCancelMove = 64;				// タッチをキャンセルさせる移動距離
	private static int _statusBarHeight = 0;				// ステータスバー
	/**
	 * Raw pixels per game unit; SetScreenRate keeps _screenRate2 as its reciprocal for the
	 * getters.
	 */
	private static float _screenRate = 1.0f;				// スクリーン比率

	// リアル比率
	private static float _screenRate2 = 1.0f;

	// スクリーン
	private static int _screenBaseX = 0;
	/**
	 * Raw-pixel origin of the game area, subtracted before scaling.
	 */
	private static int _screenBaseY = 0;				
	
	// ロングタッチとするフレーム数
	private static final int LONG_TOUCH_FRAME = 50;

	//========================================================================
	// タッチ判定定義
	//========================================================================
	// タッチ情報登録上限数
	private static final int TOUCH_RECT_MAX = 128;
	/**
	 * Registered rects; each rect's id is its index here, so an id stays fixed while other rects
	 * are added or removed.
	 */
	private static MyTouchRect[] _touchRect = null;

	//========================================================================
	// 初期化
	//========================================================================
	public static void Initialize(){
		// タッチ情報初期化
		_touchRect = new MyTouchRect[TOUCH_RECT_MAX];
		for( int ii = 0; ii < TOUCH_RECT_MAX; ii++ ){
			_touchRect[ii] = null;
		}
		
		_touchState = new int[TOUCH_ID_MAX];
		_touchX = new int[TOUCH_ID_MAX];
		_touchY = new int[TOUCH_ID_MAX];
		_oldTouchX = new int[TOUCH_ID_MAX];
		_oldTouchY = new int[TOUCH_ID_MAX];
		_moveX = new int[TOUCH_ID_MAX];
		_moveY = new int[TOUCH_ID_MAX];
		_touchFrame = new int[TOUCH_ID_MAX];
		_touchIDIndexOrder = new int[TOUCH_ID_MAX];
		_touchStateUpdate = new boolean[TOUCH_ID_MAX];
		_touchRectID = new int[TOUCH_ID_MAX];
		for( int ii = 0; ii < TOUCH_ID_MAX; ii++ ){
			_touchState[ii] = TOUCH_STATE_NONE;
            _touchX[ii] = 0;
            _touchY[ii] = 0;
            _oldTouchX[ii] = 0;
            _oldTouchY[ii] = 0;
            _moveX[ii] = 0;
            _moveY[ii] = 0;
            _touchFrame[ii] = 0;
			_touchIDIndexOrder[ii] = -1;
            _touchStateUpdate[ii] = false;
			_touchRectID[ii] = -1;
        }
	}

	//========================================================================
	// 解放
	//========================================================================
	public static void Release(){
		// Initialize must run again before OnTouchEvent or Update, which index these arrays
		// directly.
		if(_touchRect != null){
			for( int ii = 0; ii < TOUCH_RECT_MAX; ii++ ){
				_touchRect[ii] = null;
			}
			_touchRect = null;
		}
		_touchState = null;
		_touchX = null;
		_touchY = null;
		_oldTouchX = null;
		_oldTouchY = null;
		_moveX = null;
		_moveY = null;
		_touchFrame = null;
		_touchStateUpdate = null;
		_touchRectID = null;
	}
	
	//========================================================================
	// タッチ制御
	//========================================================================
	public static synchronized void OnTouchEvent(MotionEvent e){
		// MotionEvent 値チェック
	    final int action = e.getAction();
		// For POINTER_DOWN and POINTER_UP this is the index of the pointer that changed; for
		// ACTION_MOVE it is 0, so the id check below then looks at the event's first pointer.
		final int actionID = e.getActionIndex();
		final int pointerID = e.getPointerId(actionID);
		// Ids of TOUCH_ID_MAX and above have no slot, so the whole event is dropped.
		if(pointerID >= TOUCH_ID_MAX){
			MyLog.e("Motion", "ID_Over!!:" + pointerID);
			return;		
		}
		
        // Masking strips the pointer-index bits so that POINTER_DOWN and POINTER_UP match their
        // cases.
        switch (action & MotionEvent.ACTION_MASK) {
        // 最初のタッチ
        case MotionEvent.ACTION_DOWN:
            _touchState[pointerID] = TOUCH_STATE_DOWN;
            _touchX[pointerID] = _oldTouchX[pointerID] = (int)e.getX(actionID);
            _touchY[pointerID] = _oldTouchY[pointerID] = (int)e.getY(actionID);
            _moveX[pointerID] = 0;
            _moveY[pointerID] = 0;
            // Movement and frame count restart here, so long-touch timing counts from this press.
            _touchFrame[pointerID] = 0;
            _touchStateUpdate[pointerID] = true;
			// Deleting first moves this id to the end of the order, since AddTouchIDIndexOrder
			// leaves an id that is already listed where it is.
			DeleteTouchIDIndexOrder( pointerID );
			AddTouchIDIndexOrder( pointerID );
            MyLog.d("Motion", "ACTION_DOWN" + (int)e.getX() + ":" + (int)e.getY());
            break;

        case MotionEvent.ACTION_UP:
            _touchState[pointerID] = TOUCH_STATE_UP;
            _touchX[pointerID] = (int)e.getX(actionID);
            _touchY[pointerID] = (int)e.getY(actionID);
            // The id stays in the order, so the getters still see the UP and its release point
            // until Update turns it into NONE.
            _touchStateUpdate[pointerID] = true;
            MyLog.d("Motion", "ACTION_UP:" + (int)e.getX() + ":" + (int)e.getY());
            break;

        case MotionEvent.ACTION_CANCEL:
            // All five slots are cancelled, including unused ones, and each loses its order place
            // and rect binding; Update turns them into NONE once an Update passes with no new
            // event.
            for(int ii = 0; ii < TOUCH_ID_MAX; ii++){
            	_touchState[ii] = TOUCH_STATE_CANCEL;
                _touchX[ii] = 0;
                _touchY[ii] = 0;
                _moveX[ii] = 0;
                _moveY[ii] = 0;
                _touchStateUpdate[ii] = true;
				_touchRectID[ii] = -1;
				DeleteTouchIDIndexOrder( ii );
            }
            MyLog.d("Motion", "ACTION_CANCEL");
            break;
            
        case MotionEvent.ACTION_MOVE:
            final int count = e.getPointerCount();
            // Every pointer in the event is updated, not only the one at the action index.
            for(int ii = 0; ii < count; ii++){
            	final int pointer = e.getPointerId(ii);
            	if(pointer < TOUCH_ID_MAX ){
            		// A DOWN that Update has not seen yet stays DOWN, so the press still binds its rect.
            		if(_touchState[pointer] != TOUCH_STATE_DOWN || !_touchStateUpdate[pointer]){
            			_touchState[pointer] = TOUCH_STATE_MOVE;
            		}
                    // Only the current position changes; Update measures the movement against
                    // _oldTouchX and _oldTouchY.
                    _touchX[pointer] = (int)e.getX(ii);
                    _touchY[pointer] = (int)e.getY(ii);
                    _touchStateUpdate[pointer] = true;
            	 }
            }
            MyLog.d("Motion", "ACTION_MOVE" + (int)e.getX() + ":" + (int)e.getY());
            break;
            
        case MotionEvent.ACTION_POINTER_DOWN:
            _touchState[pointerID] = TOUCH_STATE_DOWN;
            _touchStateUpdate[pointerID] = true;
            // As with ACTION_DOWN, the old position starts at the press, so no movement is reported.
            _touchX[pointerID] = _oldTouchX[pointerID] = (int)e.getX(actionID);
            _touchY[pointerID] = _oldTouchY[pointerID] = (int)e.getY(actionID);
			// Unlike ACTION_DOWN there is no delete first, so an id still listed from an earlier
			// press keeps its old place.
			AddTouchIDIndexOrder( pointerID );
            MyLog.d("Motion", "ACTION_POINTER_DOWN");
            break;
            
        case MotionEvent.ACTION_POINTER_UP:
            _touchState[pointerID] = TOUCH_STATE_UP;
            _touchStateUpdate[pointerID] = true;
            _touchX[pointerID] = (int)e.getX(actionID);
            _touchY[pointerID] = (int)e.getY(actionID);
            MyLog.d("Motion", "ACTION_POINTER_UP");
            break;
            
        default:
        	break;
        }
	}

	/**
	 * Appends the id at the first free place unless it is already listed; ids are distinct and
	 * below TOUCH_ID_MAX, so the five places always suffice.
	 */
	private static void AddTouchIDIndexOrder( int id ){
		for( int ii = 0; ii < TOUCH_ID_MAX; ii++ ){
			if(_touchIDIndexOrder[ii] == id ){
				return;
			}
		}
		for( int ii = 0; ii < TOUCH_ID_MAX; ii++ ){
			if(_touchIDIndexOrder[ii] < 0 ){
				_touchIDIndexOrder[ii] = id;
				return;
			}
		}
	}
	/**
	 * Removes the id and shifts later ids left to keep the order packed: deleting 0 from [2, 0, 3,
	 * -1, -1] gives [2, 3, -1, -1, -1]; an unlisted id changes nothing.
	 */
	private static void DeleteTouchIDIndexOrder( int id ){
		for( int ii = 0; ii < TOUCH_ID_MAX; ii++ ){
			if(_touchIDIndexOrder[ii] == id ){
				for( int jj = ii; jj < TOUCH_ID_MAX-1; jj++ ){
					_touchIDIndexOrder[jj] = _touchIDIndexOrder[jj+1];
				}
				_touchIDIndexOrder[TOUCH_ID_MAX-1] = -1;
				return;
			}
		}
	}

	//========================================================================
	// Set
	//========================================================================
	public static void SetScreenBasePosition(int x, int y){
		_screenBaseX = x;
		_screenBaseY = y;
	}
	public static int GetScreenBasePositionX(){
		return _screenBaseX;
	}
	public static int GetScreenBasePositionY(){
		return _screenBaseY;
	}

	public static void SetScreenRate(float f){
		_screenRate = f;
		// With rate 2.0 the reciprocal is 0.5, so a raw 300 with base 100 reads as 100.
		_screenRate2 = 1.0f / _screenRate;
	}
	public static void SetTouchCancelMove(int v){
		_touchCancelMove = v;
	}
	public static float GetScreenRate(){
		return _screenRate;
	}

	/**
	 * With no pointer listed, slot 0 holds -1 and the result is TOUCH_STATE_NONE.
	 */
	public static int GetTouchState(){
		return GetTouchState_ID(_touchIDIndexOrder[0]);
	}
	/**
	 * order must be 0 to TOUCH_ID_MAX - 1 because it indexes the order array directly; the same
	 * holds for every _Order method.
	 */
	public static int GetTouchState_Order( int order ){
		return GetTouchState_ID(_touchIDIndexOrder[order]);
	}
	public static int GetTouchState_ID( int id ){
		return id >= 0 ? _touchState[id] : TOUCH_STATE_NONE;
	}

	// マルチタッチ ( 2つをタップ ) 判定
	public static boolean GetMultiTap(){
		boolean down = false;
		int touchCount = 0;
		for( int ii = 0; ii < TOUCH_ID_MAX; ii++ ){
			if( _touchState[ii] == MyTouchEvent.TOUCH_STATE_DOWN ){
				down = true;
				touchCount++;
			}
			else if( _touchState[ii] == MyTouchEvent.TOUCH_STATE_MOVE ){
				touchCount++;
			}
		}
		if(down && touchCount >= 2 ){
			return true;
		}
		return false;
	}
	// タッチ押下し続けているか
	public static boolean CheckTouchKeep(){
		return CheckTouchKeep_ID(_touchIDIndexOrder[0]);
	}
	public static boolean CheckTouchKeep_Order( int order ){
		return CheckTouchKeep_ID(_touchIDIndexOrder[order]);
	}
	/**
	 * Held means DOWN or MOVE; UP, CANCEL and NONE are not held.
	 */
	public static boolean CheckTouchKeep_ID( int id ){
		return 
			( id >= 0 ) &&
			( _touchState[id] == TOUCH_STATE_DOWN || _touchState[id] == TOUCH_STATE_MOVE );
	}
	
	public static int GetTouchX(){
		return GetTouchX_ID(_touchIDIndexOrder[0]);
	}
	public static int GetTouchX_Order( int order ){
		return GetTouchX_ID(_touchIDIndexOrder[order]);
	}
	public static int GetTouchX_ID( int id ){
		// Truncates toward zero; an id of -1 yields 0, which is also a valid position.
		return id >= 0 ? (int)( _screenRate2 * ( _touchX[id] - _screenBaseX ) ) : 0;
	}
	public static int GetTouchY(){
		return GetTouchY_ID(_touchIDIndexOrder[0]);
	}
	public static int GetTouchY_Order( int order ){
		return GetTouchY_ID(_touchIDIndexOrder[order]);
	}
	public static int GetTouchY_ID( int id ){
		// Raw 500, base 0, rate 2.0 and a status bar of 24 give 250 - 24 = 226.
		return id >= 0 ? (int)( _screenRate2 * ( _touchY[id] - _screenBaseY ) ) - _statusBarHeight : 0;
	}
	
	public static int GetMoveX(){
		return GetMoveX_ID(_touchIDIndexOrder[0]);
	}
	public static int GetMoveX_Order( int order ){
		return GetMoveX_ID(_touchIDIndexOrder[order]);
	}
	public static int GetMoveX_ID( int id ){
		// Only the scale applies, since the base offset cancels out of a difference.
		return id >= 0 ? (int)( _screenRate2 * _moveX[id] ) : 0;
	}
	public static int GetMoveY(){
		return GetMoveY_ID(_touchIDIndexOrder[0]);
	}
	public static int GetMoveY_Order( int order ){
		return GetMoveY_ID(_touchIDIndexOrder[order]);
	}
	public static int GetMoveY_ID( int id ){
		return id >= 0 ? (int)( _screenRate2 * _moveY[id] ) : 0;
	}
	public static void SetStatusBarHeight( int h ){
		_statusBarHeight = h;
	}

	public static int GetTouchRectID(){
		return GetTouchRectID_ID(_touchIDIndexOrder[0]);
	}
	public static int GetTouchRectID_Order( int order ){
		return GetTouchRectID_ID(_touchIDIndexOrder[order]);
	}
	public static int GetTouchRectID_ID( int id ){
		return id < 0 ? -1 : _touchRectID[id];
	}

	// タッチ判定位置総合レイヤー
	public static void SetTouchLayerNo( int no ){
		_touchLayerNo = no;
	}
	public static int GetTouchLayerNo(){
		return _touchLayerNo;
	}

	/**
	 * This and the _Order form skip the held check, so a pointer in UP still matches at its
	 * release point; CheckTouchPosition_ID requires DOWN or MOVE.
	 */
	public static boolean CheckTouchPosition( int x, int y, int w, int h ){
		return checkTouchPosition_ID( _touchIDIndexOrder[0], x, y, w, h );
	}
	public static boolean CheckTouchPosition_Order( int order, int x, int y, int w, int h ){
		return checkTouchPosition_ID( _touchIDIndexOrder[order], x, y, w, h );
	}
	public static boolean CheckTouchPosition_ID( int id, int x, int y, int w, int h ){
		return ( !CheckTouchKeep_ID(id) ) ? false : checkTouchPosition_ID(id, x, y, w, h);
	}
	/**
	 * Half-open test in game units: x 10 and w 20 accept 10 to 29. Update uses this form so that
	 * an UP pointer can still land on its rect.
	 */
	private static boolean checkTouchPosition_ID( int id, int x, int y, int w, int h ){
		return 
			( id >= 0 ) &&
			( GetTouchX_ID(id) >= x ) && 
			( GetTouchX_ID(id) < x + w ) &&
			( GetTouchY_ID(id) >= y ) &&
			( GetTouchY_ID(id) < y + h );
	}

	//========================================================================
	// タッチ範囲処理
	//========================================================================
	public static void AddTouchRect( MyTouchRect rect ){
		// Takes the first free slot and writes that index into the rect as its id; with all 128
		// slots taken nothing is stored and the rect keeps its old id.
		for( int ii = 0; ii < TOUCH_RECT_MAX; ii++ ){
			if( _touchRect[ii] == null ){
				_touchRect[ii] = rect;
				_touchRect[ii].SetTouchRectID(ii);
				break;
			}
		}
	}
	/**
	 * Finds the slot by the rect's id and resets that id to -1; a pointer still bound to it is
	 * unbound by the next Update, which no longer finds the rect.
	 */
	public static void DeleteTouchRect( MyTouchRect rect ){
		final int id = rect.GetTouchRectID();
		for( int ii = 0; ii < TOUCH_RECT_MAX; ii++ ){
			if( _touchRect[ii] == null || id != _touchRect[ii].GetTouchRectID() ){
				continue;
			}
			_touchRect[ii].SetTouchRectID(-1);
			_touchRect[ii] = null;
			break;
		}
	}
	
	//========================================================================
	// 制御
	//========================================================================
	public static synchronized void Update(){
		// タッチ情報ループ
		for( int tindex = 0; tindex < TOUCH_ID_MAX; tindex++ ){
			// タッチキャンセル判定
			if( (_moveX[tindex]*_moveX[tindex] + _moveY[tindex]*_moveY[tindex]) >= (_touchCancelMove*_touchCancelMove) ) {
				_touchRectID[tindex] = -1;
			}
			// 離した後に更新が無い場合はID無効
			if( _touchState[tindex] == TOUCH_STATE_UP && !_touchStateUpdate[tindex] ){
				_touchRectID[tindex] = -1;
			}
			
			// タッチ中の場合
			if(_touchRect != null && (_touchState[tindex] == TOUCH_STATE_DOWN || _touchRectID[tindex] >= 0) ){
				boolean touchCheckFlag = false;
				MyLog.d("Update", "RectCheck:" + _touchState[tindex] + ":" + _touchX[tindex] + ":" + _touchY[tindex] + ":ID:" + _touchRectID[tindex]);
				// Rects are tried in slot order and the first match wins, so where rects overlap
				// the lower slot takes the press.
				for( int ii = 0; ii < TOUCH_RECT_MAX; ii++ ){
					// タッチ判定有効のありでかつタッチ判定レイヤーが同じ位置かどうか
					if( _touchRect[ii] == null || !_touchRect[ii].GetTouchEnable() || _touchRect[ii].GetTouchLayerNo() != _touchLayerNo ){
						continue;
					}
					// 指定IDが指定あり、かつ登録されているタッチIDと一致してない場合
					if( _touchRectID[tindex] >= 0 && _touchRectID[tindex] != _touchRect[ii].GetTouchRectID() ){
						continue;
					}
					// タッチ判定内外判定
					if( !checkTouchPosition_ID( tindex, _touchRect[ii].GetPositionX(), _touchRect[ii].GetPositionY(),
							_touchRect[ii].GetWidth(), _touchRect[ii].GetHeight() ) ){
						continue;
					}
					MyLog.d("Update", "RectIn:"+_touchRect[ii].GetTouchRectID());
					touchCheckFlag = true;
					// 該当した情報を保持
					_touchRectID[tindex] = _touchRect[ii].GetTouchRectID();
					if(_touchState[tindex] == TOUCH_STATE_DOWN){
						if(_touchRect[ii].TouchDownEvent()){
							// イベントがtrueを返したらタッチIDを消す
							touchCheckFlag = false;
						}
						MyLog.d("Update", "Down");
					}
					else if(_touchState[tindex] == TOUCH_STATE_UP){
						_touchRect[ii].TapEvent();
						MyLog.d("Update", "Up");
					}
					else if(_touchFrame[tindex] >= LONG_TOUCH_FRAME ){
						if(_touchRect[ii].LongTouchEvent()){
							// イベントがtrueを返したらタッチIDを消す
							touchCheckFlag = false;
						}
						MyLog.d("Update", "Long");
					}
					else {
						MyLog.d("Update", "Push");
					}
					break;
				}

				if( !touchCheckFlag ){
					if( _touchRectID[tindex] >= 0 ){
						MyLog.d("Update", "XXX:" + _touchRectID[tindex]);
					}
					// Clears the binding when no rect matched or a callback asked for it, so the
					// pointer reaches no rect until it is pressed again.
					_touchRectID[tindex] = -1;
				}
			}
			// タップ情報更新
			if( CheckTouchKeep_ID(tindex) ||  (_touchState[tindex] == TOUCH_STATE_UP && !_touchStateUpdate[tindex]) ){
				_moveX[tindex] = _touchX[tindex] - _oldTouchX[tindex];
				_moveY[tindex] = _touchY[tindex] - _oldTouchY[tindex];
				_oldTouchX[tindex] = _touchX[tindex];
				_oldTouchY[tindex] = _touchY[tindex];
				_touchFrame[tindex]++;
			}
			else {
				_moveX[tindex] = 0;
				_moveY[tindex] = 0;
				_touchFrame[tindex] = 0;
			}

			// タッチ情報更新が無かった場合
			if( !_touchStateUpdate[tindex] ){
				if(_touchState[tindex] == TOUCH_STATE_DOWN ){
					_touchState[tindex] = TOUCH_STATE_MOVE;
				}
				else if( _touchState[tindex] != TOUCH_STATE_MOVE ){
					if( _touchState[tindex] != TOUCH_STATE_NONE ){
						DeleteTouchIDIndexOrder( tindex );
					}
					_touchState[tindex] = TOUCH_STATE_NONE;
				}
			}
			// Cleared for every slot so that the next Update can tell whether an event arrived in
			// between.
			_touchStateUpdate[tindex] = false;
		}
	}
}
