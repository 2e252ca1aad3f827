/*
 * Launches MainActivity under Robolectric with ShadowGameSurface as the surface shadow and checks
 * the running game loop from outside. GameTestBase.StartLoop creates the surface, which starts
 * MainView's thread. The loop tests poll against 20 second wall-clock limits, then destroy the
 * holder and join the thread, so the loop has stopped before the assertions read shared state.
 */
package an.game.slimeShooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import an.game.lib.MyMusic;

import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGameSurface.class)
public class MainActivityTest {

	/** The surface callbacks start MainView's thread, which reaches the title with the stored mute. */
	@Test
	public void LaunchReachesTitleWithStoredMute() throws Exception {
		// Stored before the activity is built, so the mute setting is present at launch.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("mute", true).commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Thread thread = GameTestBase.StartLoop(activity);
		ShadowGameSurface.GameSurfaceHolder holder = (ShadowGameSurface.GameSurfaceHolder) ((MainView) activity.GetLinearLayout().getChildAt(0)).getHolder();
		long end = System.currentTimeMillis() + 20000;
		// Also waits for a posted frame, because the pixel check at the end reads
		// holder.GetFrame().
		while ((MainSequence.GetSequence() != MainSequence.SEQ_TITLE || holder.GetFrame() == null) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// Destroying the surface ends the loop; join waits up to 5 seconds for the thread.
		holder.Destroy();
		thread.join(5000);

		assertEquals(MainSequence.SEQ_TITLE, MainSequence.GetSequence());
		assertTrue(MyMusic.GetMute());
		// the title image fills the frame
		assertEquals(0xff9fd8f0, holder.GetFrame().getPixel(10, 10));
	}

	/** A frame that fails while drawing is logged and gives its canvas back, so the loop goes on posting frames. */
	@Test
	public void FailedFrameDoesNotStopTheLoop() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Thread thread = GameTestBase.StartLoop(activity);
		ShadowGameSurface.GameSurfaceHolder holder = (ShadowGameSurface.GameSurfaceHolder) ((MainView) activity.GetLinearLayout().getChildAt(0)).getHolder();
		// Makes the next draw fail; the wait below ends once the flag is cleared.
		holder._failNextDraw = true;
		long end = System.currentTimeMillis() + 20000;
		while (holder._failNextDraw && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// Frames posted so far; in the next 500 ms at least two more must arrive.
		int posted = holder._posted;
		Thread.sleep(500);
		holder.Destroy();
		thread.join(5000);

		assertTrue(holder._posted > posted + 1);
		// The failure is logged at ERROR level under the MainView tag.
		assertTrue(ShadowLog.getLogsForTag("MainView").stream().anyMatch(log -> log.type == Log.ERROR));
	}

	/** The options menu inflates R.menu.main, which holds no item. */
	@Test
	public void OptionsMenuInflates() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The PopupMenu supplies a real Menu to pass to onCreateOptionsMenu.
		PopupMenu popup = new PopupMenu(activity, activity.GetLinearLayout());

		assertTrue(activity.onCreateOptionsMenu(popup.getMenu()));
		assertEquals(0, popup.getMenu().size());
	}
}
