/*
 * Runs the ranking screen, which fades in, shows either the personal score table or a global table
 * fetched over HTTP, and fades out to the title sequence after the return button is tapped or
 * SetBackSequence is called. Exec advances a five-step state machine once per frame. Draw paints
 * the back layer, the active table, the frame images and the buttons, in that order. The inner
 * button class switches the shared _rankingType field or starts the exit. The global button starts
 * GlobalRankingData, which posts itself to the activity handler to show a dialog and then runs
 * itself on a worker thread that downloads and parses the list.
 */
package an.game.slimeShooter;

import an.game.lib.MyAst;
import an.game.lib.MyContext;
import an.game.lib.MyFader;
import an.game.lib.MyImage;
import an.game.lib.MyLog;
import an.game.lib.MyMusic;
import an.game.lib.MyNend;
import an.game.lib.MyPaint;
import an.game.lib.MyTouchEvent;
import an.game.lib.MyTouchRect;

import android.app.ProgressDialog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

// ランキング
public class SeqRanking extends SeqBase{
	
	// 定数
	private static final int RANKING_BOTTOM_IMG_HEIGHT = 320;
	/**
	 * Each sprite region has a screen position (X, Y), a source offset in its image (SX, SY) and a
	 * size (WIDTH, HEIGHT).
	 */
	private static final int RANKING_BOTTOM_IMG_SX = 0;
	private static final int RANKING_BOTTOM_IMG_SY = 160;
	private static final int RANKING_BOTTOM_IMG_WIDTH = 960;
	private static final int RANKING_BOTTOM_IMG_X = 0;
	private static final int RANKING_BOTTOM_IMG_Y = 1180;
	private static final int RANKING_CENTER_IMG_HEIGHT = 1020;
	private static final int RANKING_CENTER_IMG_SX = 0;
	private static final int RANKING_CENTER_IMG_SY = 0;
	private static final int RANKING_CENTER_IMG_WIDTH = 960;
	private static final int RANKING_CENTER_IMG_X = 0;
	private static final int RANKING_CENTER_IMG_Y = 160;
	private static final int RANKING_GLOBAL_IMG_HEIGHT = 128;
	private static final int RANKING_GLOBAL_IMG_SX = 0;
	private static final int RANKING_GLOBAL_IMG_SY = 128;
	private static final int RANKING_GLOBAL_IMG_WIDTH = 480;
	private static final int RANKING_GLOBAL_IMG_X = 480;
	private static final int RANKING_GLOBAL_IMG_Y = 160;
	private static final int RANKING_PERSONAL_IMG_HEIGHT = 128;
	private static final int RANKING_PERSONAL_IMG_SX = 0;
	private static final int RANKING_PERSONAL_IMG_SY = 0;
	private static final int RANKING_PERSONAL_IMG_WIDTH = 480;
	private static final int RANKING_PERSONAL_IMG_X = 0;
	private static final int RANKING_PERSONAL_IMG_Y = 160;
	private static final int RANKING_RETURN_IMG_HEIGHT = 128;
	private static final int RANKING_RETURN_IMG_SX = 0;
	private static final int RANKING_RETURN_IMG_SY = 0;
	private static final int RANKING_RETURN_IMG_WIDTH = 128;
	private static final int RANKING_RETURN_IMG_X = 16;
	private static final int RANKING_RETURN_IMG_Y = 1196;
	private static final int RANKING_TOP_IMG_HEIGHT = 160;
	private static final int RANKING_TOP_IMG_SX = 0;
	private static final int RANKING_TOP_IMG_SY = 0;
	private static final int RANKING_TOP_IMG_WIDTH = 960;
	private static final int RANKING_TOP_IMG_X = 0;
	private static final int RANKING_TOP_IMG_Y = 0;
	/**
	 * Selects which table Draw shows and which tab button is drawn gray.
	 */
	private static final int RANKING_TYPE_GLOBAL = 1;
	private static final int RANKING_TYPE_PERSONAL = 0;
	/**
	 * Maps shot type 0 and 1 to the labels shown in the shot column.
	 */
	private static final String[] SHOTTYPE_NAME = {"1W","5W",};
	/**
	 * Exec walks these states in order: FADE_IN(0), RANKING(1), TITLE(2), FADE_OUT(3), END(4).
	 */
	private static final int SEQ_END = 4;
	private static final int SEQ_FADE_IN = 0;
	private static final int SEQ_FADE_OUT = 3;
	private static final int SEQ_RANKING = 1;
	private static final int SEQ_TITLE = 2;
	/**
	 * The text band runs from y 288 for TEXT_HEIGHT 892 px, ending at 1180, where the bottom image
	 * starts. Rows start TEXT_TOP_HEIGHT (96) below the band's top, so scrolled rows are visible
	 * from y 384.
	 */
	private static final int TEXT_BASE_Y = 288;
	private static final int TEXT_HEIGHT = 892;
	private static final int TEXT_SIZE = 48;
	private static final int TEXT_TOP_HEIGHT = 96;
	/**
	 * The buttons are registered on layer 1, so they respond only while the active touch layer is
	 * 1.
	 */
	private static final int TOUCH_LAYER_NONE = 0;
	private static final int TOUCH_LAYER_RANKING = 1;
	/**
	 * Drags shorter than 2 px keep the previous speed. When no drag is applied, speed keeps 80%
	 * per frame if untouched, or 20% if the finger is held inside the band.
	 */
	private static final int TOUCH_MOVE_MIN = 2;
	private static final int TOUCH_MOVE_RATE = 80;
	private static final int TOUCH_MOVE_RATE2 = 20;

	
	
	// アイテム
	private int _seq = SEQ_FADE_IN;
	/**
	 * Handed to MainSequence once SEQ_END is reached.
	 */
	private int _nextMainSeq = MainSequence.SEQ_NONE;
	/**
	 * Set by SetBackSequence and consumed only in the SEQ_RANKING state.
	 */
	private boolean _backButton = false;
	private MyImage _backImg = null;
	private MyImage _back2Img = null;
	private int _rankingType = RANKING_TYPE_PERSONAL;
	private GlobalRankingData _globalRankingData = null;
	private RankingButton[] _rankingButton = null;
	/**
	 * Row height in pixels, computed once in Initialize.
	 */
	private int _textSpaceY = 0;
	/**
	 * Scroll offset, kept within [_textPositionYMin, 0]; 0 puts the first global row at the top.
	 */
	private int _textPositionY = 0;
	/**
	 * Most negative scroll offset, set by the download thread after a successful fetch.
	 */
	private int _textPositionYMin = 0;
	/**
	 * Signed scroll speed in pixels per frame.
	 */
	private int _textMoveSpeedY = 0;

	
	/**
	 * Builds all resources and starts the fade-in; it must run before Exec or Draw. Creating
	 * GlobalRankingData opens no connection; fetching waits until the global button is tapped.
	 */
	public void Initialize(){
		// オンライン接続
		_globalRankingData = new GlobalRankingData();
		
		// ボタン
		_rankingButton = new RankingButton[RankingButton.BUTTON_TYPE_MAX];
		// The array index is the button type, which also picks that button's row in IMG_PARAM.
		for (int i = 0; i < _rankingButton.length; i++) {
			_rankingButton[i] = new RankingButton(i);
		}
		
		// その他の画像
		_backImg = MyImage.LoadImage(R.drawable.ranking_back);
		_back2Img = MyImage.LoadImage(R.drawable.ranking_back2);

		// サイズ計算
		MyPaint.SetTextSize(TEXT_SIZE);
		// Row height is the font's ascent plus descent at TEXT_SIZE, plus 4 px of spacing. Both
		// tables and the scroll limit use this same value.
		_textSpaceY = (int)(MyPaint.GetTextAscent() + MyPaint.GetTextDescent()) + 4;

		// 背景色
		MainView.SetGameBackColor(0xff000000);

		// nend
		int space = 32;
		// The icon strip sits to the right of the return button: x = 16 + 128 + 64 = 208, at the
		// button's y of 1196.
		int iconSize = 128;
		int width = MainView.GAME_SCREEN_WIDTH - 240;
		int iconX = RANKING_RETURN_IMG_X + RANKING_RETURN_IMG_WIDTH + 64;
		int iconY = RANKING_RETURN_IMG_Y;
		MyAst.GetInstance().Initialize(iconX, iconY, width, iconSize, space);
		MyAst.GetInstance().SetIconTitleDrawStyle(MyAst.ICON_TITLE_DRAW_STYLE_BOTTOM);
		MyAst.GetInstance().SetIconTitleDrawType(MyAst.ICON_TITLE_DRAW_TYPE_COUNTDOWN);
		// Opened on the ranking touch layer so its icons take touches in the same layer as the
		// buttons.
		MyAst.GetInstance().Open(TOUCH_LAYER_RANKING);
		MyNend.GetInstance().Initialize();

		// フェードイン開始
		setSeq(SEQ_FADE_IN);
	}
	
	/**
	 * Each field is released, then nulled, so a second call skips it.
	 */
	public void Release(){
		if (_globalRankingData != null) {
			_globalRankingData.Release();
			_globalRankingData = null;
		}
		if (_rankingButton != null) {
			for (int i = 0; i < _rankingButton.length; i++) {
				if (_rankingButton[i] != null) {
					_rankingButton[i].Release();
					_rankingButton[i] = null;
				}
			}
			_rankingButton = null;
		}
		if (_backImg != null) {
			_backImg.Release();
			_backImg = null;
		}
		if (_back2Img != null) {
			_back2Img.Release();
			_back2Img = null;
		}
		MyAst.GetInstance().Release();
		MyNend.GetInstance().Release();
		MyImage.ClearReleaseFlagAll();
	}
	
	/**
	 * A press during the fade-in stays pending and takes effect as soon as the SEQ_RANKING state
	 * begins.
	 */
	public void SetBackSequence(){
		_backButton = true;
	}

	/**
	 * Performs the side effects of entering a state, then records the state so that Exec can act
	 * on it next frame.
	 */
	private void setSeq(int seq){
		switch (seq) {
		case SEQ_FADE_IN:
			MyFader.SetFadeIn(0xff000000, 30);
			break;
			
		case SEQ_RANKING:
			// Buttons become tappable only after the fade-in; SEQ_TITLE switches to layer 0, which
			// blocks taps during the fade-out.
			MyTouchEvent.SetTouchLayerNo(TOUCH_LAYER_RANKING);
			MyNend.GetInstance().AddView();
			break;
			
		case SEQ_TITLE:
			MyTouchEvent.SetTouchLayerNo(TOUCH_LAYER_NONE);

			// Only the title is ever chosen as the next main sequence.
			_nextMainSeq = MainSequence.SEQ_TITLE;
			break;
			
		case SEQ_FADE_OUT:
			MyFader.SetFadeOut(0xff000000, 30);
			// The ad view is removed at the start of the fade-out, not at its end.
			MyNend.GetInstance().RemoveView();
			break;
			
		case SEQ_END:
			break;
		}
		_seq = seq;
	}

	/**
	 * Example: a drag of 10 px inside the band sets the speed to 10. After release, integer decay
	 * at 80% gives 8, 6, 4, 3, 2, 1, then 0, so the scroll stops. A finger held still decays it
	 * 10, 2, 0.
	 */
	private void scrollText(){
		boolean touchEnable = false;
		int d;

		// 移動処理
		if (MyTouchEvent.CheckTouchKeep() && MyTouchEvent.GetTouchY() >= TEXT_BASE_Y && MyTouchEvent.GetTouchY() <= RANKING_BOTTOM_IMG_Y) {
			touchEnable = true;
		}
		if (touchEnable && MyTouchEvent.GetMoveY() != 0) {
			d = MyTouchEvent.GetMoveY();
			// A move of 1 px leaves the current speed unchanged rather than replacing it.
			if (Math.abs(d) >= TOUCH_MOVE_MIN) {
				_textMoveSpeedY = d;
			}
		} else {
			d = touchEnable ? TOUCH_MOVE_RATE2 : TOUCH_MOVE_RATE;
			_textMoveSpeedY = _textMoveSpeedY * d / 100;
		}

		// スクロール
		_textPositionY += _textMoveSpeedY;
		// The offset is clamped after each step, so flinging past either end stops there and keeps
		// no overshoot.
		if (_textPositionY > 0) {
			_textPositionY = 0;
		} else if (_textPositionY < _textPositionYMin) {
			_textPositionY = _textPositionYMin;
		}
	}

	/**
	 * Called once per frame. Each state change shows up on the next call, so SEQ_TITLE lasts
	 * exactly one frame before the fade-out. SEQ_END requests the next sequence on every frame it
	 * is reached.
	 */
	public void Exec(){
		switch (_seq) {
		case SEQ_FADE_IN:
			if (!MyFader.IsFading()) {
				setSeq(SEQ_RANKING);
			}
			break;
			
		case SEQ_RANKING:
			if (_backButton) {
				setSeq(SEQ_TITLE);
				_backButton = false;
			} else {
				// Only the global table scrolls; the personal table is drawn at a fixed position.
				if (_rankingType == RANKING_TYPE_GLOBAL) {
					scrollText();
				}
			}
			break;
			
		case SEQ_TITLE:
			setSeq(SEQ_FADE_OUT);
			break;
			
		case SEQ_FADE_OUT:
			if (!MyFader.IsFading()) {
				setSeq(SEQ_END);
			}
			break;
			
		case SEQ_END:
			MainSequence.SetNextSequence(_nextMainSeq);
			break;
			
		}
		
		// ボタン
		for (int i = 0; i < _rankingButton.length; i++) {
			_rankingButton[i].Exec();
		}
	}
	
	/**
	 * Columns are centered as one block: total width is the four sample widths plus 5 × 48 of
	 * gaps, and x = (screen width − total) / 2. Each column starts one TEXT_SIZE after the end of
	 * the previous one, and the first starts one TEXT_SIZE after x.
	 */
	private void personalRankingDraw(){
		int rankX;
		int rankWidth;
		int scoreX;
		int scoreWidth;
		int shotX;
		int shotWidth;
		int dateX;
		int dateWidth;
		int x;
		int y;

		// テキストサイズとX提示位置
		MyPaint.SetTextSize(TEXT_SIZE);
		rankWidth = MyPaint.GetTextWidth("rank");
		scoreWidth = MyPaint.GetTextWidth("0000000");
		shotWidth = MyPaint.GetTextWidth("shot");
		dateWidth = MyPaint.GetTextWidth("0000/00/00 0:00");
		x = rankWidth + scoreWidth + shotWidth + dateWidth + TEXT_SIZE * 5;
		x = (MainView.GAME_SCREEN_WIDTH - x) / 2;
		rankX = x + TEXT_SIZE;
		scoreX = rankX + rankWidth + TEXT_SIZE;
		shotX = scoreX + scoreWidth + TEXT_SIZE;
		dateX = shotX + shotWidth + TEXT_SIZE;

		// ヘッダ表示
		y = TEXT_BASE_Y + _textSpaceY / 2;
		MyPaint.SetColor(0xffffffff);
		MyPaint.DrawString("rank", rankX, y);
		MyPaint.DrawString("score", scoreX, y);
		MyPaint.DrawString("shot", shotX, y);
		MyPaint.DrawString("date", dateX, y);
		// The 4 px divider at y 380 lies between the header row and the first data row.
		MyPaint.DrawRectFill(x, 380, rankWidth + scoreWidth + shotWidth + dateWidth + TEXT_SIZE * 5, 4);
		y = TEXT_BASE_Y + _textSpaceY / 2 + TEXT_TOP_HEIGHT;

		// データ表示
		for (int i = 0; i < RankingManager.PERSONAL_RANKING_MAX; i++) {
			int score = RankingManager.GetInstance().GetScore(i);
			int shotType = RankingManager.GetInstance().GetShotType(i);
			String date = RankingManager.GetInstance().GetDate(i);
			MyPaint.DrawString("" + (i+1), rankX, y);
			if (score > 0) {
				MyPaint.DrawString("" + score, scoreX, y);
				MyPaint.DrawString(SHOTTYPE_NAME[shotType], shotX, y);
				MyPaint.DrawString(date, dateX, y);
			} else {
				MyPaint.DrawString("-", scoreX, y);
				MyPaint.DrawString("-", shotX, y);
				MyPaint.DrawString("-", dateX, y);
			}
			y += _textSpaceY;
		}
	}
	
	/**
	 * Draw order matters here. Scrolled rows are drawn first, then a strip of _back2Img is painted
	 * over the header band to hide rows that have moved under it, and then the header text and
	 * divider are drawn on top.
	 */
	private void globalRankingDraw(){
		int x;
		int y;
		int rankX;
		int rankWidth;
		int scoreX;
		int scoreWidth;
		int shotX;
		int shotWidth;
		int dateX;
		int dateWidth;

		// テキストサイズとX提示位置
		MyPaint.SetTextSize(TEXT_SIZE);
		rankWidth = MyPaint.GetTextWidth("rank");
		scoreWidth = MyPaint.GetTextWidth("0000000");
		shotWidth = MyPaint.GetTextWidth("shot");
		dateWidth = MyPaint.GetTextWidth("0000/00/00 0:00");
		x = rankWidth + scoreWidth + shotWidth + dateWidth + TEXT_SIZE * 5;
		x = (MainView.GAME_SCREEN_WIDTH - x) / 2;
		rankX = x + TEXT_SIZE;
		scoreX = rankX + rankWidth + TEXT_SIZE;
		shotX = scoreX + scoreWidth + TEXT_SIZE;
		dateX = shotX + shotWidth + TEXT_SIZE;

		// ヘッダ表示位置
		y = TEXT_BASE_Y + _textSpaceY / 2; 
		int headerY = y;

		// スクロール開始位置設定
		y += TEXT_TOP_HEIGHT + _textPositionY;
		
		// 全国ランキング
		MyPaint.SetColor(0xffffffff);
		if (_globalRankingData.GetState() == GlobalRankingData.STATE_SEND_OK) {
			int rankMax = _globalRankingData.GetRankMax();
			for (int i = 0; i < rankMax; i++) {
				// Later rows are only lower, so the loop stops at the first row that reaches the
				// bottom image at 1180.
				if (y >= RANKING_BOTTOM_IMG_Y) {
					break;
				}
				// A row whose bottom lies above y 384 is skipped, but y still advances so later
				// rows keep their spacing.
				if (y + _textSpaceY >= TEXT_BASE_Y + TEXT_TOP_HEIGHT) {
					int score = _globalRankingData.GetRankingScore(i);
					int shotType = _globalRankingData.GetShotType(i);
					String name = _globalRankingData.GetRankingName(i);
					MyPaint.DrawString("" + (i+1), rankX, y);
					if (score > 0) {
						MyPaint.DrawString("" + score, scoreX, y);
						// Shot types from the server are range-checked, and an unknown value shows
						// a dash.
						if (shotType >= 0 && shotType < SHOTTYPE_NAME.length) {
							MyPaint.DrawString(SHOTTYPE_NAME[shotType], shotX, y);
						} else {
							MyPaint.DrawString("-", shotX, y);
						}
						// The global table shows the player name in the column the personal table
						// uses for the date.
						MyPaint.DrawString(name, dateX, y);
					} else {
						MyPaint.DrawString("-", scoreX, y);
						MyPaint.DrawString("-", shotX, y);
						MyPaint.DrawString("-", dateX, y);
					}
				}
				y += _textSpaceY;
			}
		} else if (_globalRankingData.GetState() == GlobalRankingData.STATE_SEND_NON) {
			// In the NONE and SEND states, only the header is drawn.
			MyPaint.DrawString("データが存在しません。", rankX, y);
		} else if (_globalRankingData.GetState() == GlobalRankingData.STATE_OLD) {
			MyPaint.DrawString("バージョンが古いため、", rankX, y);
			y += _textSpaceY * 1;
			MyPaint.DrawString("データの取得に失敗しました。", rankX, y);
			y += _textSpaceY * 2;
			MyPaint.DrawString("最新版に更新してください。", rankX, y);
		} else if (_globalRankingData.GetState() == GlobalRankingData.STATE_SEND_NG) {
			MyPaint.DrawString("データの取得に失敗しました。", rankX, y);
		}

		// テキスト前面画像描画
		_back2Img.Draw(RANKING_CENTER_IMG_X,
				TEXT_BASE_Y,
				RANKING_CENTER_IMG_SX,
				128,
				RANKING_CENTER_IMG_WIDTH,
				TEXT_TOP_HEIGHT,
				RANKING_CENTER_IMG_WIDTH,
				TEXT_TOP_HEIGHT);

		// ヘッダ表示
		MyPaint.SetColor(0xffffffff);
		MyPaint.DrawString("rank", rankX, headerY);
		MyPaint.DrawString("score", scoreX, headerY);
		MyPaint.DrawString("shot", shotX, headerY);
		MyPaint.DrawString("name", dateX, headerY);
		MyPaint.DrawRectFill(x, 380, rankWidth + scoreWidth + shotWidth + dateWidth + TEXT_SIZE * 5, 4);
	}
	
	/**
	 * Layers from back to front are the centre background, the chosen table, the top and bottom
	 * frame images that clip the table, and finally the buttons.
	 */
	public void Draw(){
		// テキスト背面画像描画
		_back2Img.Draw(RANKING_CENTER_IMG_X,
				RANKING_TOP_IMG_Y + RANKING_TOP_IMG_HEIGHT,
				RANKING_CENTER_IMG_SX,
				RANKING_CENTER_IMG_SY,
				RANKING_CENTER_IMG_WIDTH,
				RANKING_CENTER_IMG_HEIGHT,
				RANKING_CENTER_IMG_WIDTH,
				RANKING_CENTER_IMG_HEIGHT);
		
		// ランキング表示
		if (_rankingType == RANKING_TYPE_PERSONAL) {
			personalRankingDraw();
		} else {
			globalRankingDraw();
		}
		
		// 上下の画像
		_backImg.Draw(RANKING_TOP_IMG_X,
				RANKING_TOP_IMG_Y,
				RANKING_TOP_IMG_SX,
				RANKING_TOP_IMG_SY,
				RANKING_TOP_IMG_WIDTH,
				RANKING_TOP_IMG_HEIGHT,
				RANKING_TOP_IMG_WIDTH,
				RANKING_TOP_IMG_HEIGHT);
		
		_backImg.Draw(RANKING_BOTTOM_IMG_X,
				RANKING_BOTTOM_IMG_Y,
				RANKING_BOTTOM_IMG_SX,
				RANKING_BOTTOM_IMG_SY,
				RANKING_BOTTOM_IMG_WIDTH,
				RANKING_BOTTOM_IMG_HEIGHT,
				RANKING_BOTTOM_IMG_WIDTH,
				RANKING_BOTTOM_IMG_HEIGHT);
		
		// ボタン
		for (int i = 0; i < _rankingButton.length; i++) {
			_rankingButton[i].Draw();
		}
	}

	// ボタンクラス
	private class RankingButton extends MyTouchRect {
		public static final int BUTTON_TYPE_GLOBAL = 1;
		public static final int BUTTON_TYPE_MAX = 3;
		public static final int BUTTON_TYPE_PERSONAL = 0;
		public static final int BUTTON_TYPE_RETURN = 2;
		private static final int IMG_INDEX_HEIGHT = 6;
		private static final int IMG_INDEX_ID = 0;
		private static final int IMG_INDEX_SX = 3;
		private static final int IMG_INDEX_SY = 4;
		private static final int IMG_INDEX_WIDTH = 5;
		private static final int IMG_INDEX_X = 1;
		private static final int IMG_INDEX_Y = 2;

		// 画像パラメータ：画像ID、画像X、画像Y、SX、SY、幅、高さ
		final int[][] IMG_PARAM = new int[][] {
				{R.drawable.ranking_button,  RANKING_PERSONAL_IMG_X,  RANKING_PERSONAL_IMG_Y,  RANKING_PERSONAL_IMG_SX,  RANKING_PERSONAL_IMG_SY,  RANKING_PERSONAL_IMG_WIDTH,  RANKING_PERSONAL_IMG_HEIGHT},
				{R.drawable.ranking_button,  RANKING_GLOBAL_IMG_X,    RANKING_GLOBAL_IMG_Y,    RANKING_GLOBAL_IMG_SX,    RANKING_GLOBAL_IMG_SY,    RANKING_GLOBAL_IMG_WIDTH,    RANKING_GLOBAL_IMG_HEIGHT},
				{R.drawable.ranking_return, RANKING_RETURN_IMG_X, RANKING_RETURN_IMG_Y, RANKING_RETURN_IMG_SX, RANKING_RETURN_IMG_SY, RANKING_RETURN_IMG_WIDTH, RANKING_RETURN_IMG_HEIGHT},
		};

		// アイテム
		private int _type;
		private MyImage _img = null;

		/**
		 * The two tab buttons get a gray copy at factor 0.5, which Draw uses while that tab is
		 * inactive. The button registers itself for touch events on the ranking layer.
		 */
		public RankingButton(int type) {
			_type = type;
			_positionX = IMG_PARAM[type][IMG_INDEX_X];
			_positionY = IMG_PARAM[type][IMG_INDEX_Y];
			_width = IMG_PARAM[type][IMG_INDEX_WIDTH];
			_height = IMG_PARAM[type][IMG_INDEX_HEIGHT];
			_img = MyImage.LoadImage(IMG_PARAM[type][IMG_INDEX_ID]);
			if (_type == BUTTON_TYPE_PERSONAL || _type == BUTTON_TYPE_GLOBAL) {
				_img.CreateGrayImage(0.5f);
			}
			_img.SetReleaseLock(true);

			// タッチランク
			_touchLayerNo = TOUCH_LAYER_RANKING;
			MyTouchEvent.AddTouchRect(this);
		}
		public void Release(){
			if (_img != null) {
				_img.Release();
				_img = null;
			}
			// Unregistering stops the released button from receiving taps.
			MyTouchEvent.DeleteTouchRect(this);
		}
		/**
		 * Tapping the tab that is already active does nothing and plays no sound. Opening the
		 * global tab fetches only when the state is not OK, OLD or NON, so a failed fetch is
		 * retried the next time the tab opens. Always returns true.
		 */
		public boolean TapEvent() {
			switch(_type) {
			case BUTTON_TYPE_PERSONAL:
				if (_rankingType == RANKING_TYPE_GLOBAL) {
					_rankingType = RANKING_TYPE_PERSONAL;
					MyMusic.PlaySE(R.raw.push);
				}
				break;
				
			case BUTTON_TYPE_GLOBAL:
				if (_rankingType == RANKING_TYPE_PERSONAL) {
					_rankingType = RANKING_TYPE_GLOBAL;
					MyMusic.PlaySE(R.raw.push);
					if (_globalRankingData.GetState() != GlobalRankingData.STATE_SEND_OK && 
							_globalRankingData.GetState() != GlobalRankingData.STATE_OLD && 
							_globalRankingData.GetState() != GlobalRankingData.STATE_SEND_NON) {
						_globalRankingData.Connect();
					}
				}
				break;
				
			case BUTTON_TYPE_RETURN:
				MyMusic.PlaySE(R.raw.push);
				setSeq(SEQ_TITLE);
				SetIconTouchScale();
				break;
			}
			return true;
		}
		public void Exec(){
			ExecIconTouchScale();
		}
		/**
		 * The tab that is not selected is drawn gray, and the other buttons use the normal image.
		 */
		public void Draw(){
			if ((_type == BUTTON_TYPE_PERSONAL && _rankingType == RANKING_TYPE_GLOBAL) ||
				(_type == BUTTON_TYPE_GLOBAL && _rankingType == RANKING_TYPE_PERSONAL)) {
				_img.SetGrayImage();
			} else {
				_img.ResetImage();
			}

			DrawIconTouchScale(
					_img,
					_positionX,
					_positionY,
					IMG_PARAM[_type][IMG_INDEX_SX],
					IMG_PARAM[_type][IMG_INDEX_SY],
					IMG_PARAM[_type][IMG_INDEX_WIDTH],
					IMG_PARAM[_type][IMG_INDEX_HEIGHT],
					_width,
					_height);
		}
	}



	// 全国ランキングクラス
	private class GlobalRankingData implements Runnable {
		public static final int STATE_NONE = 0;
		public static final int STATE_OLD = 5;
		public static final int STATE_SEND = 1;
		public static final int STATE_SEND_NG = 4;
		public static final int STATE_SEND_NON = 3;
		public static final int STATE_SEND_OK = 2;
		private static final int RUNTYPE_SEND = 1;
		private static final int RUNTYPE_SEND_WAIT = 0;

		// フィールド
		private GlobalRankingData _instance = null;
		private ProgressDialog _sendWaitDialog = null;
		/**
		 * Volatile so that the state written by the worker thread is seen by the drawing code.
		 */
		private volatile int _state = STATE_NONE;
		private int _runType = RUNTYPE_SEND_WAIT;
		private Thread _thread = null;
		private int[] _rankingScore = null;
		private int[] _rankingShotType = null;
		private String[] _rankingName = null;
		private int _rankMax = 0;

		public GlobalRankingData(){
			_instance = this;
		}
		
		public void Release(){
			_sendWaitDialog = null;
			_rankingScore = null;
			_rankingShotType = null;
			_rankingName = null;
			_thread = null;
		}
		
		/**
		 * Clears earlier results and the dialog reference, so each fetch builds a fresh dialog.
		 */
		public void Connect(){
			Release();
			_runType = RUNTYPE_SEND_WAIT;
			MainActivity.GetInstance().GetHandler().post(this);
		}
		
		/**
		 * The three accessors are read only after the state is OK and only for indices below
		 * GetRankMax.
		 */
		public int GetRankingScore(int index){
			return _rankingScore[index];
		}
		
		public int GetShotType(int index){
			return _rankingShotType[index];
		}
		
		public String GetRankingName(int index){
			return _rankingName[index];
		}
		
		public int GetRankMax(){
			return _rankMax;
		}

		// 受信
		private void send(){

			_state = STATE_SEND;
			int result = STATE_SEND_NG; // 結果
			int resCode; // レスポンスコード
			String url;

			// 送信先URL
			url = MyContext.GetString("rankingServer", "http://ranking-server.example") + "/rankweb";

			// HTTPクライアントインスタンス生成
			HttpClient mHttp = new DefaultHttpClient();

			// タイムアウト設定
			HttpParams params = mHttp.getParams();
			// 20 s to connect and 20 s without data on the socket before a request fails.
			HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
			HttpConnectionParams.setSoTimeout(params, 20 * 1000);

			try{
				// HTTPリクエスト生成・メソッド設定
				HttpGet getMethod = new HttpGet(url + "?ver=" + MainActivity.SERVLET_VERSION + "&cmd=RANK");

				// HTTPリクエスト生成・ヘッダ設定
				getMethod.setHeader("Content-Type", "application/x-www-form-urlencoded");

				// リクエスト実行
				MyLog.e("SEND", "connecting");
				HttpResponse mResponse = mHttp.execute(getMethod);

				// HTTPステータス取得
				resCode = mResponse.getStatusLine().getStatusCode();

				// リクエスト送信成功(処理が正常に終わった場合はSTATE_SEND_OK)
				if (resCode == 200) {
					String resType = mResponse.getEntity().getContentType().getValue(); // コンテンツタイプ取得
					HttpEntity httpEntity = mResponse.getEntity();
					String resValue = EntityUtils.toString(httpEntity);
					MyLog.e("send", "resType:" + resType);
					MyLog.e("send", "resValue:" + resValue);
					
					// \n区切りで分割
					String[] resValueSplit = resValue.split("\n");
					
					// あっち側が送信できたかどうかを見る
					if (resValueSplit[0].compareTo("OLD") == 0) {
						// バージョンが古い
						result = STATE_OLD;
					} else if (resValueSplit[0].compareTo("OK") == 0) {
						// 送信成功
						result = STATE_SEND_OK;

						// JSONをデコード
						JSONArray jsonArray = new JSONArray(resValueSplit[1]);
						// An empty array gives a count of 0 with the arrays left null, and the
						// draw loop then runs zero times.
						_rankMax = jsonArray.length();
						if (_rankMax > 0) {
							_rankingScore = new int[_rankMax];
							_rankingShotType = new int[_rankMax];
							_rankingName = new String[_rankMax];
							// 各要素を取得
							for(int i = 0; i < _rankMax; i++){
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								_rankingScore[i] = jsonObj.getInt("score");
								_rankingShotType[i] = jsonObj.getInt("shot");
								_rankingName[i] = jsonObj.getString("name");
							}
						}
					} else if (resValueSplit[0].compareTo("NON") == 0) {
						// データが存在しない
						result = STATE_SEND_NON;
						_rankMax = 0;
					}
				}
				MyLog.e("send", "resCode:" + resCode);
			}catch(Exception e){
				MyLog.e("send", " error:" + e);
				// An OK reply whose list can't be read is a failure too.
				result = STATE_SEND_NG;
			}
			// Runs after both success and exception, closing the client's connections.
			mHttp.getConnectionManager().shutdown();
			
			// スクロール範囲計算
			if (result == STATE_SEND_OK) {
				// Visible height is 892 − 96 = 796, and the content is one row more than the
				// entries. With 60 px rows and 20 entries, 796 − 1260 = −464, so the list can
				// scroll up 464 px. With 10 entries, 796 − 660 = 136, which clamps to 0, meaning
				// no scrolling.
				_textPositionYMin = (TEXT_HEIGHT - TEXT_TOP_HEIGHT) - // 表示範囲
					_textSpaceY * (1 + _rankMax); // 内容の高さ
				if (_textPositionYMin > 0) {
					_textPositionYMin = 0;
				}
			}

			// 送信結果を反映
			_state = result;

			// ダイアログ解放
			_sendWaitDialog.dismiss();
		}

		/**
		 * Builds the dialog only if none exists. It cannot be cancelled, so it stays up until send
		 * finishes, which can take up to the 20 s timeouts.
		 */
		private void createSendWaitDialog(){
			if (_sendWaitDialog == null) {
				_sendWaitDialog = new ProgressDialog(MyContext.GetContext()); // プログレスダイアログのインスタンス生成
				_sendWaitDialog.setIndeterminate(true); // 処理時間の不明なことを示す
				_sendWaitDialog.setTitle("全国ランキング"); // タイトルを設定
				_sendWaitDialog.setMessage("ランキング取得中・・・"); // メッセージの設定
				_sendWaitDialog.setCancelable(false); // キャンセル不可
			}
		}

		// スレッド実行
		public void run() {
			// The handler runs the SEND_WAIT case first. That case switches _runType before
			// starting the thread, so the thread's call takes the SEND case.
			switch (_runType) {
			case RUNTYPE_SEND_WAIT:
				createSendWaitDialog(); // ダイアログの生成
				_sendWaitDialog.show(); // ダイアログ表示
				_runType = RUNTYPE_SEND;
				_thread = new Thread(_instance);
				_thread.start();
				break;
				
			case RUNTYPE_SEND:
				send();
				break;
			}
		}
		
		public int GetState() {
			return _state;
		}
	}

}
