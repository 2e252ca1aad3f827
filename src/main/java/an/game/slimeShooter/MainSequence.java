/*
 * Drives the top level of the game. Initialize sets up the shared libraries and managers and
 * queues the title scene, and ChangeNextSequence swaps in the queued SeqBase scene. Exec and Draw
 * run that scene, then MyAst, then the fader. Scenes request a switch through the static
 * SetNextSequence, which takes effect only when ChangeNextSequence is next called, not inside
 * Exec.
 */
package an.game.slimeShooter;

import an.game.lib.MyAst;
import an.game.lib.MyContext;
import an.game.lib.MyFader;
import an.game.lib.MyImage;
import an.game.lib.MyMusic;
import an.game.lib.MyNend;
import an.game.lib.MyPaint;
import an.game.lib.MyRandom;
import an.game.lib.MyTouchEvent;

public class MainSequence {
	public static final int SEQ_NONE = -1;
	public static final int SEQ_TITLE = 0;
	public static final int SEQ_HELP = 1;
	public static final int SEQ_RANKING = 2;
	public static final int SEQ_STAGE_SELECT = 3;
	public static final int SEQ_GAME = 4;
	public static final int SEQ_GAME_END = 5;
	/**
	 * Every sound effect listed here is loaded in Initialize, and the music library is sized to
	 * this table's length.
	 */
	private static final int[] SE_ID_TABLE = {
		R.raw.push,
		R.raw.slime_dead,
	};
	/**
	 * The sequence ids are static, so SetNextSequence and the getters work without an instance,
	 * while the scene object itself belongs to the instance.
	 */
	private static int _seq = SEQ_NONE;
	private SeqBase _sequence;
	private static int _oldSeq = SEQ_NONE;
	private static int _nextSeq = SEQ_NONE;
	
	public MainSequence(){
		_sequence = null;
	}
	
	public void Initialize(){
		MyImage.Initialize(64);
		MyPaint.Initialize();
		MyTouchEvent.Initialize();
		MyRandom.Initialize();
		// Seeded from the clock, so each launch gets different random values.
		MyRandom.SetSeed(System.currentTimeMillis());
		MyFader.SetFadeRect(0, 0, MainView.GAME_SCREEN_WIDTH, MainView.GAME_SCREEN_HEIGHT);
		MyMusic.Initialize(10, SE_ID_TABLE.length);
		for(int i = 0; i < SE_ID_TABLE.length; ++i){
			MyMusic.LoadSE(SE_ID_TABLE[i]);
		}
		MyMusic.SetMute(MyContext.GetBoolean("mute", false));
		MyNend.CreateInstance();
		MyAst.CreateInstance();
		MyAst.GetInstance().SetPushSeID(R.raw.push);
		RankingManager.CreateInstance();
		RankingManager.GetInstance().Initialize();
		
		// Nothing runs until ChangeNextSequence picks up SEQ_TITLE; until then Exec and Draw do
		// nothing, because _sequence is null.
		_seq = SEQ_NONE;
		_nextSeq = SEQ_TITLE;
	}
	
	public void Release(){
		RankingManager.GetInstance().Release();
		RankingManager.Destroy();
		MyNend.Destroy();
		MyNend.ReleaseNendView();
		MyAst.Destroy();
		MyAst.ReleaseIconLoader();
		MyMusic.Release();
		MyRandom.Release();
		MyImage.Destroy();
		MyPaint.Release();
		MyTouchEvent.Release();
	}
	
	public void Exec(){
		if(_sequence != null){
			MyTouchEvent.Update();
			MyMusic.Update();
			_sequence.Exec();
			if(MyAst.GetInstance() != null){
				MyAst.GetInstance().Exec();
			}
			MyFader.Exec();
		}
	}
	
	public void Draw(){
		if(_sequence != null){
			_sequence.Draw();
			if(MyAst.GetInstance() != null){
				MyAst.GetInstance().Draw();
			}
			MyFader.Draw();
		}
	}
	
	public void ChangeNextSequence(){
		if(_nextSeq != SEQ_NONE){
			if(_sequence != null){
				// The old scene is released and dropped before the new one is constructed and
				// initialized.
				_sequence.Release();
				_sequence = null;
				System.gc();
			}
			
			// An id without a case here leaves _sequence null, so Exec and Draw do nothing until
			// another id is queued, while _seq still records that id.
			switch(_nextSeq){
			case SEQ_TITLE:
				_sequence = new SeqTitle();
				break;
			case SEQ_RANKING:
				_sequence = new SeqRanking();
				break;
			case SEQ_GAME:
				_sequence = new SeqGame();
				break;
			}
			
			// _oldSeq keeps the scene being left, for example SEQ_TITLE after a move to SEQ_GAME,
			// and GetOldSequence returns it.
			_oldSeq = _seq;
			_seq = _nextSeq;
			if(_sequence != null){
				_sequence.Initialize();
			}
			// Clearing the request makes later calls do nothing until SetNextSequence is called
			// again.
			_nextSeq = SEQ_NONE;
		}
	}
	
	/**
	 * Always reports the back key as handled, even when there is no scene, and leaves the actual
	 * response to the scene's SetBackSequence.
	 */
	public boolean SetBackSequence(){
		if(_sequence != null){
			_sequence.SetBackSequence();
		}
		return true;
	}
	
	public static void SetNextSequence(int nextSeq){
		_nextSeq = nextSeq;
	}
	
	public static int GetSequence(){
		return _seq;
	}
	
	public static int GetOldSequence(){
		return _oldSeq;
	}
} // class MainSequence
