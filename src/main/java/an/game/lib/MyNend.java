/*
 * Shows and hides a nend banner view inside a given LinearLayout. CreateNendView stores the
 * handler, activity and layout in static fields and builds the view. On the instance made by
 * CreateInstance, AddView or RemoveView records the wanted action and posts the instance to that
 * handler. The handler's thread then calls run, which adds or removes the view.
 */
package an.game.lib;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.widget.LinearLayout;

import net.nend.android.NendAdView;

/* ************************************************************ */
/* Nend管理クラス												*/
/* ------------------------------------------------------------ */
/*  nend広告の処理を行う										*/
/* ------------------------------------------------------------ */ 
public class MyNend implements Runnable {

	private static MyNend _instance = null;
	/* 外部参照用 */
	public static void CreateInstance(){
		// Replaces any earlier instance without calling its Release.
		_instance = new MyNend();
	}
	/*インスタンスの取得*/
	public static MyNend GetInstance(){
		return _instance;
	}
	
	/* 内部で使用 */
	private MyNend(){
		
	}
	
	/* 終了処理 */
	public static void Destroy(){
		if(_instance != null){
			_instance.Release();
			_instance = null;
		}
	}
	
	//////////////////////////////////////////////

	private static NendAdView _nendView = null;	//Nendビュー
	private static Handler _handler = null;
	private static Activity _activity = null;
	private static LinearLayout _layout = null;
	
	/**
	 * Action codes that run reads from _runType.
	 */
	private static final int RUN_TYPE_ADD = 0;
	private static final int RUN_TYPE_REMOVE = 1;
	/**
	 * Only one pending action is held. If an add and a remove are both posted before either runs,
	 * both runs perform the later one, and an add finds the view already in the layout.
	 */
	private int _runType = 0;
	
	//////////////////////////////////////////////

	public static void CreateNendView(Handler handler , Activity act , LinearLayout layout , int spotID , String apikey){
				_handler = handler;
				_activity = act;
				_layout = layout;
				_nendView = new NendAdView(_activity , spotID , apikey);
	}

	/**
	 * Drops every reference; after this, AddView and RemoveView do nothing because the view is
	 * null.
	 */
	public static void ReleaseNendView(){
			_handler = null;
			_activity = null;
			_layout = null;
			_nendView = null;
	}
	
	//////////////////////////////////////////////

	public void Initialize(){
		if(_nendView == null){
		}
	}

	public void Release(){
	}
	
	//////////////////////////////////////////////

	public void AddView(){
		if(_nendView != null){
			_runType = RUN_TYPE_ADD;
			// Posting moves the layout change to the handler's thread, as Android views may be
			// changed only on the thread that owns them.
			_handler.post(this);
		}
	}
	
	public void RemoveView(){
		if(_nendView != null){
			_runType = RUN_TYPE_REMOVE;
			_handler.post(this);
		}
	}
	//////////////////////////////////////////////
	
	private void addView(){
		// A view that already has a parent is not added again; adding it twice would throw.
		if(_nendView.getParent() != null){
			return;
		}
		// Places the banner at the bottom centre of the layout.
		_layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		
		_layout.addView(_nendView , new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.WRAP_CONTENT));
		// The ad is requested only after the view is in the layout.
		_nendView.loadAd();
	}
	//////////////////////////////////////////////
	private void removeView(){
		
		_layout.removeView(_nendView);
	}
	
	//////////////////////////////////////////////
	
	@Override
	public void run() {
		switch(_runType){
		case RUN_TYPE_ADD:
			addView();
			break;
		case RUN_TYPE_REMOVE:
			removeView();
			break;
		}
	}
}
