package an.game.lib;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/* ************************************************************ */
/* 画像管理クラス	 											*/
/* ------------------------------------------------------------ */
/*  画像の読み込み、表示を行う									*/
/* ------------------------------------------------------------ */ 
public class MyImage {
	
	/**
	 * The default canvas is what ResetCanvas returns to. SetCanvas only changes the current
	 * target.
	 */
	private static Canvas _defaultCanvas = null;		//デフォルト描画マップ 
	private static Canvas _targetCanvas = null;			//現在の描画対象マップ 
	
	private static int _gameScreenWidth = 1;			//ゲーム画面幅 
	private static int _gameScreenHeight = 1;			//ゲーム画面高さ
	
	private static int _imageMax = 0;						//画像最大値 
	private static MyImage[] _imgBuffer = null;				//画像バッファ 
	
	
	private Bitmap _img = null;							//画像 
	private Bitmap _grayImg = null;						//モノクロ画像 
	private Bitmap _defaultImg = null;					//デフォルトの画像 
	private Paint _paint = null;						//描画データ 
	private int _width = 0;								//幅 
	private int _height = 0;							//高さ 
	
	private float _degree = 0;							//回転(ディグリー) 
	private float _centerX = 0;							//回転中心(x座標)
	private float _centerY = 0;							//回転中心(y座標)
	
	private Rect _srcRect = null;						//描画用矩形(コピー元)
	private Rect _dstRect = null;						//描画用矩形(コピー先)
	
	private int _id = 0;								//画像ID
	
	/**
	 * This counts holders that came through LoadImage. CreateImage and GetMyImage leave it at
	 * zero, so their first Release takes it to -1 and frees the image.
	 */
	private int _referenceCount = 0;					//リファレンスカウンタ
	
	/**
	 * While this is set, release does nothing. The image stays buffered and reachable by LoadImage
	 * until ClearReleaseFlag or ClearReleaseFlagAll retries the release.
	 */
	private boolean _releaseLock = false;				//リリースロックフラグ
	/**
	 * While this is set, release drops this object's reference to the bitmap but does not recycle
	 * it.
	 */
	private boolean _imgReleaseLock = false;		//画像リリースロック
	
	/* instance構築不可 */
	private MyImage(){}
	
	/*イメージ読み込み（非public）*/
	private MyImage(int id){
		load(id);
	}
	
	/*イメージ解放*/
	public void Release(){
		// A released image has a null bitmap, so calling Release again does not push the count
		// lower.
		if(_img != null){
			//リファレンスカウンタを減らす
			_referenceCount--;
			
			//解放を試みる
			release();
		}
	}
	
	/*イメージ解放2（非public）*/
	private void release(){
		//ロックされている場合は解放しない
		if(_releaseLock == true){
			return;
		}
		
		//リファレンスが0にならないと解放しない
		if(_referenceCount > 0){
			return;
		}
		
		//イメージバッファから削除
		for(int i = 0; i < _imageMax; i++){
			// Buffer entries are matched by resource id. Images with id -1 from CreateImage or
			// GetMyImage are never registered, so this finds nothing for them.
			if(_imgBuffer[i] != null && _imgBuffer[i]._id == _id){
				_imgBuffer[i] = null;
				break;
			}
		}
		
		//イメージロックされている場合はリリースしない
		
		//イメージ解放
		if(_img != null && _imgReleaseLock == false){
			_img.recycle();
		}
		_img = null;
		
		//グレー化画像の解放
		if(_grayImg != null){
			_grayImg.recycle();
			_grayImg = null;
		}
		
		_defaultImg = null;
		
		_paint = null;
		_width = 0;
		_height = 0;
		
		MyLog.d("MyImage", "Release:"+_id);
		
		//管理用変数初期化
		_referenceCount = 0;
		_id = 0;
		
		// Only this lock needs clearing, because the release lock must already be false to get
		// here.
		_imgReleaseLock = false;
		
		_srcRect = null;
		_dstRect = null;
		
		//計算変数初期化
		ResetParameter();
	}

	
	/* 静的初期化処理 
	 * @param imageMax イメージバッファ数 0にするとバッファは使用されない
	 */
	public static void Initialize(int imageMax){
		//イメージバッファの確保
		_imageMax = imageMax;
		
		// An imageMax of 0 skips every buffer loop, so each LoadImage decodes its own copy.
		_imgBuffer = new MyImage[_imageMax];
		
		for(int i = 0; i < _imageMax; i++){
			_imgBuffer[i] = null;
		}
	}

	/* 終了処理 */
	public static void Destroy(){
		for(int i = 0; i < _imageMax; i++){
			if(_imgBuffer[i] != null){
				// Forcing the count to zero frees the image whatever holders remain, unless its
				// release lock is set. The slot is emptied either way.
				_imgBuffer[i]._referenceCount = 0;
				_imgBuffer[i].Release();
				_imgBuffer[i] = null;
			}
		}
	}
	
	/* ゲーム画面サイズセッティング
	 * @param width ゲーム画面幅
	 * @param height ゲーム画面高さ
	 */
	public static void SetGameScreenSize(int width , int height){
		_gameScreenWidth = width;
		_gameScreenHeight = height;
	}

	/* ゲーム画面幅取得 
	 * @return ゲーム画面幅
	 */
	public static int GetGameScreenWidth(){
		return _gameScreenWidth;
	}
	
	/* ゲーム画面高さ取得
	 * @return ゲーム画面高さ
	 */
	public static int GetGameScreenHeight(){
		return _gameScreenHeight;
	}


	/* 解放フラグクリア */
	public static void ClearReleaseFlag(int id){
		for(int i = 0; i < _imageMax; i++){
			if(_imgBuffer[i] != null && _imgBuffer[i]._id == id){
				//ロック解除
				_imgBuffer[i].SetReleaseLock(false);
				
				//イメージの解放を試みる
				_imgBuffer[i].release();
				break;
			}
		}
	}

	
	/* 全画像の解放フラグクリア */
	public static void ClearReleaseFlagAll(){
		MyLog.d("MyImage", "ClearReleaseFlagAll");
		for(int i = 0; i < _imageMax; i++){
			if(_imgBuffer[i] != null){
			//ロック解除
				_imgBuffer[i].SetReleaseLock(false);
				
				_imgBuffer[i].release();
			}
		}
	}
	

	/*デフォルトキャンバスをセット
	 * @param c セットするCanvas
	 */
	public static void SetDefaultCanvas(Canvas c){
		_defaultCanvas = c;
		_targetCanvas = _defaultCanvas;
	}

	/*キャンバスのセット	
	 * @param c セットするCanvas
	 */
	public static void SetCanvas(Canvas c){
		_targetCanvas = c;
	}

	/*キャンバス取得	
	 * @return 現在設定されてるCanvas
	 */
	public static Canvas GetCanvas(){
		return _targetCanvas;
	}
	
	/*キャンバスリセット */
	public static void ResetCanvas(){
		_targetCanvas = _defaultCanvas;
	}
	
	/* イメージ生成（新規作成）
	 * @param width 幅
	 * @param height 高さ
	 * @param config 色のコンフィグ
	 * @return 作成された画像
	 */
	public static MyImage CreateImage(int width , int height , Bitmap.Config config){
		MyImage img = new MyImage();
		
		img._img = Bitmap.createBitmap(width, height, config);
		// Id -1 keeps the image out of buffer lookups, so its lifetime belongs to the caller.
		img._id = -1;
		img._width = img._img.getWidth();
		img._height = img._img.getHeight();
		img._paint = new Paint();
		img._defaultImg = img._img;
		
		img._srcRect = new Rect();
		img._dstRect = new Rect();
		
		return img;
	}

	/* BitmapをMyImageに入れ替える 
	 * @param bmp 入れるBitmap
	 * @return MyImage
	 * */
	public static MyImage GetMyImage(Bitmap bmp){
		
		MyImage img = new MyImage();
		
		img._img = bmp;
		img._id = -1;
		img._width = img._img.getWidth();
		img._height = img._img.getHeight();
		img._paint = new Paint();
		img._defaultImg = img._img;
		
		img._srcRect = new Rect();
		img._dstRect = new Rect();
		
		return img;
	}

	
	/*イメージ読み込み
	 * @param id 読み込み画像のID (R.drawable.idなど)
	 * @return 読み込みしたImage
	 */
	public static MyImage LoadImage(int id){
		MyImage img = null;
		
		for(int i = 0; i < _imageMax; i++){
			//対象IDがバッファにストックされている場合
			if(_imgBuffer[i] != null && _imgBuffer[i]._id == id){
				img = _imgBuffer[i];
				img._referenceCount++;
				break;
			}
		}
		if(img == null){
			//新規読み込み
			img = new MyImage(id);
		}
		
		return img;
	}
	
	/*イメージ読み込み2（非public）
	 * @param id 読み込み画像のID (R.drawable.idなど)
	 */
	private void load(int id){
		Resources res = MyContext.GetContext().getResources();
		_img = BitmapFactory.decodeResource(res, id);
		_width = _img.getWidth();
		_height = _img.getHeight();
		_paint = new Paint();
		
		_srcRect = new Rect();
		_dstRect = new Rect();
		
		_referenceCount = 1;
		_id = id;
		
		_defaultImg = _img;
		
		//Imageバッファに登録
		for(int i = 0; i < _imageMax; i++){
			if(_imgBuffer[i] == null){
				_imgBuffer[i] = this;
				break;
			}
		}
		
		MyLog.d("MyImage", "load:"+_id);
	}
	
	/* グレイ画像に変換
	 * @param rate　輝度調整値
	 */
	public void CreateGrayImage(float rate){
		//元画像がnullの場合無視する
		//すでにグレイ画像が存在する場合も無視する
		if(_img == null || _grayImg != null){
			return;
		}
		
		Bitmap temp = _img;
		
		// The gray bitmap is built once at the source size. Later calls return early until release
		// frees it.
		_grayImg = Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_8888);
		
		//BitmapがImutableの場合コピーを作成
		if(!_img.isMutable()){
			temp = _img.copy(Bitmap.Config.ARGB_8888, true);
		}
		
		
		
		int max = _width * _height;
		int pixels[] = new int[max];
		
		temp.getPixels(pixels, 0, _width, 0, 0, _width, _height);
		
		for(int i = 0; i < max; i++){
			int r = (pixels[i] >> 16) & 0xff;
			int g = (pixels[i] >> 8) & 0xff;
			int b = pixels[i] & 0xff;
			
			// The weights sum to about 1, so gray stays within 0..255 before scaling. White
			// (255,255,255) gives 255.
			int color = (int)((float)r * 0.298912 + (float)g * 0.586611 + (float)b * 0.114478);
			// Only the top end is clamped. For example, rate 1.5 turns gray 200 into 300, which is
			// clamped to 255.
			color = (int)(color * rate);
			if(color >= 255){color = 255;}
			
			// Source alpha is kept, and the gray value goes into R, G and B.
			pixels[i] = (pixels[i] & 0xff000000) | (color & 0xff) << 16 | (color & 0xff) << 8 | (color & 0xff);
		}
		
		_grayImg.setPixels(pixels, 0, _width, 0, 0, _width, _height);
		
		//新しく作成されたコピーのbitmapのみ解放する
		if(temp != _img){
			temp.recycle();
		}
	}
	
	/*このイメージをキャンバスにセット(自身に書き込めるように) */
	public void SetCanvasBitmap(){
		// Later drawing on the current target goes into the default bitmap, which is the gray one
		// after SetGrayImage. Canvas.setBitmap needs a mutable bitmap, such as one from
		// CreateImage.
		_targetCanvas.setBitmap(_defaultImg);
	}

	/*デフォルトの画像を元の画像に戻す */
	public void ResetImage(){
		_defaultImg = _img;
	}
	
	/*デフォルトの画像を白黒画像に設定 */
	public void SetGrayImage(){
		// Called before CreateGrayImage, this sets null, and Draw then draws nothing.
		_defaultImg = _grayImg;
	}

	/*解放ロック設定 
	 * @param lock ロックするとtrue
	 */
	public void SetReleaseLock(boolean lock){
		_releaseLock = lock;
	}
	
	/*画像解放ロックセット 
	 * @param lock 画像解放ロック
	 */
	public void SetImageReleaseLock(boolean lock){
		_imgReleaseLock = lock;
	}
	/*画像幅を取得
	 * @return 画像の幅
	 */
	public int GetWidth(){
		return _width;
	}
	/*画像高さを取得
	 * @return 画像の高さ
	 */
	public int GetHeight(){
		return _height;
	}
	
	/*アルファ値セット　セットしなければ255となる
	 * @param alpha アルファ値
	 */
	public void SetAlpha(int alpha){
		if(_paint != null){
			// Alpha is clamped to 0..255. ResetParameter resets the paint, which brings alpha back
			// to 255.
			if(alpha > 255) alpha = 255;
			if(alpha < 0) alpha = 0;
			
			_paint.setAlpha(alpha);
		}
	}
	
	/* 回転角度指定 
	 * @param degree 回転角度
	 * @param x　回転中心x座標
	 * @param y 回転中心y座標
	 */
	public void Rotate(float degree , float x , float y){
		_degree = degree;
		_centerX = x;
		_centerY = y;
	}
	
	/*　回転角度指定(回転中心画像中心) 
	 * @param degree 回転角度
	 * */
	public void RotateCenter(float degree){
		_degree = degree;
		_centerX = _width / 2.f;
		_centerY = _height / 2.f;
	}
	
	/*パラメータリセット*/
	public void ResetParameter(){
		if(_paint != null){
			_paint.reset();
		}
		
		_degree = 0;
		_centerX = 0;
		_centerY = 0;
	}
	
	/*通常描画
	 *@param x 描画x座標
	 *@param y 描画y座標
	 */
	public void Draw(int x , int y){
		Draw(x, y ,0 , 0 , _width , _height , _width , _height);
	}
	
	/*拡大描画
	 * @param x 描画x座標
	 * @param y 描画y座標
	 * @param scaleX 横拡大率
	 * @param scaleY 縦拡大率
	 */
	public void Draw(int x , int y , float scaleX , float scaleY){
		// Scaled sizes are truncated. For example, a 64 px wide image at 1.5 draws 96 px wide, and
		// at 1.51 draws 96 as well.
		Draw(x, y ,0 , 0 , _width , _height , (int)( _width * scaleX) , (int)(_height * scaleY));
	}
	
	/*拡大転送
	 * @param x 描画x座標
	 * @param y 描画y座標
	 * @param sx コピー元画像x座標
	 * @param sy コピー元画像y座標
	 * @param sw コピー元画像幅
	 * @param sh コピー元画像高さ
	 * @param scaleX 横拡大率
	 * @param scaleY 縦拡大率
	 */
	public void Draw(int x , int y , int sx , int sy , int sw , int sh , float scaleX , float scaleY){
		Draw(x, y ,sx , sy , sw , sh , (int)(sw * scaleX) , (int)(sh * scaleY));
	}
	
	/*転送
	 * @param x 描画x座標
	 * @param y 描画y座標
	 * @param sx コピー元画像x座標
	 * @param sy コピー元画像y座標
	 * @param sw コピー元画像幅
	 * @param sh コピー元画像高さ
	 * @param width コピー先画像の幅
	 * @param height コピー先画像の高さ
	 */
	public void Draw(int x , int y , int sx , int sy , int sw , int sh , int width , int height){
		// Nothing is drawn after release, or when the gray image is selected but was never
		// created.
		if(_defaultImg == null || _paint == null) return;
		
		_srcRect.set(sx, sy, sx+sw, sy+sh);
		_dstRect.set(x, y, x+width, y+height);
		// The centre is passed to the canvas as given, in canvas coordinates. The rotation is
		// undone after drawing so later draws on this canvas are not turned.
		if(_degree != 0){
			_targetCanvas.rotate(_degree, _centerX, _centerY);
		}
		_targetCanvas.drawBitmap(_defaultImg, _srcRect, _dstRect, _paint);
		if(_degree != 0){
			_targetCanvas.rotate(-_degree, _centerX, _centerY);
		}
	}
}
