/*
 * Hosts the game on Android. onCreate builds a full-screen vertical layout holding MainView,
 * anchored bottom-centre, and sets up the ad and icon helpers with its Handler and layout. Other
 * code reaches the activity, its Handler, its layout and the device ID through the static
 * GetInstance. Touches go to MyTouchEvent and the back key goes to MainView, while pause and
 * resume are forwarded to MyAst when it exists.
 */
package an.game.slimeShooter;

import an.game.lib.MyAst;
import an.game.lib.MyLog;
import an.game.lib.MyNend;
import an.game.lib.MyTouchEvent;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class MainActivity extends Activity {
    private static MainActivity _instance = null;
    public static final int SERVLET_VERSION = 1;
    private MainView _mainView;
    private Handler _handler = null;
    private String _androidID = null;
    private LinearLayout _rootLayout = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Set first, so GetInstance returns this activity for everything created below. onDestroy
        // does not clear it.
        _instance = this;
        
        _rootLayout = new LinearLayout(this);
        _rootLayout.setOrientation(LinearLayout.VERTICAL);
		
        // requestWindowFeature must be called before content is set, or Android throws, which is
        // why it comes ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        _mainView = new MainView(this);
        _rootLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		// Weight 1 gives the game view the layout's spare vertical space.
		_rootLayout.addView(_mainView,  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		setContentView(_rootLayout);
		
        _handler = new Handler();
		// The device ID is read once here and is handed out only through GetAndroidID.
		_androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		MyNend.CreateNendView(_handler, this, _rootLayout, 104344, "YOUR_NEND_API_KEY");
		MyAst.CreateIconLoader(this, "YOUR_AST_APP_ID");
    }
    
    public static MainActivity GetInstance(){
    	return _instance;
    }
    
    public Handler GetHandler(){
    	return _handler;
    }
    
    public LinearLayout GetLinearLayout(){
    	return _rootLayout;
    }
    
    public String GetAndroidID(){
    	return _androidID;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event){
    	// Each touch is passed to MyTouchEvent before the default handling, and MainSequence.Exec
    	// calls MyTouchEvent.Update once per frame.
    	MyTouchEvent.OnTouchEvent(event);
    	return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean ret = false;
		
		// Only the back key is handled, and the result of MainView.BackButton is returned. Other
		// keys return false without calling super.onKeyDown.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			ret = _mainView.BackButton();
		}

		return ret;
    }
    
    @Override
    public void onPause(){
    	// MyAst exists only between MainSequence.Initialize and Release, hence the null check here
    	// and in onResume.
    	if(MyAst.GetInstance() != null){
    		MyAst.GetInstance().Pause();
    	}
    	MyLog.e("onPause", "pause!");
    	super.onPause();
    }
    
    @Override
    public void onResume(){
    	if(MyAst.GetInstance() != null){
    		MyAst.GetInstance().Resume();
    	}
    	MyLog.e("onResume", "resume!");
    	super.onResume();
    }
    
    @Override
    public void onDestroy(){
    	MyLog.d("onDestroy", "Destroy!!");
    	super.onDestroy();
    }
} // class MainActivity
