/*
 * Shows a row of ad icons whose images and titles come from a shared IconLoader, with one AstIcon
 * touch rectangle per loader key. CreateIconLoader must run before Initialize, Open and the
 * per-frame calls, because each of them returns early while the loader is null. Initialize
 * registers this object as the handler for keys 0 to n-1 and creates the icons. The loader
 * callbacks then fill an icon and enable its touch, and that also gates its Exec and Draw. Open,
 * Close, Pause and Resume start and stop loading, and _openFlag records whether Resume should
 * restart it.
 */
package an.game.lib;

import android.app.Activity;
import android.graphics.Bitmap;

import jp.maru.mrd.IconContent;
import jp.maru.mrd.IconHandler;
import jp.maru.mrd.IconLoader;

// 広告インデックス機能
public class MyAst implements IconHandler<Integer> {
	/**
	 * TOUCH shows an icon's title only while it is long-pressed, and COUNTDOWN shows one icon's
	 * title at a time in turn.
	 */
	public static final int ICON_TITLE_DRAW_TYPE_TOUCH 		= 0;
	public static final int ICON_TITLE_DRAW_TYPE_COUNTDOWN 	= 1;

	public static final int ICON_TITLE_DRAW_STYLE_TOP 		= 0;
	public static final int ICON_TITLE_DRAW_STYLE_BOTTOM	= 1;

	/**
	 * Stays null until CreateInstance runs, so GetInstance returns null before that and after
	 * Destroy.
	 */
	private static MyAst _instance = null;
	/**
	 * Static, so it outlives instances and is shared by all of them. The handler keys registered
	 * on it are the indices into _icon.
	 */
	private static IconLoader<Integer> _iconLoader = null;

	private AstIcon[] _icon = null;
 	private int _iconMax 		= 0;
 	/**
 	 * Applied to an icon only when its content arrives in showSublayer, so it must be set by Open
 	 * first.
 	 */
 	private int _iconTouchLayerNo = -1;				// アイコンのタッチレイヤ

 	private boolean _openFlag		= false;		// 表示フラグ
	/**
	 * A negative value means a tap plays no sound.
	 */
	private int _pushSeID	 		= -1;

	private int _iconTitleDrawType	= ICON_TITLE_DRAW_TYPE_TOUCH;
	private int _iconTitleDrawStyle	= ICON_TITLE_DRAW_STYLE_TOP;
	private int _iconTitleIndex		= 0;			// アイコンのタイトルを表示するインデックス(ICON_TITLE_DRAW_TYPE_COUNTDOWNのみ)
	private int _iconTitleIndexCount	= 0;		// アイコンのタイトルのカウンタ(ICON_TITLE_DRAW_TYPE_COUNTDOWNのみ)
	/**
	 * Number of Exec calls each icon's title stays shown in COUNTDOWN mode before the next icon
	 * takes over.
	 */
	private int _iconTitleIndexCountMax = 120;		// アイコンのタイトルのカウンタ最大(ICON_TITLE_DRAW_TYPE_COUNTDOWNのみ)

	// アイコンオブジェクト
	private class AstIcon extends MyTouchRect {

		private int _index = -1;						// インデックス
		private MyImage _img = null;					// アイコンイメージ
		private String _title = null;					// タイトル文字
		private boolean _titleEnable = false;			// タイトル表示フラグ

		private final MyAst _controller;

		/**
		 * The icon is added to MyTouchEvent at once but stays untouchable until the loader
		 * delivers content. Release must be called to remove it again.
		 */
		public AstIcon(MyAst controller, int index) {
			_controller = controller;
		    _index = index;
			_touchEnable = false;
		    MyTouchEvent.AddTouchRect(this);
		}
		public void Release() {
			if (_img != null) {
				_img.Release();
				_img = null;
			}
			_touchEnable = false;
		    MyTouchEvent.DeleteTouchRect(this);
		}

		/**
		 * Icons are square, so one size sets both width and height.
		 */
		public void SetParam(int x, int y, int size) {
			_positionX = x;
			_positionY = y;
			_width  = size;
			_height = size;
		}

		/** タッチ長押し
	     * @return trueの場合以下のイベントを継続する、falseの場合以下の長押イベントを止める
		 */
        public boolean LongTouchEvent() {
        	// タイトル表示開始(ICON_TITLE_DRAW_TYPE_TOUCHのみ)
			if (_iconTitleDrawType == ICON_TITLE_DRAW_TYPE_TOUCH) {
				// Returning false stops any further long-press handling, and the flag is cleared
				// again by drawTitle once the touch ends.
				_titleEnable = true;
			}
            return false;
        }

        /** タッチタップ(シングル)
	     * @return trueの場合以下のイベントを継続する、falseの場合以下のイベントを止める
		 */
		public boolean TapEvent() {
			// A tap that ends a long press with the title showing is not forwarded, so reading a
			// title does not open the ad.
			if (!_titleEnable) {
				_controller.sublayerTouched(this);
				SetIconTouchScale();
			    if (_pushSeID >= 0) {
			    	// プッシュSE
			    	MyMusic.PlaySE(_pushSeID);
			    }
			}
			// Returns true whether or not the tap was forwarded.
			return true;
		}

		// アイコン画像設定
        public void setIconBitmap(Bitmap icon) {
			// Releases any previous image first, because the loader can deliver content again for
			// the same key.
			if (_img != null) {
				_img.Release();
				_img = null;
			}
			_img = MyImage.GetMyImage(icon);
			_img.SetImageReleaseLock(true);
			SetIconTouchScale(20, 0.1f);
        }
        // アイコン画像タイトル設定
        public void setTitle(String text) {
        	if (Debug) MyLog.d(TAG, "setTitle:"+text);
	        _title = text;
        }
        // アイコン画像タイトル描画
		private final static int _space = 8;	// 文字間スペース
        private void drawTitle() {

			// No title is drawn while the touch-scale animation is running.
			if (!IsIconTouchScale()) {
	        	if (_iconTitleDrawType == ICON_TITLE_DRAW_TYPE_TOUCH) {
	        		// In TOUCH mode the title stays only while the long-press flag is set and this
	        		// rectangle is the one MyTouchEvent reports as touched. Otherwise the flag is
	        		// cleared, so lifting the finger hides it.
	        		if (_titleEnable && (GetTouchRectID() == MyTouchEvent.GetTouchRectID())) {
	        		} else {
	        			_titleEnable = false;
	        			return;
	        		}
	        	} else if (_iconTitleDrawType != ICON_TITLE_DRAW_TYPE_COUNTDOWN || _index != _iconTitleIndex) {
	        		// タイトル表示無し
	        		return;
	        	}
	        	if (_title != null) {
				    MyPaint.SetTextSize(38);
					// The box is the text plus 8 pixels on each side, so a 100-pixel string gives
					// a 116-pixel box.
					int width  = MyPaint.GetStringWidth(_title) + _space * 2;
					int height = ((int)MyPaint.GetTextAscent()+(int)MyPaint.GetTextDescent()) + _space*2;
					// The box is centred on the icon and goes above it (TOP) or below it (BOTTOM).
					int x = _positionX + _width/2 - width/2;
					int y;
					if (_iconTitleDrawStyle == ICON_TITLE_DRAW_STYLE_TOP) {
						y = _positionY - height;
					} else {
						y = _positionY + _height;
					}
					// x位置変更
					if ((x + width) >= MyImage.GetGameScreenWidth()) {
						x = MyImage.GetGameScreenWidth() - width;
					}
					// Draws a half-transparent black box, then resets alpha so the white text is
					// opaque.
					MyPaint.SetColor(0xff000000);
					MyPaint.SetAlpha(128);
					MyPaint.DrawRectFill(x, y, width, height);
					MyPaint.SetAlpha(255);

					MyPaint.SetColor(0xffffffff);
					MyPaint.DrawString(_title, x+_space, y+_space);
	        	}
			}
        }
        /**
         * Only icons that have an image and are enabled by the loader run their touch-scale
         * animation.
         */
        public void Exec() {
			if (_img != null) {
				if (_touchEnable) {
					ExecIconTouchScale();
				}
			}
		}
        public void Draw() {
			if (_img != null) {
				if (_touchEnable) {
					// The title is drawn before the icon image.
					drawTitle();
					DrawIconTouchScale(_img, _positionX, _positionY, 0, 0, _img.GetWidth(), _img.GetHeight(), _width, _height);
				}
			}
		}
	}

	private MyAst() {
	}
	public static void CreateInstance() {
	    _instance = new MyAst();
	}
 	public static MyAst GetInstance() {
		return _instance;
 	}
 	public static void Destroy() {
 		if (_instance != null) {
 			_instance.Release();
 			_instance = null;
 		}
 	}

 	// インデックスのアイコンローダーを作成する(ApplicationKeyは必須)
 	public static void CreateIconLoader(Activity act, String applicationKey) {
		try {
			_iconLoader = new IconLoader<Integer>(applicationKey, act);
		} catch (Exception e) {
			if (Debug) MyLog.d(TAG, "err:"+e);
		}
 	}
 	// インデックスのアイコンローダーを削除する
 	public static void ReleaseIconLoader() {
 		if (_iconLoader != null) {
 			_iconLoader.stopLoading();
 			_iconLoader = null;
 		}
 	}

	// アイコン数を設定して初期化
    public void Initialize(int iconMax) {

    	// Without a loader nothing is created, and _icon stays null, so Exec, Draw and Release do
    	// nothing.
    	if (_iconLoader != null) {
	    	// アイコン画面設定
	    	_iconMax = iconMax;

	    	// アイコン作成
	    	_icon = new AstIcon[_iconMax];
	        for (int i=0; i<_icon.length; i++) {
	        	// Each handler key is the same number as the icon's array index, and the callbacks
	        	// rely on that.
	        	_iconLoader.putIconHandler(i, this);
	        	_icon[i] = new AstIcon(this, i);
	        }
	        // Restarts the COUNTDOWN rotation from the first icon.
	        _iconTitleIndex = 0;
	        _iconTitleIndexCount = 0;
	        _iconTitleIndexCountMax = 120;
    	}
	}

    // アイコンのパラメータを設定して初期化(パラメータはアルゴリズムで計算するので設定のみ)
    public void Initialize(int x, int y, int width, int iconSize, int iconMargin) {
    	if (_iconLoader != null) {
			// Counts how many icon-plus-margin cells fit in width plus one margin. For example,
			// width 500, size 100 and margin 20 give 520/120 = 4 icons.
			_iconMax   = ((width + iconMargin) / (iconSize + iconMargin));
			if (_iconMax > 0) {
		    	Initialize(_iconMax);
	            // Spreads the leftover width over the _iconMax+1 gaps. In the example, (520 -
	            // 480)/5 = 8, so the icons sit at x+8, x+136, x+264 and x+392.
	            int xmarg = ((width + iconMargin) - ((iconSize + iconMargin) * _iconMax)) / (_iconMax + 1);
	            for (int i=0; i<_iconMax; i++) {
	            	SetIconParam(i, (i * (iconSize + iconMargin + xmarg) + xmarg) + x, y, iconSize);
	            }
			}
    	}
 	}

    /**
     * Closes first so loading stops before the handlers are removed, then unregisters each icon's
     * handler and touch rectangle.
     */
    public void Release() {
    	// 削除処理
    	if (_openFlag) Close();

    	if (_icon != null) {
	        for (int i=0; i<_icon.length; i++) {
	        	_iconLoader.removeIconHandler(i);
	        	_icon[i].Release();
	        	_icon[i] = null;
	        }
	        _icon = null;
    	}
	}

    public void SetIconParam(int index, int x, int y, int size) {
    	if (_icon != null) {
    		_icon[index].SetParam(x, y, size);
    	}
    }
    public int GetIconMax() {
    	return _iconMax;
    }

	// iconLoader操作
 	public void Open(int touchLayerNo) {
		if (_iconLoader != null) {
			// The layer is stored before loading starts so that icons arriving from the loader get
			// it.
			_iconTouchLayerNo = touchLayerNo;
			_iconLoader.startLoading();
			_openFlag = true;
		}
	}
	public void Close() {
		if (_iconLoader != null) {
			_openFlag = false;
			_iconLoader.stopLoading();
		}
	}
	/**
	 * Pause and Resume act only while the icons are open, so a closed loader is not restarted.
	 */
	public void Pause() {
		if (_iconLoader != null) {
	    	// ポーズ処理
	    	if (_openFlag) {
	    		_iconLoader.stopLoading();
	    	}
		}
	}
	public void Resume() {
		if (_iconLoader != null) {
	    	// リスタート処理
	    	if (_openFlag) {
	    		_iconLoader.startLoading();
	    	}
		}
	}

	// プッシュSE設定
	public void SetPushSeID(int seID) {
		_pushSeID = seID;
	}
	// アイコンタイトル表示タイプ
	public void SetIconTitleDrawType(int type) {
		_iconTitleDrawType = type;
	}
	// アイコンタイトル表示スタイル
	public void SetIconTitleDrawStyle(int style) {
		_iconTitleDrawStyle = style;
	}

	public void Exec() {

    	if (_icon != null && _iconLoader != null) {
	        // アイコン実行
	        for (int i=0; i<_icon.length; i++) {
	        	_icon[i].Exec();
	        }
	        // アイコンのタイトル表示インデックス
	        _iconTitleIndexCount++;
	        // After 120 calls the title index moves on and wraps with modulo. With 3 icons it goes
	        // 0, 1, 2, 0.
	        if (_iconTitleIndexCount >= _iconTitleIndexCountMax) {
	        	_iconTitleIndex = (_iconTitleIndex + 1) % _icon.length;
	        	_iconTitleIndexCount = 0;
	        }
    	}
	}

    public void Draw() {

    	if (_icon != null && _iconLoader != null) {
	        // アイコン表示
	        for (int i=0; i<_icon.length; i++) {
	        	_icon[i].Draw();
	        }
    	}
	}

    // IconHandler
    @Override
    public void iconLoaderDidReceiveContent(IconLoader<Integer> loader, Integer key, IconContent content) {
		// The key is the index registered in Initialize and is used directly as the array index.
		// Showing the icon enables touch, which also enables its Exec and Draw.
		_icon[key].setIconBitmap(content.getIcon());
		_icon[key].setTitle(content.getTitle());
        showSublayer(_icon[key]);
    }
    @Override
    public void iconLoaderDidFailToLoad(IconLoader<Integer> loader, Integer key) {
        // A failed load or a cleared content disables touch, and that also stops the icon being
        // drawn.
        hideSublayer(_icon[key]);
    }
    @Override
    public void iconLoaderClearContent(IconLoader<Integer> loader, Integer key) {
        hideSublayer(_icon[key]);
    }

    // private method
    private void showSublayer(AstIcon sublayer) {
		sublayer.SetTouchEnable(true);
		sublayer.SetTouchLayerNo(_iconTouchLayerNo);
    }
    private void hideSublayer(AstIcon sublayer) {
		sublayer.SetTouchEnable(false);
    }
	private void sublayerTouched(AstIcon sublayer) {
		// Finds the tapped icon's index by identity and hands that index to the loader's
		// processTouch.
		for (int i = 0; i < _icon.length; i++) {
			if (_icon[i] == sublayer) {
				_iconLoader.processTouch(i);
				break;
			}
		}
	}

	private static final boolean Debug = true;
 	private static final String TAG = "MyAst";
}
