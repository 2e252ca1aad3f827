package an.game.slimeShooter;

import static org.robolectric.Shadows.shadowOf;

import an.game.lib.MyFader;
import an.game.lib.MyImage;
import an.game.lib.MyMusic;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Builds MainActivity and steps MainView's own MainSequence frame by frame, as MainView.run does,
 * on a 960x1500 surface where game and screen coordinates agree.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected MainActivity _activity;
	protected MainView _mainView;
	protected MainSequence _mainSequence;
	protected FrameCanvas _canvas;

	/** A canvas on the frame bitmap that keeps the strings drawn on it. */
	protected static class FrameCanvas extends Canvas {
		public final Bitmap _bitmap;
		public final List<String> _texts = new ArrayList<String>();

		FrameCanvas(Bitmap bitmap) {
			super(bitmap);
			_bitmap = bitmap;
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			_texts.add(text);
			super.drawText(text, x, y, paint);
		}
	}

	@Before
	public void StartGame() throws Exception {
		// a fresh process starts with no fade
		MyFader.SetFadeIn(Color.BLACK, 1);
		MyFader.Exec();
		_activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		_mainView = (MainView) _activity.GetLinearLayout().getChildAt(0);
		_mainView.surfaceChanged(_mainView.getHolder(), PixelFormat.RGBA_8888, MainView.GAME_SCREEN_WIDTH, MainView.GAME_SCREEN_HEIGHT);
		Method initialize = MainView.class.getDeclaredMethod("Initialize");
		initialize.setAccessible(true);
		initialize.invoke(_mainView);
		Field sequence = MainView.class.getDeclaredField("_mainSequence");
		sequence.setAccessible(true);
		_mainSequence = (MainSequence) sequence.get(_mainView);
		_canvas = new FrameCanvas(Bitmap.createBitmap(MainView.GAME_SCREEN_WIDTH, MainView.GAME_SCREEN_HEIGHT, Bitmap.Config.ARGB_8888));
		Frame();
	}

	protected void Frame() {
		_mainSequence.ChangeNextSequence();
		_mainSequence.Exec();
		_canvas._texts.clear();
		_canvas.drawColor(Color.BLACK);
		MyImage.SetDefaultCanvas(_canvas);
		_mainSequence.Draw();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void Frames(int count) {
		for (int i = 0; i < count; i++) {
			Frame();
		}
	}

	protected int Pixel(int x, int y) {
		return _canvas._bitmap.getPixel(x, y);
	}

	protected static void Touch(MainActivity activity, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.onTouchEvent(event);
		event.recycle();
	}

	protected void Touch(int action, int x, int y) {
		Touch(_activity, action, x, y);
	}

	/** The host's part: the surface is created at 960x1500, which starts MainView's own thread. */
	protected static Thread StartLoop(MainActivity activity) throws Exception {
		MainView mainView = (MainView) activity.GetLinearLayout().getChildAt(0);
		((ShadowGameSurface.GameSurfaceHolder) mainView.getHolder()).Create(MainView.GAME_SCREEN_WIDTH, MainView.GAME_SCREEN_HEIGHT);
		Field thread = MainView.class.getDeclaredField("_thread");
		thread.setAccessible(true);
		return (Thread) thread.get(mainView);
	}

	/** Down and up with a frame between, so the loop sees both, and a frame with no event after. */
	protected void Tap(int x, int y) {
		Touch(MotionEvent.ACTION_DOWN, x, y);
		Frame();
		Touch(MotionEvent.ACTION_UP, x, y);
		Frames(2);
	}

	protected void Back() {
		_activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Steps frames until the sequence is reached, then the given frames more. */
	protected void FramesUntil(int sequence, int after) {
		for (int i = 0; i < 200 && MainSequence.GetSequence() != sequence; i++) {
			Frame();
		}
		Frames(after);
	}

	/** From the title: PLAY, then 1WAY (shot type 0) or 5WAY (1), and the game's fade-in. */
	protected void StartPlay(int shotType) {
		Tap(480, 660);
		Tap(shotType == 0 ? 228 : 528, 984);
		FramesUntil(MainSequence.SEQ_GAME, 31);
	}

	/** Ends the game in play with the given score added, and shows the result. */
	protected void EndPlay(int score) {
		PlayerManager.GetInstance().AddScore(score);
		PlayerManager.GetInstance().SubLife(PlayerManager.GetInstance().GetLife());
		Frames(2);
	}

	/** Whether MyMusic's sound pool played the sound effect since the game started. */
	protected static boolean SoundPlayed(int id) throws Exception {
		Field player = MyMusic.class.getDeclaredField("_sePlayer");
		player.setAccessible(true);
		return shadowOf((SoundPool) player.get(null)).wasResourcePlayed(id);
	}

	protected static Dialog LatestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static String DialogTitle() {
		Dialog dialog = LatestDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
	}

	/** Clicks the shown dialog's view with that text. */
	protected static void Click(String text) {
		View view = findText(LatestDialog().getWindow().getDecorView(), text);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends View> T Find(Class<T> type) {
		return type.cast(findText(LatestDialog().getWindow().getDecorView(), type));
	}

	private static View findText(View view, Object what) {
		if ((what instanceof Class) ? ((Class<?>) what).isInstance(view)
				: (view instanceof TextView && what.equals(((TextView) view).getText().toString()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), what);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Idles the main looper until the condition holds, for work done on other threads. */
	protected static boolean WaitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.getAsBoolean();
	}
}
