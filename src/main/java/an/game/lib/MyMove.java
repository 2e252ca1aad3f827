/*
 * Moves a point from a start to an end coordinate over a fixed number of frames, at even, rising
 * or falling speed. SetMove stores the path and resets the frame counter. Each Exec call then
 * moves one frame on and recomputes the position that GetX and GetY return. IsMoving stays true
 * until Exec has run endFrame times.
 */
package an.game.lib;

/* ==================================================================== */
/* 移動プログラム                                                       */
/*                                                                      */
/* -------------------------------------------------------------------- */
/* 動きを滑らかに                                                       */
/*                                                                      */
/* ==================================================================== */
public class MyMove {
    /* 移動状態 */
    public static final int MOVE_TYPE_NORMAL = 0;
    public static final int MOVE_TYPE_SPEED_UP = 1;
    public static final int MOVE_TYPE_SPEED_DOWN = 2;
    
    private int _moveType = 0;      //移動状態
    private int _startX = 0;        //開始座標X
    private int _startY = 0;        //開始座標Y
    private int _endX = 0;          //終了座標X
    private int _endY = 0;          //終了座標Y
    private int _endFrame = 0;      //終了フレーム
    private int _nowX = 0;          //現在座標X
    private int _nowY = 0;          //現在座標Y
    private int _nowFrame = 0;      //現在フレーム
    
    /* 移動設定
     * @param startX 開始座標X
     * @param startY 開始座標Y
     * @param endX 終了座標X
     * @param endY 終了座標Y
     * @param endFrame 移動フレーム数
     * @param moveType 移動状態
     */
    public void SetMove(int startX , int startY , int endX , int endY , int endFrame , int moveType){
        _startX = startX;
        _startY = startY;
        _endX = endX;
        _endY = endY;
        _endFrame = endFrame;
        _moveType = moveType;
        
        _nowX = startX;
        _nowY = startY;
        _nowFrame = 0;
    }
    
    /* 現在のX座標を取得
     * @return X座標
     */
    public int GetX(){
        return _nowX;
    }

    /* 現在のY座標を取得
     * @return Y座標
     */
    public int GetY(){
        return _nowY;
    }

    /* 現在移動中か
     * @return 移動中はtrue、そうでない場合はfalse
     */
    public boolean IsMoving(){
        // False right after SetMove when endFrame is zero or negative, so such a move counts as
        // already finished.
        return (_endFrame > _nowFrame);
    }

    /* 動作実行 */
    public void Exec(){
        // With endFrame zero or less, Exec does nothing and the point stays at the start, so the
        // division below never sees zero.
        if(_nowFrame< _endFrame){
            // Both counts start equal, so an unknown moveType makes the ratio 1 and jumps straight
            // to the end on the first frame.
            int nowCount = _endFrame;
            int endCount = _endFrame;
            
            _nowFrame ++;
            
            switch(_moveType){
                case MOVE_TYPE_NORMAL:
                    nowCount = _nowFrame;
                    endCount = _endFrame;
                    break;
                case MOVE_TYPE_SPEED_UP:
                    // Triangular sums make the steps grow: with endFrame 4, endCount is 10 and
                    // nowCount runs 1, 3, 6, 10.
                    nowCount = (_nowFrame + 1) * _nowFrame / 2;
                    endCount = (_endFrame + 1) * _endFrame / 2;
                    break;
                case MOVE_TYPE_SPEED_DOWN:
                    // The counts run the other way, so steps shrink: with endFrame 4, nowCount
                    // becomes 10-6=4, then 7, 9, 10.
                    nowCount = (_endFrame - _nowFrame + 1) * (_endFrame - _nowFrame) / 2;
                    endCount = (_endFrame + 1) * _endFrame / 2;
                    nowCount = endCount - nowCount;
                    break;
            }
            
            // Multiplying before dividing keeps integer precision, and the last frame gives
            // nowCount == endCount, landing exactly on the end. Example: start 0, end 100, normal,
            // endFrame 4 gives 25, 50, 75, 100.
            _nowX = (_endX - _startX) * nowCount / endCount + _startX;
            _nowY = (_endY - _startY) * nowCount / endCount + _startY;
        }
    }
}
