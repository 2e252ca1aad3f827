package an.game.slimeShooter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part of MainView's surface under Robolectric: the holder hands out a Canvas on a
 * 960x1500 bitmap, keeps the last posted frame, and plays the surface callbacks.
 */
@Implements(SurfaceView.class)
public class ShadowGameSurface extends ShadowSurfaceView {
	private final GameSurfaceHolder _holder = new GameSurfaceHolder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return _holder;
	}

	public static class GameSurfaceHolder extends ShadowSurfaceView.FakeSurfaceHolder {
		private Bitmap _back = null;
		private Bitmap _front = null;
		private boolean _locked = false;
		public volatile int _posted = 0;
		/** Set by a test: the next canvas throws on its first fill, as a failing draw would. */
		public volatile boolean _failNextDraw = false;

		/** Like a surface, a canvas that is still locked is not handed out again. */
		@Override
		public synchronized Canvas lockCanvas() {
			if (_locked) {
				return null;
			}
			_locked = true;
			if (_back == null) {
				_back = Bitmap.createBitmap(MainView.GAME_SCREEN_WIDTH, MainView.GAME_SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);
			}
			if (_failNextDraw) {
				_failNextDraw = false;
				return new Canvas(_back) {
					@Override
					public void drawRect(float left, float top, float right, float bottom, Paint paint) {
						throw new IllegalStateException("draw failed");
					}
				};
			}
			return new Canvas(_back);
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			_locked = false;
			_posted++;
			Bitmap posted = _back;
			_back = _front;
			_front = posted;
		}

		/** A copy of the last posted frame, or null before the first. */
		public synchronized Bitmap GetFrame() {
			return _front == null ? null : _front.copy(Bitmap.Config.ARGB_8888, false);
		}

		public void Create(int width, int height) {
			for (SurfaceHolder.Callback callback : getCallbacks()) {
				callback.surfaceCreated(this);
				callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
			}
		}

		public void Destroy() {
			for (SurfaceHolder.Callback callback : getCallbacks()) {
				callback.surfaceDestroyed(this);
			}
		}
	}
}
