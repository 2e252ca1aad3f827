/*
 * Runs one play session as a per-frame state machine. setSeq switches the sub-sequence and sets up
 * its touch layer and buttons, and Exec moves it forward each frame. Draw renders the live map,
 * enemy, attack and player managers, or, once the result screen starts, a darkened snapshot of
 * them with score and rank graphics. Initialize creates the managers and buttons that every later
 * method uses, and Release destroys them, so Initialize must run first. Menu buttons call back
 * into setSeq, and the ranking dialog moves between the UI handler and a worker thread to post the
 * score over HTTP.
 */
package an.game.slimeShooter;

import an.game.lib.MyContext;
import an.game.lib.MyFader;
import an.game.lib.MyImage;
import an.game.lib.MyLog;
import an.game.lib.MyMusic;
import an.game.lib.MyNend;
import an.game.lib.MyPaint;
import an.game.lib.MyTouchEvent;
import an.game.lib.MyTouchRect;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/** ゲームシーケンス */
public class SeqGame extends SeqBase{
    // ******************************************************
    // 列挙
    // ******************************************************
    /** メインシーケンスステート：ゲーム */
    public static final int MAIN_STATE_GAME = 1;

    /** メインシーケンスステート：無効 */
    public static final int MAIN_STATE_NONE = 0;

    /** タッチ可能レイヤー：無効 */
    private static final int TOUCH_LAYER_NONE = 0;

    /** タッチ可能レイヤー：ゲーム */
    private static final int TOUCH_LAYER_GAME = 1;

    /** タッチ可能レイヤー：メニュー */
    private static final int TOUCH_LAYER_MENU = 2;

    // ******************************************************
    // 定数
    // ******************************************************
    /** 音出しボタン位置X */
    private static final int SPEAKER_POS_X = 768 + 80;

    /** 音出しボタン位置Y */
    private static final int SPEAKER_POS_Y = 0 + 16;
    
    /** シーケンス：フェードイン */
    private static final int SEQ_FADE_IN = 0;

    /** シーケンス：ゲーム */
    private static final int SEQ_GAME = 1;

    /** シーケンス：メニュー */
    private static final int SEQ_MENU = 2;

    /** シーケンス：失敗 */
    private static final int SEQ_FAILED = 3;

    /** シーケンス：リザルト */
    private static final int SEQ_RESULT = 4;

    /** シーケンス：フェードアウト */
    private static final int SEQ_FADE_OUT = 5;

    /** シーケンス：終了 */
    private static final int SEQ_END = 6;

    /** リザルト画像第一位のX位置 */
    private static final int RESULT_1ST_IMG_X = 768 - 40;

    /** リザルト画像第一位のY位置 */
    private static final int RESULT_1ST_IMG_Y = 512;

    /** リザルト画像第一位の画像X位置 */
    private static final int RESULT_1ST_IMG_SX = 0;

    /** リザルト画像第一位の画像Y位置 */
    private static final int RESULT_1ST_IMG_SY = 416;
    
    /** リザルト画像第一位の幅 */
    private static final int RESULT_1ST_IMG_WIDTH = 112;

    /** リザルト画像第一位の高さ */
    private static final int RESULT_1ST_IMG_HEIGHT = 96;
    
    /** リザルト画像第一位の画像幅 */
    private static final int RESULT_1ST_IMG_SW = 112;

    /** リザルト画像第一位の画像高さ */
    private static final int RESULT_1ST_IMG_SH = 96;

    /** リザルト画像結果のX位置 */
    private static final int RESULT_RESULT_IMG_X = (MainView.GAME_SCREEN_WIDTH-560)/2;

    /** リザルト画像結果のY位置 */
    private static final int RESULT_RESULT_IMG_Y = 192;

    /** リザルト画像結果の画像X位置 */
    private static final int RESULT_RESULT_IMG_SX = 0;

    /** リザルト画像結果の画像Y位置 */
    private static final int RESULT_RESULT_IMG_SY = 0;
    
    /** リザルト画像結果の幅 */
    private static final int RESULT_RESULT_IMG_WIDTH = 560;

    /** リザルト画像結果の高さ */
    private static final int RESULT_RESULT_IMG_HEIGHT = 128;
    
    /** リザルト画像結果の画像幅 */
    private static final int RESULT_RESULT_IMG_SW = 560;

    /** リザルト画像結果の画像高さ */
    private static final int RESULT_RESULT_IMG_SH = 128;

    /** リザルト画像スコアのX位置 */
    private static final int RESULT_SCORE_IMG_X = 32;

    /** リザルト画像スコアのY位置 */
    private static final int RESULT_SCORE_IMG_Y = 384;

    /** リザルト画像スコアの画像X位置 */
    private static final int RESULT_SCORE_IMG_SX = 0;

    /** リザルト画像スコアの画像Y位置 */
    private static final int RESULT_SCORE_IMG_SY = 128;
    
    /** リザルト画像スコアの幅 */
    private static final int RESULT_SCORE_IMG_WIDTH = 288;

    /** リザルト画像スコアの高さ */
    private static final int RESULT_SCORE_IMG_HEIGHT = 96;
    
    /** リザルト画像スコアの画像幅 */
    private static final int RESULT_SCORE_IMG_SW = 288;

    /** リザルト画像スコアの画像高さ */
    private static final int RESULT_SCORE_IMG_SH = 96;

    /** リザルト画像スコア数の幅 */
    private static final int RESULT_NUM_IMG_WIDTH = 56;

    /** リザルト画像スコア数の高さ */
    private static final int RESULT_NUM_IMG_HEIGHT = 96;
    
    /** リザルト画像スコア数の画像X位置 */
    private static final int RESULT_NUM_IMG_SX = 0;

    /** リザルト画像スコア数の画像Y位置 */
    private static final int RESULT_NUM_IMG_SY = 320;
    
    /** リザルト画像スコア数の画像幅 */
    private static final int RESULT_NUM_IMG_SW = 56;

    /** リザルト画像スコア数の画像高さ */
    private static final int RESULT_NUM_IMG_SH = 96;

    /** リザルト画像スコア数の間隔 */
    private static final int RESULT_NUM_IMG_SPACE = 56;
    
    /** リザルト画像スコア数のX位置 */
    private static final int RESULT_SCORENUM_IMG_X = 376;

    /** リザルト画像スコア数のY位置 */
    private static final int RESULT_SCORENUM_IMG_Y = RESULT_SCORE_IMG_Y;

    /** リザルト画像位の幅 */
    private static final int RESULT_RANK_IMG_WIDTH = 224;

    /** リザルト画像位の高さ */
    private static final int RESULT_RANK_IMG_HEIGHT = 96;
    
    /** リザルト画像位の画像X位置 */
    private static final int RESULT_RANK_IMG_SX = 288;

    /** リザルト画像位の画像Y位置 */
    private static final int RESULT_RANK_IMG_SY = 128;

    /** リザルト画像位の画像幅 */
    private static final int RESULT_RANK_IMG_SW = 224;

    /** リザルト画像位の画像高さ */
    private static final int RESULT_RANK_IMG_SH = 96;

    /** リザルト画像位のX位置 */
    private static final int RESULT_RANK_IMG_X = 476;

    /** リザルト画像位のY位置 */
    private static final int RESULT_RANK_IMG_Y = RESULT_1ST_IMG_Y;

    /** リザルト画像パーソナルの幅 */
    private static final int RESULT_PERSONAL_IMG_WIDTH = 416;

    /** リザルト画像パーソナルの高さ */
    private static final int RESULT_PERSONAL_IMG_HEIGHT = 96;
    
    /** リザルト画像パーソナルの画像X位置 */
    private static final int RESULT_PERSONAL_IMG_SX = 0;

    /** リザルト画像パーソナルの画像Y位置 */
    private static final int RESULT_PERSONAL_IMG_SY = 224;

    /** リザルト画像パーソナルの画像幅 */
    private static final int RESULT_PERSONAL_IMG_SW = 416;

    /** リザルト画像パーソナルの画像高さ */
    private static final int RESULT_PERSONAL_IMG_SH = 96;

    /** リザルト画像パーソナルのX位置 */
    private static final int RESULT_PERSONAL_IMG_X = 32;

    /** リザルト画像パーソナルのY位置 */
    private static final int RESULT_PERSONAL_IMG_Y = RESULT_1ST_IMG_Y;

    // ******************************************************
    // 変数
    // ******************************************************
    /** ゲームステート */
    private static int _mainState = MAIN_STATE_NONE;

    /** シーケンス番号 */
    private int _seq = SEQ_FADE_IN;

    /** 次のメインシーケンス番号 */
    private int _nextMainSeq = MainSequence.SEQ_NONE;

    /** バックボタンフラグ */
    private boolean _backButton = false;

    /** 音出しボタン */
    private SpeakerButton _speakerButton = null;

    /** リザルト画像（背景） */
    private MyImage _resultBackImg = null;

    /** リザルト画像 */
    private MyImage _resultImg = null;

    /** リザルトランキング */
    private int _resultRank = 0;

    /** リザルトスコア */
    private int _resultScore = 0;

    /** メニュー表示フラグ */
    private boolean _menuEnable = false;
    
    /** メニューボタン */
    private MenuButton _menuButton[] = null;

    /** ランキングダイアログ */
    private RankingNameInputDialog _rankingDialog = null;

    // ******************************************************
    // メソッド：初期化、終了、実行、描画、外部情報
    // ******************************************************
    /** 初期化 */
    @Override
    public void Initialize(){
        // 背景を黒にしておく
        MainView.SetGameBackColor(Color.BLACK);

        // システムを作成・初期化
        _mainState = MAIN_STATE_GAME;

        // マップ
        MapManager.CreateInstance();
        // Each manager is created as a singleton and then initialized; Exec, Draw and Release
        // reach it only through GetInstance, so these calls must come before any frame.
        MapManager.GetInstance().Initialize();

        // 攻撃
        AttackManager.CreateInstance();
        AttackManager.GetInstance().Initialize();

        // エネミー
        EnemyManager.CreateInstance();
        EnemyManager.GetInstance().Initialize();

        // プレイヤー
        PlayerManager.CreateInstance();
        PlayerManager.GetInstance().Initialize();
        
        // メニューボタン
        _menuButton = new MenuButton[MenuButton.MENU_TYPE_MAX];
        // One button per menu type, indexed by its MENU_TYPE constant so SetMenu and TapEvent can
        // address a button directly; every button starts untouchable until a sequence enables it.
        for(int i = 0 ; i < _menuButton.length ; i++){
            _menuButton[i] = new MenuButton(i);
        }
        
        // 音出しボタン
        _speakerButton = new SpeakerButton(SPEAKER_POS_X, SPEAKER_POS_Y, TOUCH_LAYER_MENU);
        // The speaker button is on the menu layer and stays disabled during play; only the pause
        // menu and the result screen turn it on.
        _speakerButton.SetTouchEnable(false);

        // ランキングダイアログ
        _rankingDialog = new RankingNameInputDialog();
        
        // 変数の初期化
        _backButton = false;
        // Reset so a new session never starts with the menu drawn or with a previous score and
        // rank.
        _menuEnable = false;
        _resultRank = 0;
        _resultScore = 0;
        
        // NEND
        MyNend.GetInstance().Initialize();

        // 最初のシーケンス
        setSeq(SEQ_FADE_IN);
    }
    
    /** 終了 */
    @Override
    public void Release(){
        // メニューボタン
        if(_menuButton != null){
            // Each button also removes itself from the touch event list in its own Release.
            for(int i = 0 ; i < _menuButton.length ; i++){
                _menuButton[i].Release();
                _menuButton[i] = null;
            }
            _menuButton = null;
        }
        
        // リザルト画像
        if(_resultBackImg != null){
            _resultBackImg.Release();
            _resultBackImg = null;
        }
        if(_resultImg != null){
            _resultImg.Release();
            _resultImg = null;
        }

        // ランキングダイアログ
        if(_rankingDialog != null){
            _rankingDialog.Release();
            _rankingDialog = null;
        }
        
        // 音出しボタン
        if(_speakerButton != null){
            _speakerButton.Release();
            _speakerButton = null;
        }
        
        // 画像
        MyImage.ClearReleaseFlagAll();
        
        // プレイヤーを破棄
        PlayerManager.GetInstance().Release();
        // Managers are released and destroyed in the reverse of the order Initialize created them.
        PlayerManager.Destroy();
        // エネミーを破棄
        EnemyManager.GetInstance().Release();
        EnemyManager.Destroy();
        // 攻撃を破棄
        AttackManager.GetInstance().Release();
        AttackManager.Destroy();
        // マップを破棄
        MapManager.GetInstance().Release();
        MapManager.Destroy();

        // NEND
        MyNend.GetInstance().Release();
    }
    
    /** Back入力 */
    @Override
    public void SetBackSequence(){
        // Only records the press; the flag is consumed in Exec, and only the game and menu
        // sequences clear it.
        _backButton = true;
    }
    
    /** シーケンス変更 */
    private void setSeq(int newSeq){
        // Each case sets up the state being entered; _seq is assigned only after the switch, so
        // code inside a case still sees the previous sequence.
        switch(newSeq){
        case SEQ_FADE_IN:
            // フェード開始
            MyFader.SetFadeIn(Color.BLACK, 30);
            // タッチレイヤーを変更
            MyTouchEvent.SetTouchLayerNo(TOUCH_LAYER_NONE);
            break;

        case SEQ_GAME:
            // ボタン無効
            _menuEnable = false;
            // タッチレイヤーを変更
            MyTouchEvent.SetTouchLayerNo(TOUCH_LAYER_GAME);
            // All menu buttons are disabled on resume, and Draw skips disabled buttons, so the
            // pause menu disappears as well as stopping its input.
            for(int i = 0 ; i < _menuButton.length ; i++){
                _menuButton[i].SetTouchEnable(false);
            }
            _speakerButton.SetTouchEnable(false);
            break;
            
        case SEQ_MENU:
            // ボタン有効
            _menuEnable = true;
            // タッチレイヤーを変更
            MyTouchEvent.SetTouchLayerNo(TOUCH_LAYER_MENU);
            // Places cancel, retry and title in one column at x 320 from y 672, one every 160
            // pixels (40 gap plus 120 height): y 672, 832 and 992.
            SetMenu(
                    320,
                    672,
                    MenuButton.MENU_BUTTON_SPACE + MenuButton.MENU_BUTTON_HEIGHT,
                    new int[]{MenuButton.MENU_TYPE_CANCEL,MenuButton.MENU_TYPE_RETRY,MenuButton.MENU_TYPE_TITLE}
            );
            // The speaker button is usable only while this menu or the result screen is up.
            _speakerButton.SetTouchEnable(true);
            break;

        case SEQ_FAILED:
            // メニュー表示
            _menuEnable = true;
            // A pause menu opened on the same frame is closed, so only the result's buttons work.
            for(int i = 0 ; i < _menuButton.length ; i++){
                _menuButton[i].SetTouchEnable(false);
            }
            // タッチレイヤーを変更
            MyTouchEvent.SetTouchLayerNo(TOUCH_LAYER_NONE);
            break;

        case SEQ_RESULT:
            // ボタン有効
            _menuEnable = true;
            // タッチレイヤーを変更
            MyTouchEvent.SetTouchLayerNo(TOUCH_LAYER_MENU);
            // The result column is retry at y 672, title at 832, ranking at 992 and other apps at
            // 1152; cancel was disabled on the failed frame and so is neither tappable nor drawn.
            SetMenu(
                    320,
                    672,
                    MenuButton.MENU_BUTTON_SPACE + MenuButton.MENU_BUTTON_HEIGHT,
                    new int[]{MenuButton.MENU_TYPE_RETRY,MenuButton.MENU_TYPE_TITLE,MenuButton.MENU_TYPE_RANKING, MenuButton.MENU_TYPE_APPLI}
            );
            
            // 画像をロード
            _resultImg = MyImage.LoadImage(R.drawable.result);
            // リザルトを計算
            _resultScore = PlayerManager.GetInstance().GetScore();
            // The value returned here is kept as _resultRank; Draw shows the personal and rank
            // graphics only when it is above zero.
            _resultRank = RankingManager.GetInstance().AddRankingScore(_resultScore, PlayerManager.GetShotType());

            // 背景を画像化
            Canvas tempCanvas = new Canvas();
            // Manager Draw calls between SetCanvasBitmap and ResetCanvas render the last game
            // frame into _resultBackImg, which Draw then shows in place of the live scene, so the
            // world stops moving on the result screen.
            _resultBackImg = MyImage.CreateImage(MainView.GAME_SCREEN_WIDTH, MainView.GAME_SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);
            MyImage.SetCanvas(tempCanvas);
            _resultBackImg.SetCanvasBitmap();
            MapManager.GetInstance().Draw();
            EnemyManager.GetInstance().Draw();
            PlayerManager.GetInstance().Draw();
            AttackManager.GetInstance().Draw();
            // A black fill at alpha 192 of 255 covers about three quarters of the snapshot's
            // brightness; alpha goes back to 255 so later drawing is opaque again.
            MyPaint.SetColor(Color.BLACK);
            MyPaint.SetAlpha(192);
            MyPaint.DrawRectFill(0, 0, MainView.GAME_SCREEN_WIDTH, MainView.GAME_SCREEN_HEIGHT);
            MyPaint.SetAlpha(255);
            MyImage.ResetCanvas();
            
            // NEND
            MyNend.GetInstance().AddView();

            // 音出しボタン
            _speakerButton.SetTouchEnable(true);
            break;
            
        // Fading out also removes the view MyNend added when the result screen was set up.
        case SEQ_FADE_OUT:
            // フェード開始
            MyFader.SetFadeOut(Color.BLACK, 30);
            // タッチレイヤーを変更
            MyTouchEvent.SetTouchLayerNo(TOUCH_LAYER_NONE);

            // NEND
            MyNend.GetInstance().RemoveView();
            break;

        default:
            break;
        }
        _seq = newSeq;
    }
    
    /** メニューボタンを有効化 */
    public void SetMenu(int baseX, int baseY, int spaceY, int menuIndex[]){
        // Entries of menuIndex are MENU_TYPE values used as indices into _menuButton; entry i goes
        // to baseY + spaceY*i, so list order is top-to-bottom screen order, and buttons not listed
        // keep their current enable state.
        for(int i = 0 ; i < menuIndex.length ; i++){
            _menuButton[menuIndex[i]].SetTouchEnable(true);
            _menuButton[menuIndex[i]].SetPositionX(baseX);
            _menuButton[menuIndex[i]].SetPositionY(baseY + spaceY*i);
        }
    }

    /** 実行 */
    @Override
    public void Exec(){
        switch(_seq){
        case SEQ_FADE_IN:
            // Waits until the fade started in setSeq has finished before play begins.
            if(!MyFader.IsFading()){
                setSeq(SEQ_GAME);
            }
            break;

        case SEQ_GAME:
            {
                // メニュー表示
                if(_backButton){
                    // The menu opens, but the managers below still run once more in this frame.
                    setSeq(SEQ_MENU);
                    _backButton = false;
                }

                // マップ
                MapManager.GetInstance().Exec();

                // プレイヤー
                PlayerManager.GetInstance().Exec();

                // エネミー
                EnemyManager.GetInstance().Exec();

                // 攻撃
                AttackManager.GetInstance().Exec();

                // Checked after all four managers have run for this frame.
                if(PlayerManager.GetInstance().GetLife() <= 0){
                    setSeq(SEQ_FAILED);
                }
            }
            break;
            
        case SEQ_MENU:
            // Back closes the menu the same way the cancel button does, which also disables every
            // menu button again.
            if(_backButton){
                setSeq(SEQ_GAME);
                _backButton = false;
            }

            break;

        case SEQ_FAILED:
            // SEQ_FAILED lasts one frame: with the touch layer off and buttons disabled, the next
            // Exec builds the result screen.
            setSeq(SEQ_RESULT);
            break;

        case SEQ_FADE_OUT:
            // Waits for the fade started on entering SEQ_FADE_OUT before handing over.
            if(!MyFader.IsFading()){
                setSeq(SEQ_END);
            }
            break;
            
        case SEQ_END:
            // 次のシーケンス起動
            MainSequence.SetNextSequence(_nextMainSeq);
            // SEQ_END never changes _seq, so this request repeats on every Exec while this object
            // keeps running; _nextMainSeq was chosen by the retry or title button.
            break;
            
        default:
            break;
        }

        // Every button advances its press-scale effect each frame, whether enabled or not.
        for(int i = 0 ; i < _menuButton.length ; i++){
            _menuButton[i].Exec();
        }
    }
    
    /** 数値描画（リザルト画像） */
    private void drawNum(int num, int x, int y, boolean font){
        // 桁数算出
        int keta = 1;
        // Finds the largest power of ten not above num: for 305, temp goes 30, 3, 0, so keta ends
        // at 100; any num below 10, including 0, keeps keta at 1 and draws one digit.
        int temp = num;
        while(true){
            temp /= 10;
            if(temp <= 0){
                break;
            }
            keta *= 10;
        }

        // 桁ごとに算出
        while(keta > 0){
            // Digits go out most significant first, each cut from the strip at source x n*56: 305
            // draws source x 168, 0 and 280 at x, x+56 and x+112.
            int n = (num / keta) % 10;
            
            _resultImg.Draw(
                    x,
                    y,
                    RESULT_NUM_IMG_SX + n*RESULT_NUM_IMG_SPACE,
                    RESULT_NUM_IMG_SY,
                    RESULT_NUM_IMG_SW,
                    RESULT_NUM_IMG_SH,
                    RESULT_NUM_IMG_WIDTH,
                    RESULT_NUM_IMG_HEIGHT
            );
            
            keta /= 10;
            x += RESULT_NUM_IMG_SPACE;
        }

        // 位の表示
        if(font){
            // The rank suffix goes right after the last digit, from 112-wide cells in the row at
            // source y 416: rank 1, 2 and 3 use source x 0, 112 and 224, and every other number
            // uses 336.
            int fx = RESULT_1ST_IMG_SX + RESULT_1ST_IMG_WIDTH*3;
            if(num == 1){
                fx = RESULT_1ST_IMG_SX;
            }
            else if(num == 2){
                fx = RESULT_1ST_IMG_SX + RESULT_1ST_IMG_WIDTH;
            }
            else if(num == 3){
                fx = RESULT_1ST_IMG_SX + RESULT_1ST_IMG_WIDTH*2;
            }
            _resultImg.Draw(
                    x,
                    y,
                    fx,
                    RESULT_1ST_IMG_SY,
                    RESULT_1ST_IMG_SW,
                    RESULT_1ST_IMG_SH,
                    RESULT_1ST_IMG_WIDTH,
                    RESULT_1ST_IMG_HEIGHT
            );
        }
    }

    /** 描画 */
    @Override
    public void Draw(){
        // リザルト画像・メニュー表示以外の背景
        if(_resultBackImg == null){
            // Before the result snapshot exists the live world is drawn each frame, with attacks
            // drawn before the player here.
            MapManager.GetInstance().Draw();
            EnemyManager.GetInstance().Draw();
            AttackManager.GetInstance().Draw();
            PlayerManager.GetInstance().Draw();
        }
        else{
            // リザルト画像が表示状態
            // 背景を表示
            _resultBackImg.Draw(0, 0);

            // リザルト部分を表示
            _resultImg.Draw(
                    RESULT_RESULT_IMG_X,
                    RESULT_RESULT_IMG_Y,
                    RESULT_RESULT_IMG_SX,
                    RESULT_RESULT_IMG_SY,
                    RESULT_RESULT_IMG_SW,
                    RESULT_RESULT_IMG_SH,
                    RESULT_RESULT_IMG_WIDTH,
                    RESULT_RESULT_IMG_HEIGHT
            );
            
            // スコア部分を表示
            _resultImg.Draw(
                    RESULT_SCORE_IMG_X,
                    RESULT_SCORE_IMG_Y,
                    RESULT_SCORE_IMG_SX,
                    RESULT_SCORE_IMG_SY,
                    RESULT_SCORE_IMG_SW,
                    RESULT_SCORE_IMG_SH,
                    RESULT_SCORE_IMG_WIDTH,
                    RESULT_SCORE_IMG_HEIGHT
            );
            // スコア表示
            drawNum(_resultScore, RESULT_SCORENUM_IMG_X, RESULT_SCORENUM_IMG_Y, false);
            
            // ランキング部分表示
            if(_resultRank > 0){
                // パーソナル・順位部分
                _resultImg.Draw(
                        RESULT_PERSONAL_IMG_X,
                        RESULT_PERSONAL_IMG_Y,
                        RESULT_PERSONAL_IMG_SX,
                        RESULT_PERSONAL_IMG_SY,
                        RESULT_PERSONAL_IMG_SW,
                        RESULT_PERSONAL_IMG_SH,
                        RESULT_PERSONAL_IMG_WIDTH,
                        RESULT_PERSONAL_IMG_HEIGHT
                );
                // The rank label sits at x 476 on the same row (y 512) as the personal label, and
                // the rank number with its suffix is drawn from x 728.
                _resultImg.Draw(
                        RESULT_RANK_IMG_X,
                        RESULT_RANK_IMG_Y,
                        RESULT_RANK_IMG_SX,
                        RESULT_RANK_IMG_SY,
                        RESULT_RANK_IMG_SW,
                        RESULT_RANK_IMG_SH,
                        RESULT_RANK_IMG_WIDTH,
                        RESULT_RANK_IMG_HEIGHT
                );
                drawNum(_resultRank, RESULT_1ST_IMG_X, RESULT_RANK_IMG_Y, true);
            }
        }

        // メニュー表示
        if(_menuEnable){
            // _menuEnable gates the whole menu, and each button also draws only while enabled, so
            // only the buttons of the active sequence appear.
            for(int i = 0 ; i < _menuButton.length ; i++){
                _menuButton[i].Draw();
            }
            _speakerButton.Draw();
        }
    }

    /** @return メインステート */
    public static int GetMainState(){
        // Static so other classes can read it without an instance; Initialize sets it to
        // MAIN_STATE_GAME.
        return _mainState;
    }
    
    /** @param newState メインステート */
    public static void SetMainState(int newState){
        // Writes the same static field that GetMainState returns, shared by every caller.
        _mainState = newState;
    }

    
    // ******************************************************
    // メニューボタンクラス
    // ******************************************************
    /** メニューボタンクラス */
    private class MenuButton extends MyTouchRect{
        // 定数
        /** メニュータイプ：やめる */
        public static final int MENU_TYPE_CANCEL = 0;
        /** メニュータイプ：リトライ */
        public static final int MENU_TYPE_RETRY = 1;
        /** メニュータイプ：タイトル */
        public static final int MENU_TYPE_TITLE = 2;
        /** メニュータイプ：ランキング */
        public static final int MENU_TYPE_RANKING = 3;
        /** メニュータイプ：他アプリ */
        public static final int MENU_TYPE_APPLI = 4;
        /** メニュータイプ：MAX */
        public static final int MENU_TYPE_MAX = MENU_TYPE_APPLI + 1;
        
        /** メニューボタン幅*/
        private static final int MENU_BUTTON_WIDTH  = 320;

        /** メニューボタン高さ*/
        private static final int MENU_BUTTON_HEIGHT = 120;

        /** メニューボタン間隔*/
        private static final int MENU_BUTTON_SPACE = 40;

        /** メニューボタン座標X*/
        private static final int MENU_BUTTON_X = 320;

        /** メニューボタン座標Y*/
        private static final int MENU_BUTTON_Y = 260;

        // 変数
        /** 画像 */
        private MyImage _img = null;

        /** メニュータイプ */
        private int _type;

        /** コンストラクタ */
        public MenuButton(int type){
            // Default slot at x 320, y 260 + 160*type (260 for cancel up to 900 for other apps);
            // SetMenu moves a button when it enables it.
            _type = type;
            _positionX = MENU_BUTTON_X;
            _positionY = MENU_BUTTON_Y + MENU_BUTTON_HEIGHT*type + MENU_BUTTON_SPACE*type;
            _width    = MENU_BUTTON_WIDTH;
            _height   = MENU_BUTTON_HEIGHT;
            _touchEnable = false;

            // 画像を読み込み
            _img = MyImage.LoadImage(R.drawable.button_pause);
            // A half-strength gray copy is prepared once, so Draw can switch the ranking button to
            // gray after a successful send.
            _img.CreateGrayImage(0.5f);
            _img.SetReleaseLock(true);
            // タッチレイヤーを変更
            _touchLayerNo = TOUCH_LAYER_MENU;
            
            // タッチイベントに追加
            MyTouchEvent.AddTouchRect(this);
        }

        /** 破棄 */
        public void Release(){
            // Frees the image and unregisters the button from touch handling, so a released button
            // gets no more taps.
            if(_img != null){
                _img.Release();
                _img = null;
            }
            MyTouchEvent.DeleteTouchRect(this);
        }

        /** タップイベント */
        @Override
        public boolean TapEvent(){
            // タイプ別で行動
            switch(_type){
            // Cancel returns to play directly, which disables every menu button.
            case MENU_TYPE_CANCEL:
                // ゲーム中に移行
                setSeq(SEQ_GAME);
                // 効果音
                MyMusic.PlaySE(R.raw.push);
                break;
                
            case MENU_TYPE_RETRY:
                // リトライ:ゲーム画面を最初からに移行
                setSeq(SEQ_FADE_OUT);
                // Setting the next main sequence after setSeq is enough, because it is read only
                // in SEQ_END, reached after the fade-out; retry asks for the game sequence again.
                _nextMainSeq = MainSequence.SEQ_GAME;
                // 効果音
                MyMusic.PlaySE(R.raw.push);
                break;
                
            case MENU_TYPE_TITLE:
                // ゲーム画面からタイトル画面に移行
                setSeq(SEQ_FADE_OUT);
                // Title leaves by the same fade-out, with the title sequence queued as the next
                // one.
                _nextMainSeq = MainSequence.SEQ_TITLE;
                // 効果音
                MyMusic.PlaySE(R.raw.push);
                break;
                
            case MENU_TYPE_RANKING:
                // ランキングに登録
                if(_rankingDialog.GetState() != RankingNameInputDialog.STATE_SEND_OK){
                    // 効果音
                    MyMusic.PlaySE(R.raw.push);
                    // Shows the name dialog unless a send already succeeded; in that case the tap
                    // returns early and skips the press-scale effect below.
                    try{
                        // ダイアログ表示
                        _rankingDialog.ShowDialog(_resultScore);
                    }
                    catch(Exception e){
                    }
                }
                else{
                    // 送信完了済み
                    return true;
                }
                break;
                
            case MENU_TYPE_APPLI:
                // 他アプリ
                MyContext.GameFeat();
                // 効果音
                MyMusic.PlaySE(R.raw.push);
                break;
                
            default:
                break;
            }
            
            // Starts the touch-scale effect that Exec advances and Draw applies.
            SetIconTouchScale();
            return true;
        }

        /** 実行 */
        public void Exec(){
            ExecIconTouchScale();
        }

        /** 描画 */
        public void Draw(){
            // A disabled button is not drawn at all.
            if(_touchEnable){
                // タイプ別で画像変更
                if(_type == MENU_TYPE_RANKING
                        && SeqGame.this._rankingDialog.GetState() == RankingNameInputDialog.STATE_SEND_OK){
                    // The ranking button is grayed once the dialog reports a successful send; in
                    // every other case the normal image is restored on each draw.
                    _img.SetGrayImage();
                }
                else{
                    _img.ResetImage();
                }
                
                 // Each type uses its own 320x120 row of the sheet at source y type*120, drawn at
                 // the button's current position and size.
                 DrawIconTouchScale(
                        _img,
                        _positionX,
                        _positionY,
                        0,
                        _type*MENU_BUTTON_HEIGHT,
                        MENU_BUTTON_WIDTH,
                        MENU_BUTTON_HEIGHT,
                        _width,
                        _height
                );
            }
        }
    }

    // ******************************************************
    // ランキング送信クラス
    // ******************************************************
    /** ランキング名入力ダイアログ */
    private class RankingNameInputDialog implements Runnable{
        // 定数
        /** 状態：無効 */
        public static final int STATE_NONE = 0;
        /** 状態：キャンセル */
        public static final int STATE_CANCEL = 1;
        /** 状態：送信 */
        public static final int STATE_SEND = 2;
        /** 状態：送信完了 */
        public static final int STATE_SEND_OK = 3;
        /** 状態：送信失敗 */
        public static final int STATE_SEND_NG = 4;
        /** 状態：古いバージョン */
        public static final int STATE_OLD = 5;
        
        /** 実行タイプ：リキングネーム入力ダイアログ表示 */
        private static final int RUNTYPE_RANKINGNAME  = 0;
        
        /** 実行タイプ：送信待機ダイアログ表示 */
        private static final int RUNTYPE_SEND_WAIT = 1;

        /** 実行タイプ：送信開始 */
        private static final int RUNTYPE_SEND = 2;

        /** 実行タイプ：送信完了ダイアログ表示 */
        private static final int RUNTYPE_SEND_END = 3;
        
        // キー
        public static final String RANKINGNAME_KEY = "rankingName";

        // 変数
        /** 自分を示す */
        private RankingNameInputDialog _instance = null;
        
        /** リキングネーム入力ダイアログ */
        private Dialog _rankingNameDialog = null;

        /** 送信待機ダイアログ */
        private ProgressDialog _sendWaitDialog = null;

        /** 送信完了ダイアログ */
        private Dialog _sendResultDialog = null;

        /** ランキングネーム入力テキストバー */
        private EditText _rankingNameEditText = null;

        /** 状態 */
        private int _state = STATE_NONE;

        /** 実行タイプ */
        private int _runType = RUNTYPE_RANKINGNAME;
        
        /** スレッド */
        private Thread _thread = null;

        /** 名前 */
        private String _name = "YourName";

        /** スコア */
        private int _score = 0;
        
        /** コンストラクタ */
        public RankingNameInputDialog(){
            // 自分インスタンスが作成
            _instance = this;
            
            // 保存済みの名前を取得
            _name = MyContext.GetString(RANKINGNAME_KEY, "YourName");
        }

        /** 破棄 */
        public void Release(){
            // 名前テキストバー
            _rankingNameDialog = null;
            // Only clears references held by this object.
            _rankingNameEditText = null;

            // 送信ダイアログ
            _sendWaitDialog = null;
            _sendResultDialog = null;

            _thread = null;
        }
        
        /** 表示 */
        public void ShowDialog(int score){
            // 変数設定
            _score = score;
            // Clears the state so GetState no longer reports an earlier outcome, then posts itself
            // to the UI handler, where run takes the RUNTYPE_RANKINGNAME path.
            _state = STATE_NONE;
            _runType = RUNTYPE_RANKINGNAME;

            // ダイアログ作成・表示
            MainActivity.GetInstance().GetHandler().post(this);
        }

        /** リキングネーム入力ダイアログ */
        private void createRankingNameDialog(){
            // Built once and reused; the edit text is filled from _name only here, so later shows
            // keep whatever text was left in the field.
            if(_rankingNameDialog == null){
                // ランキング名などを設定するダイアログ
                _rankingNameDialog = new Dialog(MyContext.GetContext());
                _rankingNameDialog.setTitle("ランキング登録名");
                _rankingNameDialog.setCancelable(false);

                // 縦配置
                LinearLayout ll = new LinearLayout(MyContext.GetContext());
                ll.setOrientation(LinearLayout.VERTICAL);

                // 入力バーを追加
                _rankingNameEditText = new EditText(MyContext.GetContext());
                _rankingNameEditText.setText(_name);
                _rankingNameEditText.setBackgroundColor(Color.WHITE);  // テキストバーのバック色

                // ボタン配置用
                LinearLayout ll2 = new LinearLayout(MyContext.GetContext());
                ll2.setOrientation(LinearLayout.HORIZONTAL);

                // 送信ボタンを作成
                Button sbtn = new Button(MyContext.GetContext());
                sbtn.setText("送信");

                sbtn.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        // ストリングを取得
                        _name = _rankingNameEditText.getText().toString();
                        MyLog.e("result_ok", _name);

                        // ダイアログを閉じる
                        _rankingNameDialog.dismiss();

                        // 効果音
                        MyMusic.PlaySE(R.raw.push);
                        
                        // 名前を保存
                        MyContext.PutString(RANKINGNAME_KEY, _name);
                        // Stores the name under RANKINGNAME_KEY so the constructor pre-fills it
                        // next time.
                        MyContext.Commit();
                        
                        // 送信処理
                        _state = STATE_SEND;
                        // The next run dismisses this dialog, shows the wait dialog and starts the
                        // upload thread.
                        _runType = RUNTYPE_SEND_WAIT;
                        MainActivity.GetInstance().GetHandler().post(_instance);
                    }
                });

                // キャンセルボタンを作成
                Button cbtn = new Button(MyContext.GetContext());
                cbtn.setText("キャンセル");
                cbtn.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        // Cancel sends nothing and leaves the state not equal to STATE_SEND_OK, so
                        // the ranking button stays active for another try.
                        _state = STATE_CANCEL;
                        MyLog.e("result_cancel", "negative");

                        // ダイアログを閉じる
                        _rankingNameDialog.dismiss();

                        // 効果音
                        MyMusic.PlaySE(R.raw.push);
                    }
                });

                // ボタンに追加
                ll2.addView(sbtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                // Both buttons get weight 1.0 and share the row equally.
                ll2.addView(cbtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

                // 設定バーとボタンを追加
                ll.addView(_rankingNameEditText);
                ll.addView(ll2);

                // レイアウトを適用
                _rankingNameDialog.setContentView(ll);
            }
        }

        /** スコア送信 */
        private void sendScore(){
            // データ作成（各バイトに累積値を加えた文字列＋チェック用の合計値）
            String resValue = "";
            // Sends the score's four bytes lowest first, each as a char of byte plus a running sum
            // that grows by byte plus loop index, then a check char of sum & 0xFFFF; for 300
            // (bytes 44, 1, 0, 0) the chars are 44, 45, 46, 48 and the check is 51.
            int send_value = _score;
            // The server base comes from the stored string "rankingServer", with a built-in
            // default, and the /scoreweb path is appended.
            String url = MyContext.GetString("rankingServer", "http://ranking-server.example") + "/scoreweb";
            int sum = 0;
            for(int i = 0 ; i < 4 ; i++){
                int temp = (send_value & 0xFF);
                resValue += (char)(temp + sum);
                sum += temp + i;
                send_value >>= 8;
            }
            resValue += (char)(sum & 0xFFFF);

            //送信データを作成
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            // Form fields are command, device id, player name, encoded score, shot type and
            // servlet version, url-encoded as UTF-8.
            postParams.add(new BasicNameValuePair("cmd", "SCORE"));
            postParams.add(new BasicNameValuePair("androidID", MainActivity.GetInstance().GetAndroidID()));
            postParams.add(new BasicNameValuePair("name", _name)); // 名前
            postParams.add(new BasicNameValuePair("score", resValue));
            postParams.add(new BasicNameValuePair("shot", (PlayerManager.GetShotType())+""));
            postParams.add(new BasicNameValuePair("ver", ""+MainActivity.SERVLET_VERSION));
            MyLog.e("send", "score:"+resValue);

            //Httpクライアントを準備
            HttpClient mHttp = new DefaultHttpClient();
            HttpParams hparams = mHttp.getParams();
            // Connect and read timeouts are both 20 seconds (20000 ms).
            HttpConnectionParams.setConnectionTimeout(hparams, 20000);
            HttpConnectionParams.setSoTimeout(hparams, 20000);
            HttpResponse mResponse;
            // Starts as failure, so a non-200 status, an unrecognized reply or any exception all
            // end as STATE_SEND_NG.
            int result = STATE_SEND_NG;

            try{
                HttpPost postMethod = new HttpPost(url);
                // リクエストヘッダーを追加
                postMethod.setHeader("Content-Type", "application/x-www-form-urlencoded");

                //リクエストボディを設定
                UrlEncodedFormEntity sendData = new UrlEncodedFormEntity(postParams,"UTF-8");
                postMethod.setEntity(sendData);

                //POST通信を実行
                MyLog.e("SEND", "connecting");
                mResponse = mHttp.execute(postMethod);

                //ステータスコードを確認
                int resCode = mResponse.getStatusLine().getStatusCode();
                if(resCode == 200){
                    String resType = mResponse.getEntity().getContentType().getValue();
                    resValue = EntityUtils.toString(mResponse.getEntity());
                    MyLog.e("send", "resType:"+ resType);
                    MyLog.e("send", "resValue:"+ resValue);

                    // Only the first line of the body counts: OK gives STATE_SEND_OK, OLD gives
                    // STATE_OLD, shown as a request to update.
                    String resValueSplit[] = resValue.split("\n");
                    if(resValueSplit[0].compareTo("OK") == 0){
                        result = STATE_SEND_OK;
                    }
                    else if(resValueSplit[0].compareTo("OLD") == 0){
                        result = STATE_OLD;
                    }
                }
                MyLog.e("send", "resCode:"+resCode);
            }
            catch(Exception e){
                MyLog.e("send", " error:"+e);
            }
            // Runs after the try/catch, so the client is shut down after success and failure
            // alike.
            mHttp.getConnectionManager().shutdown();

            // 変数設定
            _state = result;
            // This runs on the worker thread; the result is handed back by posting to the UI
            // handler with RUNTYPE_SEND_END.
            _runType = RUNTYPE_SEND_END;
            MainActivity.GetInstance().GetHandler().post(_instance);
        }

        /** 送信待機ダイアログ */
        private void createSendWaitDialog(){
            // Built once; indeterminate and not cancelable, so it stays up until run dismisses it
            // when the send ends.
            if(_sendWaitDialog == null){
                // プログレスするダイアログ
                _sendWaitDialog = new ProgressDialog(MyContext.GetContext());
                _sendWaitDialog.setIndeterminate(true);
                _sendWaitDialog.setTitle("ランキング登録");
                _sendWaitDialog.setMessage("送信中・・・");
                _sendWaitDialog.setCancelable(false);
            }
        }

        /** 送信完了ダイアログ */
        private void createSendResultDialog(){
            // The dialog is built once, but its title is set from _state on every call, so it
            // shows the latest outcome.
            if(_sendResultDialog == null){
                _sendResultDialog = new Dialog(MyContext.GetContext());
                _sendResultDialog.setCancelable(false);

                // OKボタンを作成
                Button btn = new Button(MyContext.GetContext());
                btn.setText("OK");   // OKボタンをクリックしたときの処理
                btn.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        // ダイアログを閉じる
                        _sendResultDialog.dismiss();

                        // 効果音
                        MyMusic.PlaySE(R.raw.push);
                    }
                });

                // レイアウトを適用
                _sendResultDialog.setContentView(btn);
            }
            
            // 結果によってタイトルを設定
            if(_state == STATE_SEND_OK){
                _sendResultDialog.setTitle("送信しました");
            }
            else if(_state == STATE_OLD){
                _sendResultDialog.setTitle("最新版に更新してください");
            }
            else{
                _sendResultDialog.setTitle("送信に失敗しました");
            }
        }
        
        /** スレッド */
        @Override
        public void run(){
            // Serves both the UI handler and the worker thread: the name dialog's send button
            // posts SEND_WAIT, that case starts a thread running SEND, and sendScore posts
            // SEND_END back to the handler.
            switch(_runType){
            case RUNTYPE_RANKINGNAME:
                createRankingNameDialog();
                _rankingNameDialog.show();
                break;

            case RUNTYPE_SEND_WAIT:
                if(_rankingNameDialog != null){
                    _rankingNameDialog.dismiss();
                }
                createSendWaitDialog();
                _sendWaitDialog.show();

                // _runType must be RUNTYPE_SEND before the thread starts, because the thread's run
                // reads it to choose sendScore.
                _runType = RUNTYPE_SEND;
                _thread = new Thread(_instance);
                _thread.start();
                break;
                
            case RUNTYPE_SEND:
                sendScore();
                break;
                
            case RUNTYPE_SEND_END:
                if(_sendWaitDialog != null){
                    _sendWaitDialog.dismiss();
                }
                createSendResultDialog();
                _sendResultDialog.show();
                break;
                
            default:
                break;
            }
        }

        /** 状態が取得 */
        public int GetState(){
            // Read by the ranking button on the game side, while the dialog callbacks and the
            // worker thread write it.
            return _state;
        }
    }
}
