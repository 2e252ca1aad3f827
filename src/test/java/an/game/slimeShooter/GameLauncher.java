package an.game.slimeShooter;

import static org.robolectric.Shadows.shadowOf;

import an.game.server.RankingServer;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start: runs the game in Robolectric, its phone here, and plays an input script on it.
 * mvn -q test -Dtest=GameLauncher -Dscript=FILE
 * One step a line: tap X Y, down X Y, move X Y, up X Y, wait MS, back, type TEXT, click TEXT,
 * shot FILE. Robolectric plays no surface and no fingers, so this plays the host's part only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGameSurface.class)
public class GameLauncher {
	private MainActivity _activity;
	private ShadowGameSurface.GameSurfaceHolder _holder;
	private Dialog _shownDialog = null;

	/** Lets the game's thread run for the time, showing what it posts to the main thread. */
	private void play(int msec) throws InterruptedException {
		long end = System.currentTimeMillis() + msec;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = GameTestBase.LatestDialog();
			if (dialog != null && dialog.isShowing() && dialog != _shownDialog) {
				System.out.println("  dialog: " + GameTestBase.DialogTitle());
			}
			_shownDialog = (dialog != null && dialog.isShowing()) ? dialog : null;
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end && !_activity.isFinishing());
	}

	/** Plays until the game has posted the frames, so it has seen the steps before, however slow it runs. */
	private void frames(int count) throws InterruptedException {
		int end = _holder._posted + count;
		while (_holder._posted < end && !_activity.isFinishing()) {
			play(10);
		}
	}

	@Test
	public void Run() throws Exception {
		RankingServer server = RankingServer.Start(0, MainActivity.SERVLET_VERSION);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		settings.edit().putString("rankingServer", server.GetAddress()).commit();
		_activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Thread gameThread = GameTestBase.StartLoop(_activity);
		_holder = (ShadowGameSurface.GameSurfaceHolder) ((MainView) _activity.GetLinearLayout().getChildAt(0)).getHolder();
		frames(2);

		for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
			String[] word = line.trim().split(" ", 2);
			if (_activity.isFinishing() || word[0].isEmpty() || word[0].startsWith("#")) {
				continue;
			}
			System.out.println("> " + line.trim());
			String[] xy = (word.length > 1) ? word[1].split(" ") : new String[0];
			switch (word[0]) {
			case "tap":
				GameTestBase.Touch(_activity, MotionEvent.ACTION_DOWN, Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
				frames(3);
				GameTestBase.Touch(_activity, MotionEvent.ACTION_UP, Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
				frames(3);
				break;
			case "down":
			case "move":
			case "up":
				int action = word[0].equals("down") ? MotionEvent.ACTION_DOWN : word[0].equals("move") ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
				GameTestBase.Touch(_activity, action, Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
				frames(3);
				break;
			case "wait":
				play(Integer.parseInt(word[1]));
				break;
			case "back":
				_activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				play(50);
				break;
			case "type":
				GameTestBase.Find(EditText.class).setText(word[1]);
				break;
			case "click":
				GameTestBase.Click(word[1]);
				play(50);
				break;
			case "shot":
				try (FileOutputStream out = new FileOutputStream(word[1])) {
					_holder.GetFrame().compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				break;
			default:
				System.out.println("unknown step: " + line);
				break;
			}
			System.out.println("  sequence " + MainSequence.GetSequence());
		}

		System.out.println((_activity.isFinishing() ? "the activity finished" : "the script ended") + ", sequence " + MainSequence.GetSequence());
		_holder.Destroy();
		gameThread.join(5000);
		server.Stop();
		System.out.println("mute: " + settings.getBoolean("mute", false));
		System.out.println("PersonalRanking: " + settings.getString("PersonalRanking", null));
		System.out.println("rankingName: " + settings.getString("rankingName", null));
	}
}
