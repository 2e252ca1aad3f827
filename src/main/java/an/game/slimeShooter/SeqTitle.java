/*
 * Runs the title screen as a small state machine. Initialize builds the menu buttons, the speaker
 * toggle and the exit dialog. Exec advances the state once per frame, and Draw paints the
 * background, the speaker and the buttons. Button taps and dialog clicks call setSeq, which
 * switches the active touch layer and records which main sequence comes next; Exec then fades out
 * and hands that value to MainSequence from SEQ_END. The shared _selectShotFlag picks whether the
 * title menu or the shot-select panel is shown, and every button fades toward that panel. Release
 * drops the touch rectangles and images that Initialize registered.
 */
package an.game.slimeShooter;

import an.game.lib.MyContext;
import an.game.lib.MyFader;
import an.game.lib.MyImage;
import an.game.lib.MyMusic;
import an.game.lib.MyTouchEvent;
import an.game.lib.MyTouchRect;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class SeqTitle extends SeqBase{

	/**
	 * Sub-states of this screen: Exec switches on them, and setSeq runs each one's entry action
	 * once when it is entered.
	 */
	private static final int SEQ_FADE_IN = 0;
	private static final int SEQ_TITLE = 1;
	private static final int SEQ_PLAY = 2;
	private static final int SEQ_HELP = 3;
	private static final int SEQ_RANKING = 4;
	private static final int SEQ_SELECT_SHOT = 5;
	private static final int SEQ_FADE_OUT = 6;
	private static final int SEQ_GAME_END = 7;
	private static final int SEQ_GAME_END2 = 8;
	private static final int SEQ_END = 9;
	
	private int _seq = SEQ_TITLE;		//í èÌÉVÅ[ÉPÉìÉXÇÃÉVÅ[ÉPÉìÉXán
	/**
	 * Main sequence passed to MainSequence in SEQ_END; it stays SEQ_NONE until the HELP, RANKING,
	 * SELECT_SHOT or GAME_END2 entry sets it.
	 */
	private int _nextMainSeq = MainSequence.SEQ_NONE;		//éüÇÃÉãÅ[ÉvÉÇÅ[Éhî‘çÜ
	/**
	 * Set by SetBackSequence and cleared by Exec only in SEQ_TITLE, SEQ_PLAY and SEQ_GAME_END; in
	 * other states it stays set until one of those is reached.
	 */
	private boolean _backButton = false;	//ã^ë•ÉLÅ[ÇâüÇµÇΩÉtÉâÉO
	
	//ÉLÅ[ÇÃë‚îªíË
	private MyImage _titleImg = null;		//É^ÉCÉgÉãïîï™ÇÃâÊëú
	
	//É{É^ÉìÉÅÉjÉÖÅ[ï`âÊóp
	private TitleButton[] _titleButton = null;
	
	//ÉQÅ[Éämer±Ç¶çƒäJÉ_ÉCÉAÉçÉOÇÃÉNÉâÉXinstance
	private GameExitDialog _gameExitDialog = null;
	
	//âπÅïátÉ`ÉFÉbÉNÉ{É^Éìinstance
	private SpeakerButton _speakerButton = null;
	
	/**
	 * Values for MyTouchEvent.SetTouchLayerNo; the last column of BUTTON_PARAM gives each button
	 * one of them, with 0 for the panel frame, whose tap does nothing.
	 */
	private static final int TOUCH_LAYER_NONE = 0;
	private static final int TOUCH_LAYER_TITLE = 1;
	private static final int TOUCH_LAYER_SELECT_SHOT = 2;
	private static final int TOUCH_LAYER_GAME_END = 3;
	
	//âπÅïátÉ{É^Éì
	private static final int SPEAKER_POS_X = 848;
	/**
	 * Top-left corner of the speaker toggle, which is registered on TOUCH_LAYER_TITLE.
	 */
	private static final int SPEAKER_POS_Y = 16;
	
	/**
	 * True while the shot-select panel is shown: set on entering SEQ_PLAY and cleared on entering
	 * SEQ_TITLE. Buttons fade by it, and the dialog's cancel button uses it to go back to the
	 * panel that was open.
	 */
	private boolean _selectShotFlag = false;
	
	//èâä˙âª
	@Override
	public void Initialize() {
		//îwåiêFÇ™îíÇ≈Ç»ÇØÇÍÇŒï`âÊÇµÇƒÇ›ÇÈ
		MainView.SetGameBackColor(Color.WHITE);
		
		//É{É^ÉìÉÅÉjÉÖÅ[ÇÃÉ{É^ÉìÇê∂ê¨
		_titleButton = new TitleButton[TitleButton.BUTTON_INDEX_MAX];
		// One button per BUTTON_PARAM row. Each constructor registers itself for touch, so the
		// panel buttons exist from the start and are only hidden by alpha 0.
		for(int i = 0; i < _titleButton.length; i++){
			_titleButton[i] = new TitleButton(i);
		}
		//ÉQÅ[Éämer±Ç¶çƒäJÉ_ÉCÉAÉçÉOÇÃÉNÉâÉXΩìx
		_gameExitDialog = new GameExitDialog();
		
		//âπÅïátÉ`ÉFÉbÉNÉ{É^Éì
		_speakerButton = new SpeakerButton(SPEAKER_POS_X, SPEAKER_POS_Y, TOUCH_LAYER_TITLE);
		
		//Ç†ÇΩÇËâÊëú
		_titleImg = MyImage.LoadImage(R.drawable.title);
		
		//É^ÉbÉ`Ç©ÇÁâüÇµÇ»Ç®ÇÃÉâÉCÉÑÅ[
		MyTouchEvent.SetTouchLayerNo(TOUCH_LAYER_NONE);
		// No earlier sequence means the first launch, which skips the fade.
		if(MainSequence.GetOldSequence() == MainSequence.SEQ_NONE){
			//É^ÉCÉgÉãÇÖëJà⁄
			setSeq(SEQ_TITLE);
		}else{
			//ÉtÉFÅ[ÉhÉCÉìÇ©ÇÁ
			setSeq(SEQ_FADE_IN);
		}
	}

	//âï˙
	@Override
	public void Release() {
		// Each part is nulled after release, so a second Release call skips it.
		if(_titleImg != null){
			_titleImg.Release();
			_titleImg = null;
		}
		
		if(_titleButton != null){
			for(int i = 0; i < _titleButton.length; i++){
				_titleButton[i].Release();
				_titleButton[i] = null;
			}
			_titleButton = null;
		}
		
		if(_gameExitDialog != null){
			_gameExitDialog.Release();
			_gameExitDialog = null;
		}
		
		if(_speakerButton != null){
			_speakerButton.Release();
			_speakerButton = null;
		}
		
		MyImage.ClearReleaseFlagAll();
	}
	
	//ã^ë•ÉLÅ[ópäJénÉÅÉ\Å[Éh
	@Override
	public void SetBackSequence(){
		// Only records the press; Exec makes the state change on its next frame.
		_backButton = true;
	}
	
	//ÉVÅ[ÉPÉìÉXïœçXóp
	private void setSeq(int seq){
		// Runs the entry action for seq, then stores it. The menu choices (HELP, RANKING,
		// SELECT_SHOT) only record the next main sequence and disable touch; Exec moves each of
		// them to SEQ_FADE_OUT one frame later, and SEQ_END follows once the black fade ends.
		switch(seq){
			case SEQ_FADE_IN:
				MyFader.SetFadeIn(Color.BLACK, 30);
				break;
			case SEQ_TITLE:
				// Title buttons take touches again; clearing the flag fades the panel out and the
				// title buttons in.
				MyTouchEvent.SetTouchLayerNo(TOUCH_LAYER_TITLE);
				_selectShotFlag = false;
				break;
			case SEQ_PLAY:
				MyTouchEvent.SetTouchLayerNo(TOUCH_LAYER_SELECT_SHOT);
				_selectShotFlag = true;
				break;
			case SEQ_HELP:
				MyTouchEvent.SetTouchLayerNo(TOUCH_LAYER_NONE);		//É^ÉbÉ`åãâ Ç»Çµ
				_nextMainSeq = MainSequence.SEQ_HELP;
				break;
			case SEQ_RANKING:
				MyTouchEvent.SetTouchLayerNo(TOUCH_LAYER_NONE);		//É^ÉbÉ`åãâ Ç»Çµ
				_nextMainSeq = MainSequence.SEQ_RANKING;
				break;
			case SEQ_SELECT_SHOT:
				MyTouchEvent.SetTouchLayerNo(TOUCH_LAYER_NONE);		//É^ÉbÉ`åãâ Ç»Çµ
				_nextMainSeq = MainSequence.SEQ_GAME;
				break;
			case SEQ_FADE_OUT:
				MyFader.SetFadeOut(Color.BLACK, 30);
				break;
			// The dialog is built and shown later on the handler's thread. No button or speaker
			// here uses TOUCH_LAYER_GAME_END, so none of them is on the active layer while the
			// dialog is open.
			case SEQ_GAME_END:
				//É_ÉCÉAÉçÉOÇï\é¶
				_gameExitDialog.ShowDialog();
				//É^ÉbÉ`åãâ ÇãNìÆÇ∑ÇÈ
				MyTouchEvent.SetTouchLayerNo(TOUCH_LAYER_GAME_END);
				break;
			// Entered from the dialog's confirm click; the next Exec goes straight to SEQ_END with
			// no fade.
			case SEQ_GAME_END2:
				//É^ÉbÉ`åãâ Ç»Çµ
				MyTouchEvent.SetTouchLayerNo(TOUCH_LAYER_NONE);
				//éüÇÕÉãÅ[ÉvÉGÉìÉhÉÇÅ[Éh
				_nextMainSeq = MainSequence.SEQ_GAME_END;
				break;
			case SEQ_END:
				break;
		}
		_seq = seq;
	}
	
	//ì‡ïîÉçÅ[ÉvèàóùópÉÅÉ\ÉbÉh
	@Override
	public void Exec() {
		// Menu states reach SEQ_FADE_OUT on the frame after they are entered. SEQ_END calls
		// SetNextSequence on every frame it stays in that state.
		switch(_seq){
			case SEQ_FADE_IN:
				if(!MyFader.IsFading()){
					setSeq(SEQ_TITLE);
				}
				break;
			case SEQ_TITLE:
			// The back key opens the exit dialog from the title menu or the shot panel. The flag
			// is cleared after setSeq, so one press opens it once.
			case SEQ_PLAY:
				//ÉAÉvÉäèIóπÉ_ÉCÉAÉçÉOÇï\é¶
				if(_backButton == true){
					setSeq(SEQ_GAME_END);
					_backButton = false;
				}
				break;
			case SEQ_HELP:
				setSeq(SEQ_FADE_OUT);
				break;
			case SEQ_RANKING:
				setSeq(SEQ_FADE_OUT);
				break;
			case SEQ_SELECT_SHOT:
				setSeq(SEQ_FADE_OUT);
				break;
			case SEQ_FADE_OUT:
				if(!MyFader.IsFading()){
					setSeq(SEQ_END);
				}
				break;
			case SEQ_GAME_END:
				//É_ÉCÉAÉçÉOìríÜÇ≈ÉoÉbÉNÉLÅ[ÇâüÇµÇΩèÍçáÇÕÅAâüÇµÇΩéûÇ‚ÇﬂÇ∆ìØÇ∂Ç…ÇµÇƒìÆÇç≈èâÇ…ñﬂÇ∑
				if(_backButton == true){
					setSeq(SEQ_TITLE);
					_backButton = false;
				}
				break;
			case SEQ_GAME_END2:
				setSeq(SEQ_END);
				break;
			case SEQ_END:
				MainSequence.SetNextSequence(_nextMainSeq);
				break;
		}
		//É{É^ÉìÇÃçXêVÇçsÇ§
		for(int i = 0; i < _titleButton.length; i++){
			_titleButton[i].Exec();
		}
	}
	
	//ï`âÊ
	@Override
	public void Draw() {
		// The background is drawn first, then the speaker and the buttons on top of it; buttons at
		// alpha 0 draw nothing.
		_titleImg.Draw(0, 0);
		
		_speakerButton.Draw();
		
		//É{É^ÉìÇï`âÊÇ∑ÇÈ
		for(int i = 0; i < _titleButton.length; i++){
			_titleButton[i].Draw();
		}
	}
	
	
	//ÉQÅ[Éämer±Ç¶çƒäJÉ_ÉCÉAÉçÉOÇÃÉNÉâÉX
	private class GameExitDialog implements Runnable{
		
		//ëUï˚ó^ï‚ÉNÉâÉX
		private static final String EXPLAIN_STR = "\u30b2\u30fc\u30e0\u3092\u7d42\u4e86\u3057\u307e\u3059\u304b\uff1f";
		
		//É_ÉCÉAÉçÉOÅHÇÈ
		private Dialog _exitDialog = null;
		
		//ìNìÆ
		public GameExitDialog(){
			
		}
		
		//âï˙ÅH
		public void Release(){
			_exitDialog = null;
		}
		
		//_handler.postÇ≈Ç±ÇÃÉÅÉ\ÉbÉhÇìoò^ÇµÅ@ì˙êFÉ^É{ìïåÔÉåÉWÉfÉìÉgÉä
		public void ShowDialog(){
			// Android views must be created and shown on the UI thread, so this method only posts
			// itself to the Activity's Handler, and run() does the work.
			MainActivity.GetInstance().GetHandler().post(this);
		}
		
		//åÜÇ›ëŒçÙçÙÇ∑éiñÛÇÍ
		@Override
		public void run(){
			//ÉCÉìÉXÉ^ÉìÉXÇ™ñ≥Ç¢ÇÁê∂ê¨
			if(_exitDialog == null){
				// Built on the first run only and reused after that; Release nulls the reference,
				// so a later run would build a new one.
				_exitDialog = new Dialog(MyContext.GetContext());
				_exitDialog.setTitle(EXPLAIN_STR);
				//ñﬂÇÈÇ±Ç∆Çí«â¡ÅHÅHÅHÅH
				_exitDialog.setCancelable(false);
				LinearLayout layout = new LinearLayout(MyContext.GetContext());
				layout.setOrientation(LinearLayout.HORIZONTAL);
				//ÇÕÇ¢É{É^Éì
				Button yesButton = new Button(MyContext.GetContext());
				yesButton.setText("\u306f\u3044");
				yesButton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// GAME_END2 stores SEQ_GAME_END, and the following Exec() passes it on through
						// SEQ_END.
						setSeq(SEQ_GAME_END2);
						_exitDialog.dismiss();
					}
				});
				
				//Ç¢Ç¢ÇµÉ{É^Éì
				Button noButton = new Button(MyContext.GetContext());
				noButton.setText("\u3044\u3044\u3048");
				// Cancel returns to whichever screen was open when the dialog appeared, as
				// recorded in _selectShotFlag (SEQ_PLAY restores the shot panel and its touch
				// layer), then plays the push sound.
				noButton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						if(_selectShotFlag == false){
							setSeq(SEQ_TITLE);
						}else{
							setSeq(SEQ_PLAY);
						}
						_exitDialog.dismiss();
						//Çƒâπï‘Ç©
						MyMusic.PlaySE(R.raw.push);
					}
				});

				// Weight 1.0 on both buttons splits the row into two equal halves.
				layout.addView(yesButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
				layout.addView(noButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
				_exitDialog.setContentView(layout);
			}
			// Shown on every call, whether just built or reused.
			_exitDialog.show();
		}
	}
	
	
	//É^ÉCÉgÉãÉVÅ[ÉPÉìÉXóp
	private class TitleButton extends MyTouchRect{
		
		/**
		 * These indices double as BUTTON_PARAM rows: 0–2 are title buttons and 3–6 belong to the
		 * shot-select panel.
		 */
		public static final int BUTTON_INDEX_PLAY 							= 0;		//ÇÕÇ¶ÇﬂÇÈÉ{É^Éì
		public static final int BUTTON_INDEX_RANKING 						= 1;		//ÉâÉìÉLÉìÉOÉ{É^Éì
		public static final int BUTTON_INDEX_APPLI 							= 2;		//ÉAÉvÉäè⁄ç◊É{É^Éì
		public static final int BUTTON_INDEX_SELECT_SHOT_TITLE 				= 3;		//ÉVÉáÉbÉgÇëIÇ‘ÉpÉlÉãÇÃå≈íË
		public static final int BUTTON_INDEX_SELECT_SHOT_1WAY 				= 4;		//1way
		public static final int BUTTON_INDEX_SELECT_SHOT_5WAY 				= 5;		//5way
		public static final int BUTTON_INDEX_SELECT_SHOT_RETURN 			= 6;		//ñﬂÇÈÉ{É^Éì
		public static final int BUTTON_INDEX_MAX							= 7;
		
		/**
		 * Per button: drawable id, screen x and y, source x and y in the image, width, height and
		 * touch layer, in PARAM_INDEX order. For example, row 1 draws the 400x120 area at (0,240)
		 * of button_title at screen position (280,800).
		 */
		final int[][] BUTTON_PARAM = {
				{R.drawable.button_title, 				280, 600, 000, 000, 400, 120, 1},		//ÇÕÇ¶ÇﬂÇÈÉ{É^Éì
				{R.drawable.button_title, 				280, 800, 000, 240, 400, 120, 1},		//ÉâÉìÉLÉìÉOÉ{É^Éì
				{R.drawable.button_title, 				280,1000, 000, 360, 400, 120, 1},		//ÉAÉvÉäè⁄ç◊É{É^Éì
				{R.drawable.select_shot_title, 			160, 600, 000, 000, 640, 320, 0},		//ÉVÉáÉbÉgÇëIÇ‘ÉpÉlÉãÇÃå≈íË
				{R.drawable.select_shot, 				100, 856, 000, 000, 256, 256, 2},		//1way
				{R.drawable.select_shot, 				400, 856, 256, 000, 256, 256, 2},		//5way
				{R.drawable.ranking_return, 			700, 984, 000, 000, 128, 128, 2},		//ñﬂÇÈÉ{É^Éì
			};
		
		private static final int PARAM_INDEX_ID 		= 0;
		private static final int PARAM_INDEX_X 			= 1;
		private static final int PARAM_INDEX_Y 			= 2;
		private static final int PARAM_INDEX_SX 		= 3;
		private static final int PARAM_INDEX_SY 		= 4;
		private static final int PARAM_INDEX_WIDTH 		= 5;
		private static final int PARAM_INDEX_HEIGHT 	= 6;
		private static final int PARAM_INDEX_LAYER 		= 7;
		
		//Ç±ÇÃÉ{É^ÉìÇÃî‘çÜ
		private int _index;
		
		private MyImage _img = null;
		/**
		 * Current opacity, 0–255. It starts at 255 for title-layer buttons and at 0 for panel
		 * ones, and Exec moves it by 25 each frame.
		 */
		private int _alpha = 255;
	
		public static final int BUTTON_X = 280;
		public static final int BUTTON_Y = 600;
		public static final int BUTTON_WIDTH = 400;
		public static final int BUTTON_HEIGHT = 120;
		public static final int BUTTON_SPACE = 80;
	
		private static final int ALPHA_MOVE = 25;
		private static final int ALPHA_FADE_FRAME = 10;
		
		/**
		 * The touch rectangle takes the drawn size from BUTTON_PARAM. The button registers at
		 * once, so hidden panel buttons are registered too and differ only in their layer number.
		 */
		public TitleButton(int index){
			_index = index;
			
			_positionX = BUTTON_PARAM[_index][PARAM_INDEX_X];
			_positionY = BUTTON_PARAM[_index][PARAM_INDEX_Y];
			_width = BUTTON_PARAM[_index][PARAM_INDEX_WIDTH];
			_height = BUTTON_PARAM[_index][PARAM_INDEX_HEIGHT];
			
			_img = MyImage.LoadImage(BUTTON_PARAM[_index][PARAM_INDEX_ID]);
			_img.SetReleaseLock(true);
			
			_touchLayerNo = BUTTON_PARAM[_index][PARAM_INDEX_LAYER];
			
			if(_touchLayerNo == TOUCH_LAYER_TITLE){
				_alpha = 255;
			}else{
				_alpha = 0;
			}
			
			MyTouchEvent.AddTouchRect(this);
		}
		
		public void Release(){
			if(_img != null){
				_img.Release();
				_img = null;
			}
			
			MyTouchEvent.DeleteTouchRect(this);
		}
	
		//É^ÉbÉvéû
		@Override
		public boolean TapEvent(){
			//É{É^Éì
			if(_index == BUTTON_INDEX_PLAY){
				// Play opens the shot-select panel; the game itself starts only from a shot
				// choice, through SEQ_SELECT_SHOT.
				setSeq(SEQ_PLAY);
			}else if(_index == BUTTON_INDEX_RANKING){
				setSeq(SEQ_RANKING);
			}else if(_index == BUTTON_INDEX_APPLI){
				MyContext.GameFeat();
			}else if(_index == BUTTON_INDEX_SELECT_SHOT_TITLE){
				//è≥å©ó¶Ç™ÇÀÇ∆ïñå´ï{ó¶ÇÃçhÇÃÇ†ÇΩÇËÇÃóÒÇ…ë™ÇÈÇ±Ç∆Ç∆Ç©ÅHÅHÅHÅH
				return false;
			}else if(_index == BUTTON_INDEX_SELECT_SHOT_1WAY){
				//TODO äeÉVÅ[ÉPÉìÉXÇ©ÇÁÉPÅ[ÉYÇ…Ç¡ÇƒÅAÇªÇÃÉPÅ[ÉYÇ©ÇÁÉeÅ[ÉuÉìÇÕâΩÅH
				PlayerManager.SetShotType(PlayerManager.SHOT_TYPE_1WAY);
				// The shot type is stored before setSeq, so it is already in place when the game
				// sequence is recorded.
				setSeq(SEQ_SELECT_SHOT);
			}else if(_index == BUTTON_INDEX_SELECT_SHOT_5WAY){
				PlayerManager.SetShotType(PlayerManager.SHOT_TYPE_5WAY);
				setSeq(SEQ_SELECT_SHOT);
			}else if(_index == BUTTON_INDEX_SELECT_SHOT_RETURN){
				setSeq(SEQ_TITLE);
			}
			// Every button except the panel frame reaches this point, because the frame returns
			// false before the sound and the scale effect.
			MyMusic.PlaySE(R.raw.push);		//TODO ï¿Ç…Ç»ÇÈÇËÇ≠èÛÇ≠ÅH
			
			SetIconTouchScale();
			
			return true;
		}
	
		/**
		 * inFlag is true when the button belongs to the view now shown: title-layer buttons while
		 * _selectShotFlag is false, and all others while it is true.
		 */
		public void Exec() {
			boolean inFlag = false;
			
			//ã≠êßìIÇ…ÉtÉâÉOóßÇƒÇƒÇ‡ó«Ç¢
			//ÉVÉáÉbÉgÉZÉåÉNÉgÉÅÉjÉÖÅ[Ç»ÇÁîºì¡éÍ
			if(_touchLayerNo == TOUCH_LAYER_TITLE){
				if(_selectShotFlag == true){
					inFlag = false;
				}else{
					inFlag = true;
				}
			}else{
				if(_selectShotFlag == true){
					inFlag = true;
				}else{
					inFlag = false;
				}
			}
			
			if(inFlag == true){	//ÉçÅ[Éhíˆíˆ
				// From 0, alpha goes 25, 50, … 250, then clamps to 255 on the 11th frame; fading
				// out from 255 also takes 11 frames (…, 5, then clamped to 0).
				_alpha += ALPHA_MOVE;
				if(_alpha > 255) _alpha = 255;
			}else{				//ÉçÅ[Éhìôˆ´
				_alpha -= ALPHA_MOVE;
				if(_alpha < 0) _alpha = 0;
			}
			
			ExecIconTouchScale();
		}
		
		public void Draw(){
			// Fully faded buttons are skipped; the others draw their BUTTON_PARAM source area at
			// their touch position and size.
			if(_alpha > 0){
				_img.SetAlpha(_alpha);
				DrawIconTouchScale(_img, _positionX, _positionY, BUTTON_PARAM[_index][PARAM_INDEX_SX], BUTTON_PARAM[_index][PARAM_INDEX_SY], BUTTON_PARAM[_index][PARAM_INDEX_WIDTH], BUTTON_PARAM[_index][PARAM_INDEX_HEIGHT], _width, _height);
			}
		}
	}
}
