/*
 * Static sound manager for one BGM track on a MediaPlayer and a fixed table of sound effects on a
 * SoundPool. Initialize must run before any SE call. It releases the old players and sets up
 * parallel arrays: slot i holds a resource ID, its SoundPool sound ID and a played-this-cycle
 * flag. Stream IDs returned by play go into a ring of seStreamMax entries, which StopSE, StopSEAll
 * and SetVolumeSE walk. Volumes and the mute flag are kept apart, so muting sends 0 to the players
 * while the stored volumes survive. Update clears the flags, so each slot plays at most once
 * between Update calls.
 */
package an.game.lib;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

/* ************************************************************ */
/*	音楽管理クラス												*/
/* ------------------------------------------------------------ */
/*  音楽の再生を管理する										*/
/* ------------------------------------------------------------ */ 
public class MyMusic {
	private static MediaPlayer _bgmPlayer = null;
	private static int _bgmID = -1;
	
	private static float _bgmVolume = 1.0f;
	
	private static SoundPool _sePlayer = null;
	private static int[] _seID = null;
	private static int[] _seSoundID = null;
	private static int[] _seStreamID = null;
	
	private static boolean[] _sePlayFlag = null;
	
	private static int _seStreamCount = 0;
	private static int _seStreamMax = 0;
	private static int _seMax = 0;
	
	private static float _seVolume = 1.0f;
	
	private static boolean _muteFlag = false;
	
	/*音楽管理初期化
	 * @param seStreamMax 同時鳴らせるSE数
	 * @param seMax 登録できるSE数
	 */
	public static void Initialize(int seStreamMax , int seMax){
		ReleaseBGM();
		ReleaseSE();
		
		_sePlayer = new SoundPool(seStreamMax , AudioManager.STREAM_MUSIC , 0);
		
		_seID = new int[seMax];
		_seSoundID = new int[seMax];
		_sePlayFlag = new boolean[seMax];
		
		for(int i = 0; i < seMax; i++){
			// A negative ID marks an empty slot; LoadSE looks for one.
			_seID[i] = -1;
			_seSoundID[i] = -1;
			_sePlayFlag[i] = false;
		}
		
		_seMax = seMax;
		
		_seStreamID = new int[seStreamMax];
		for(int i = 0; i < seStreamMax; i++){
			_seStreamID[i] = -1;
		}
		
		_seStreamMax = seStreamMax;
	}
	
	/*音楽管理解放*/
	public static void Release(){
		ReleaseBGM();
		ReleaseSE();
	}
	
	/* BGM解放*/
	public static void ReleaseBGM(){
		if(_bgmPlayer != null){
			_bgmPlayer.release();
			_bgmPlayer = null;
		}
		_bgmID = -1;
	}
	

	/* SE解放*/
	public static void ReleaseSE(){
		if(_sePlayer != null){
			_sePlayer.release();
			_sePlayer = null;
		}
		
		// After this, the SE counts are zero, so the SE loops run no times and PlaySE returns -1.
		_seID = null;
		_seSoundID = null;
		_sePlayFlag = null;
		
		_seStreamID = null;
		_seStreamCount = 0;
		_seStreamMax = 0;
		_seMax = 0;
	}
	
	/*再生停止*/
	public static void Stop(){
		StopBGM();
		StopSEAll();
	}
	
	/********* BGM関連の処理 **********/
	/* BGM読み込み
	 * @param resID リソースID
	 * */
	public static void LoadBGM(int resID){
		ReleaseBGM();
		_bgmPlayer = MediaPlayer.create(MyContext.GetContext(), resID);
		_bgmID = resID;
		// The new player takes the stored volume and the mute.
		SetVolumeBGM(_bgmVolume);
	}
	
	/*BGM音量設定
	 * @param volume 音量
	 */
	public static void SetVolumeBGM(float volume){
		if(_bgmPlayer != null){
			// The volume is stored only while a player exists, so a call before LoadBGM keeps the
			// previous value.
			_bgmVolume = volume;
			
			// Mute sends 0 to the player but leaves _bgmVolume as asked, so SetMute(false) can
			// restore it.
			if(_muteFlag){
				volume = 0.f;
			}
			
			try{
				_bgmPlayer.setVolume(volume, volume);
			}catch(Exception e){
				MyLog.e("SetVolumeBGM","" + e);
			}
		}
	}
	
	/*BGM音量取得
	 * @return 音量
	 */
	public static float GetVolumeBGM(){
		return _bgmVolume;
	}
	
	/*BGM再生開始
	 * @param isLoop 繰り返すときtrue
	 */
	public static void PlayBGM(boolean isLoop){
		if(_bgmPlayer != null){
			try{
				_bgmPlayer.setLooping(isLoop);
				_bgmPlayer.start();
			}catch(Exception e){
				MyLog.e("PlayBGM","" + e);
			}
		}
	}
	
	/* BGM停止*/
	public static void StopBGM(){
		if(_bgmPlayer != null){
			if(_bgmPlayer.isPlaying()){
				_bgmPlayer.stop();
				// A stopped player must be prepared again before PlayBGM can start it.
				try{
					_bgmPlayer.prepare();
				}catch(Exception e){
					MyLog.e("StopBGM","" + e);
				}
			}
		}
	}
	
	/* BGM再生中か
	 * @return BGM再生中はtrue
	 */
	public static boolean IsPlayingBGM(){
		if(_bgmPlayer == null)
			return false;
		else
			return _bgmPlayer.isPlaying();
		
	}
	
	/* BGM一時停止*/
	public static void PauseBGM(){
		if(_bgmPlayer != null){
			_bgmPlayer.pause();
		}
	}
	
	/* BGMID取得
	 * @return BGMID(BGMのリソースID)　未読み込み時は-1を返す
	 */
	public static int GetBGMID(){
		return _bgmID;
	}
	
	/********* SE関連の処理 **********/
	
	/* SEロード
	 * @param resID リソースID
	 * @return ロードに成功した場合はtrue
	 */
	public static boolean LoadSE(int resID){
		for(int i = 0; i < _seMax; i++){
			// Fills the first empty slot. Loading the same resource twice takes two slots, and
			// PlaySE can then play it twice in one cycle.
			if(_seID[i] < 0){
				_seSoundID[i] = _sePlayer.load(MyContext.GetContext(), resID, 1);
				_seID[i] = resID;
				return true;
			}
		}
		// Every slot is taken.
		return false;
	}
	
	/* SE解放
	 * @param resID リソースID
	 */
	public static void UnLoadSE(int resID){
		for(int i = 0; i < _seMax; i++){
			if(_seID[i] == resID){
				// Only the first matching slot is unloaded.
				_sePlayer.unload(_seSoundID[i]);
				_seID[i] = -1;
				_seSoundID[i] = -1;
				break;
			}
		}
	}
	
	/* SE再生
	 * @param resID リソースID
	 * @return 再生に成功したときは再生ストリームIDを、失敗時は-1を返す
	 *          再生ストリームID上限になると、古い順に同じIDに変更される
	 */
	public static int PlaySE(int resID){
		int streamID = -1;
		
		float volume;
		if(_muteFlag){
			volume = 0.f;
		}else{
			volume = _seVolume;
		}
		
		for(int i = 0; i < _seMax; i++){
			// The flag stops the same slot from playing again before Update, so a second call in
			// that cycle returns -1.
			if(_seID[i] == resID && _sePlayFlag[i] == false){
				_sePlayFlag[i] = true;
				try{
				streamID = 
					_sePlayer.play(_seSoundID[i], volume, volume, 0, 0, 1.f);
				// Ring buffer: with _seStreamMax 3, the fourth play overwrites index 0, so the
				// oldest stream can no longer be stopped or have its volume changed here.
				_seStreamID[_seStreamCount] = streamID;
				
				_seStreamCount = (_seStreamCount +1) % _seStreamMax;
				}catch(Exception e){
					MyLog.e("PlaySE","" + e);
				}
				break;
			}
		}
		
		return streamID;
	}
	
	/*SE停止
	 * @param streamID 停止するSEのストリームID
	 */
	public static void StopSE(int streamID){
		for(int i = 0; i < _seStreamMax; i++){
			if(_seStreamID[i] == streamID){
				_sePlayer.stop( _seStreamID[i]);
				// Only StopSE frees an entry; StopSEAll leaves the IDs in place.
				_seStreamID[i] = -1;
				break;
			}
		}
	}
	
	/*SE全停止*/
	public static void StopSEAll(){
		for(int i = 0; i < _seStreamMax; i++){
			if(_seStreamID[i] >= 0){
				_sePlayer.stop(_seStreamID[i]);
			}
		}
	}
	
	/* SE音量セット
	 * @param volume 音量
	 */
	public static void SetVolumeSE(float volume){
		_seVolume = volume;
		
		try{
			if(_muteFlag){
				volume = 0.f;
			}
			
			// Changes only the recorded streams; later plays pick up _seVolume.
			for(int i = 0; i < _seStreamMax; i++){
				if(_seStreamID[i] >= 0){
					_sePlayer.setVolume(_seStreamID[i], volume, volume);
				}
			}
		}catch(Exception e){
			MyLog.e("SetVolumeSE","" + e);
		}
	}
	
	/* SE音量取得
	 * @return SEの音量
	 */
	public static float GetVolumeSE(){
		return _seVolume;
	}
	
	/*ミュートセット
	 * @param mute ミュートするときtrue
	 */
	public static void SetMute(boolean mute){
		_muteFlag = mute;
		
		// Reapplies the stored volumes so the new mute state takes effect at once.
		SetVolumeBGM(_bgmVolume);
		SetVolumeSE(_seVolume);
	}
	
	/*ミュートフラグ取得 
	 * @return ミュートされているとtrue
	 */
	public static boolean GetMute(){
		return _muteFlag;
	}
	
	/* メイン処理*/
	public static void Update(){
		// The flags array is null before Initialize and after ReleaseSE, and so is _sePlayer, so
		// this check keeps the loop off it.
		if(_sePlayer != null){
			for(int i = 0; i < _seMax; i++){
				_sePlayFlag[i] = false;
			}
		}
	}
}
