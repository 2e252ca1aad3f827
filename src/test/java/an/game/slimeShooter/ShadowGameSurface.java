package an.game.slimeShooter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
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

		@Override
		public synchronized Canvas lockCanvas() {
			if (_back == null) {
				_back = Bitmap.createBitmap(MainView.GAME_SCREEN_WIDTH, MainView.GAME_SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);
			}
			return new Canvas(_back);
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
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
