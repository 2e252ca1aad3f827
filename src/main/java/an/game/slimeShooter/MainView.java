/*
 * Hosts the game on an Android SurfaceView. surfaceCreated starts a thread that runs run(). Each
 * frame, run() advances MainSequence, locks the canvas, maps it to the fixed 960×1500 game area
 * and has the sequence draw. surfaceChanged measures the surface once and hands the scale and
 * offset to MyTouchEvent, which run() reads back for drawing. The _thread field is shared between
 * the callbacks and the loop, so replacing or clearing it ends a running loop.
 */
package an.game.slimeShooter;

import an.game.lib.MyContext;
import an.game.lib.MyImage;
import an.game.lib.MyLog;
import an.game.lib.MyPaint;
import an.game.lib.MyTouchEvent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MainView extends SurfaceView implements Runnable, SurfaceHolder.Callback {

	public static final long FPS = 60;
	public static final int GAME_SCREEN_WIDTH = 960;
	public static final int GAME_SCREEN_HEIGHT = 1500;

	/**
	 * Static so SetGameBackColor can change it at any time; run() fills the game area with it
	 * before each frame's Draw.
	 */
	private static int _gameBackColor = Color.BLACK;

	private MainSequence _mainSequence = null;

	private float _screenRate = 1.0f;
	private int _screenWidth;
	private int _screenHeight;
	private int _screenBaseX;
	private int _screenBaseY;
	/**
	 * _firstInitialize lets Initialize build the sequence only once until Release resets it;
	 * _firstFlag lets surfaceChanged compute the scale only on its first call.
	 */
	private boolean _firstInitialize = true;
	private boolean _firstFlag = true;
	private Thread _thread;
	private SurfaceHolder _surfaceHolder;
	private Context _context;

	public MainView(Context context) {
		super(context);

		_surfaceHolder = getHolder();
		_surfaceHolder.addCallback(this);

		_context = context;
		MyContext.SetContext(_context);
	}

	/**
	 * A loop started after the surface is recreated keeps the existing sequence instead of
	 * building a new one.
	 */
	private void Initialize() {
		if (_firstInitialize) {
			_mainSequence = new MainSequence();
			_mainSequence.Initialize();
			_firstInitialize = false;
		}
	}

	public void Release() {
		if (_mainSequence != null) {
			_mainSequence.Release();
			_mainSequence = null;
		}
		_firstInitialize = true;
	}

	public void run() {
		long startTime = System.currentTimeMillis();
		Canvas canvas;
		long timeWait, timeNow;
		float touchBaseX, touchBaseY, touchScale;

		Initialize();
		// A thread replaced by surfaceCreated stops too, so only one loop runs.
		while ((_thread == Thread.currentThread()) && (_mainSequence != null)
				&& (MainSequence.GetSequence() != MainSequence.SEQ_GAME_END)) {
			canvas = null;
			try {
				// Sequence switching and game logic run before the canvas is locked, so the lock
				// is held only while drawing.
				_mainSequence.ChangeNextSequence();
				_mainSequence.Exec();

				canvas = _surfaceHolder.lockCanvas();

				touchBaseX = MyTouchEvent.GetScreenBasePositionX();
				touchBaseY = MyTouchEvent.GetScreenBasePositionY();
				touchScale = MyTouchEvent.GetScreenRate();
				// Translate then scale puts game point x at base + x*rate on screen; the clip
				// keeps drawing inside the game area.
				canvas.translate(touchBaseX, touchBaseY);
				canvas.scale(touchScale, touchScale);
				canvas.clipRect(0, 0, GAME_SCREEN_WIDTH, GAME_SCREEN_HEIGHT);
				MyImage.SetDefaultCanvas(canvas);
				MyPaint.SetColor(_gameBackColor);
				MyPaint
						.DrawRectFill(0, 0, GAME_SCREEN_WIDTH,
								GAME_SCREEN_HEIGHT);

				_mainSequence.Draw();

				_surfaceHolder.unlockCanvasAndPost(canvas);

				timeNow = System.currentTimeMillis();
				// The budget is 1000/60 = 16 ms in integer math. A 5 ms frame sleeps 11 ms and the
				// next start is set to the planned wake time; a 20 ms frame gets no sleep and
				// restarts the clock from now.
				timeWait = (1000L / FPS) - (timeNow - startTime);
				if (timeWait > 0) {
					Thread.sleep(timeWait);
					startTime = timeNow + timeWait;
				} else {
					startTime = timeNow;
				}
			} catch (Exception e) {
				Log.e("MainView", "frame failed", e);
				// A canvas locked before the error goes back to the surface, so the next frame can lock it.
				if (canvas != null) {
					try {
						_surfaceHolder.unlockCanvasAndPost(canvas);
					} catch (Exception e2) {
					}
				}
			}
		}
		// Only reaching SEQ_GAME_END releases everything and closes the activity; a loop ended by
		// surfaceDestroyed keeps the sequence.
		if ((_mainSequence != null)
				&& (MainSequence.GetSequence() == MainSequence.SEQ_GAME_END)) {
			MyLog.d("MainView", "finish");
			Release();
			_thread = null;
			((MainActivity) _context).finish();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		if (_firstFlag) {
			_firstFlag = false;

			_screenWidth = width;
			_screenHeight = height;

			MyImage.SetGameScreenSize(GAME_SCREEN_WIDTH, GAME_SCREEN_HEIGHT);

			// fit the game screen inside the surface, centering it on the longer side
			float widthRate = (float) _screenWidth / GAME_SCREEN_WIDTH;
			float heightRate = (float) _screenHeight / GAME_SCREEN_HEIGHT;
			// On a 1080×1920 surface widthRate is 1.125 and 1500*1.125 = 1687 < 1920, so the width
			// fills and baseY = (1920 - 1687.5)/2 = 116; otherwise the height fills and the width
			// is centred.
			if ((int) (GAME_SCREEN_HEIGHT * widthRate) < _screenHeight) {
				_screenRate = widthRate;
				_screenBaseX = 0;
				_screenBaseY = (int) ((_screenHeight - GAME_SCREEN_HEIGHT
						* _screenRate) / 2.0f);
			} else {
				_screenRate = heightRate;
				_screenBaseX = (int) ((_screenWidth - GAME_SCREEN_WIDTH
						* _screenRate) / 2.0f);
				_screenBaseY = 0;
			}

			MyTouchEvent.SetScreenBasePosition(_screenBaseX, _screenBaseY);
			MyTouchEvent.SetScreenRate(_screenRate);
			// The touch movement threshold scales with surface width, e.g. 27 px on a 1080 px wide
			// surface.
			MyTouchEvent.SetTouchCancelMove(_screenWidth / 40);
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		_thread = new Thread(this);
		_thread.start();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// The loop exits after its current frame but keeps the sequence for the next surface.
		_thread = null;
	}

	public boolean BackButton() {
		boolean ret = false;
		if (_mainSequence != null) {
			ret = _mainSequence.SetBackSequence();
		}
		return ret;
	}

	public int GetScreenWidth() {
		return _screenWidth;
	}

	public int GetScreenHeight() {
		return _screenHeight;
	}

	public static void SetGameBackColor(int color) {
		_gameBackColor = color;
	}
}
