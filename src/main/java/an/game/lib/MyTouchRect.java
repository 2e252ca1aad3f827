/*
 * Describes a rectangle that MyTouchEvent hit-tests on one layer, with down, long-touch and tap
 * callbacks that subclasses can override. The boolean returned by the down and long-touch
 * callbacks tells MyTouchEvent whether to unbind the pointer. AddTouchRect and DeleteTouchRect
 * write the id. The protected icon helpers run a press animation: SetIconTouchScale starts it,
 * each ExecIconTouchScale call advances it one step, and DrawIconTouchScale draws the image shrunk
 * about its centre until the count reaches its maximum.
 */
package an.game.lib;

public class MyTouchRect {
	//========================================================================
	// 定義
	//========================================================================
	protected static final int ICON_TOUCH_DEFAULT_COUNT = 10;			// 縮小するまでのフレーム
	protected static final float ICON_TOUCH_DEFAULT_SCALE = 0.7f;		// 縮小率

	//========================================================================
	// 変数
	//========================================================================
	private int _touchRectId = -1;			// タッチ判定ID

	protected boolean _touchEnable = true;	// タッチ判定有効
	protected int _touchLayerNo = 0;		// タッチ判定を実施するレイヤー番号
	/**
	 * Position and size are in the game units that MyTouchEvent's getters return.
	 */
	protected int _positionX;
	protected int _positionY;
	protected int _width;
	protected int _height;

	// アイコンスケール
	private int _iconTouchCount = 0;
	/**
	 * Zero means no animation is running.
	 */
	private int _iconTouchCountMax = 0;
	private float _iconTouchScale = 0.0f;

	// コンストラクタ
	public MyTouchRect(){
	}

	// コンストラクタ
	public MyTouchRect( int x, int y, int w, int h ){
		SetRect( x, y, w, h );
	}

	// 情報セット
	public void SetRect( int x, int y, int w, int h ){
		_positionX = x;
		_positionY = y;
		_width = w;
		_height = h;
	}

	public void SetPositionX( int x ){
		_positionX = x;
	}
	public void SetPositionY( int y ){
		_positionY = y;
	}
	public void SetWidth( int w ){
		_width = w;
	}
	public void SetHeight( int w ){
		_height = w;
	}

	public int GetPositionX(){
		return _positionX;
	}
	public int GetPositionY(){
		return _positionY;
	}
	public int GetWidth(){
		return _width;
	}
	public int GetHeight(){
		return _height;
	}

	// 内部ID情報セット
	public void SetTouchRectID( int id ){
		_touchRectId = id;
	}
	
	// 内部ID情報取得
	public int GetTouchRectID(){
		return _touchRectId;
	}

	// 当たり判定レイヤーNo
	public void SetTouchLayerNo( int no ){
		_touchLayerNo = no;
	}
	public int GetTouchLayerNo(){
		return _touchLayerNo;
	}

	// タッチ判定取得
	public boolean GetTouchEnable(){
		return _touchEnable;
	}
	
	// タッチ判定有効
	public void SetTouchEnable(boolean enable){
		_touchEnable = enable;
	}
	
	// タッチイベント処理
	public boolean TouchDownEvent(){
		// false keeps the pointer bound, so later Updates can deliver the long touch and the tap.
		return false;	// 処理中にタッチIDクリアを行う/行わない
	}
	// 長押しした時のイベント処理
	public boolean LongTouchEvent(){
		// true unbinds the pointer, so the long touch fires once and no tap follows.
		return true;	// 処理中にタッチIDクリアを行う/行わない
	}
	// タッチ後、外れた時のイベント処理
	public boolean TapEvent(){
		// MyTouchEvent.Update ignores this result.
		return true;
	}

	// 指定ボタン縮小通知処理
	protected void SetIconTouchScale(){
		SetIconTouchScale( ICON_TOUCH_DEFAULT_COUNT, ICON_TOUCH_DEFAULT_SCALE );
	}
	protected void SetIconTouchScale( int count, float scale ){
		_iconTouchCount = 0;
		_iconTouchCountMax = count;
		_iconTouchScale = scale;
	}
	protected boolean IsIconTouchScale(){
		return _iconTouchCountMax > _iconTouchCount;
	}
	protected void ExecIconTouchScale(){
		if( _iconTouchCountMax > _iconTouchCount ){
			_iconTouchCount++;
		}
	}
	// 指定イメージ縮小描画
	protected void DrawIconTouchScale( MyImage img, int posx, int posy ){
		if(img == null){
			return;
		}
		DrawIconTouchScale( img, posx, posy, 0, 0, img.GetWidth(), img.GetHeight(), img.GetWidth(), img.GetHeight() );
	}
	protected void DrawIconTouchScale( MyImage img, int posx, int posy, int imgx, int imgy, int imgw, int imgh, int width, int height ){
		if(img == null){
			return;
		}
		int wdefx = 0;
		int wdefy = 0;
		if( _iconTouchCountMax > _iconTouchCount ){
			// With max 10 and scale 0.7, count 0 gives 0.3, so a 100-wide image loses 30 and is
			// drawn 70 wide; count 5 gives 0.15 and 85 wide; at count 10 it is full size.
			float scale = (1.0f - _iconTouchScale) * ( _iconTouchCountMax - _iconTouchCount ) / _iconTouchCountMax;
			wdefx = (int)(width * scale);
			wdefy = (int)(height * scale);
		}
		// Offsetting by half the shrink keeps the image centred on its full-size place.
		img.Draw(posx + wdefx / 2, posy + wdefy / 2, imgx, imgy, imgw, imgh, width - wdefx, height - wdefy);
	}
}
