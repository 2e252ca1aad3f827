package an.game.slimeShooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import an.game.lib.MyContext;
import an.game.lib.MyNend;
import an.game.server.RankingServer;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SeqRankingTest extends GameTestBase {
	private static final String SENT = "\u9001\u4fe1\u3057\u307e\u3057\u305f";
	private RankingServer _server = null;

	private void startServer(int version) throws Exception {
		_server = RankingServer.Start(0, version);
		MyContext.PutString("rankingServer", _server.GetAddress());
		MyContext.Commit();
	}

	@After
	public void StopServer() {
		if (_server != null) {
			_server.Stop();
		}
	}

	/** From the title, RANKING and the fade-in. */
	private void openRanking() {
		Tap(480, 860);
		FramesUntil(MainSequence.SEQ_RANKING, 31);
	}

	/** The GLOBAL tab, the progress dialog while it fetches, and a frame of the result. */
	private void openGlobal() throws Exception {
		Tap(720, 224);
		assertEquals("\u5168\u56fd\u30e9\u30f3\u30ad\u30f3\u30b0", DialogTitle());
		assertTrue(WaitFor(() -> !LatestDialog().isShowing()));
		Frame();
	}

	private void drag(int fromY, int toY) {
		Touch(MotionEvent.ACTION_DOWN, 480, fromY);
		Frame();
		Touch(MotionEvent.ACTION_MOVE, 480, toY);
		Frame();
		Touch(MotionEvent.ACTION_UP, 480, toY);
		Frames(30);
	}

	/** RANKING on the result sends the named score; the button then grays and does nothing. */
	@Test
	public void SendScore() throws Exception {
		startServer(1);
		MyContext.PutString("rankingName", "Stored");
		MyContext.Commit();
		StartPlay(PlayerManager.SHOT_TYPE_5WAY);
		EndPlay(1234);
		Tap(480, 1052);
		EditText name = Find(EditText.class);
		assertEquals("Stored", name.getText().toString());
		name.setText("Tester");
		Click("\u9001\u4fe1");
		assertTrue(WaitFor(() -> SENT.equals(DialogTitle())));
		assertEquals(1, _server.GetCount());
		assertEquals("Tester", _server.GetName(0));
		assertEquals(1234, _server.GetScore(0));
		assertEquals(PlayerManager.SHOT_TYPE_5WAY, _server.GetShot(0));
		assertEquals("Tester", MyContext.GetString("rankingName", null));

		Click("OK");
		Frames(10);
		int gray = Pixel(330, 1002);
		assertTrue(Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray));
		int shown = ShadowDialog.getShownDialogs().size();
		Tap(480, 1052);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertEquals(1, _server.GetCount());
	}

	/** キャンセル sends nothing; an old version and an unreachable server get their titles. */
	@Test
	public void SendScoreCancelOldAndFailure() throws Exception {
		startServer(2);
		StartPlay(PlayerManager.SHOT_TYPE_1WAY);
		EndPlay(300);
		Tap(480, 1052);
		assertEquals("YourName", Find(EditText.class).getText().toString());
		Click("\u30ad\u30e3\u30f3\u30bb\u30eb");
		assertFalse(LatestDialog().isShowing());

		Tap(480, 1052);
		Click("\u9001\u4fe1");
		assertTrue(WaitFor(() -> "\u6700\u65b0\u7248\u306b\u66f4\u65b0\u3057\u3066\u304f\u3060\u3055\u3044".equals(DialogTitle())));
		assertEquals(0, _server.GetCount());
		Click("OK");

		_server.Stop();
		_server = null;
		Tap(480, 1052);
		Click("\u9001\u4fe1");
		assertTrue(WaitFor(() -> "\u9001\u4fe1\u306b\u5931\u6557\u3057\u307e\u3057\u305f".equals(DialogTitle())));
	}

	/** The personal tab lists the top 10 or dashes; the banner shows while on the screen; RETURN leaves. */
	@Test
	public void PersonalTab() {
		MyContext.PutString("PersonalRanking", "550,1,2024/05/06 07:08,");
		MyContext.Commit();
		RankingManager.GetInstance().Initialize();
		openRanking();
		assertEquals(2, _activity.GetLinearLayout().getChildCount());
		// a remove and an add posted together leave the banner in once
		MyNend.GetInstance().RemoveView();
		MyNend.GetInstance().AddView();
		Frame();
		assertEquals(2, _activity.GetLinearLayout().getChildCount());
		int row = _canvas._texts.indexOf("550");
		assertEquals("1", _canvas._texts.get(row - 1));
		assertEquals("5W", _canvas._texts.get(row + 1));
		assertEquals("2024/05/06 07:08", _canvas._texts.get(row + 2));
		assertEquals("2", _canvas._texts.get(row + 3));
		assertEquals("-", _canvas._texts.get(row + 4));
		Tap(80, 1260);
		FramesUntil(MainSequence.SEQ_TITLE, 0);
		assertEquals(MainSequence.SEQ_TITLE, MainSequence.GetSequence());
		assertEquals(1, _activity.GetLinearLayout().getChildCount());
	}

	/** The global tab lists the server's rows best first and scrolls within its bounds. */
	@Test
	public void GlobalTabListsAndScrolls() throws Exception {
		startServer(1);
		for (int i = 1; i <= 20; i++) {
			_server.AddScore("P" + i, i * 100, i % 2);
		}
		openRanking();
		openGlobal();
		assertEquals("1", _canvas._texts.get(0));
		assertEquals("2000", _canvas._texts.get(1));
		assertEquals("1W", _canvas._texts.get(2));
		assertEquals("P20", _canvas._texts.get(3));
		assertEquals("1900", _canvas._texts.get(5));
		assertFalse(_canvas._texts.contains("P1"));

		drag(1000, 500);
		assertTrue(_canvas._texts.contains("P1"));
		assertFalse(_canvas._texts.contains("P20"));
		String first = _canvas._texts.get(0);
		drag(1000, 500);
		assertEquals(first, _canvas._texts.get(0));
		drag(400, 1100);
		drag(400, 1100);
		assertEquals("1", _canvas._texts.get(0));
	}

	/** NON and OLD show their messages; a failed fetch shows its message and is tried again. */
	@Test
	public void GlobalTabMessagesAndRetry() throws Exception {
		startServer(1);
		openRanking();
		openGlobal();
		assertTrue(_canvas._texts.contains("\u30c7\u30fc\u30bf\u304c\u5b58\u5728\u3057\u307e\u305b\u3093\u3002"));
		Back();
		FramesUntil(MainSequence.SEQ_TITLE, 31);

		_server.Stop();
		startServer(2);
		openRanking();
		openGlobal();
		assertTrue(_canvas._texts.contains("\u30d0\u30fc\u30b8\u30e7\u30f3\u304c\u53e4\u3044\u305f\u3081\u3001"));
		Back();
		FramesUntil(MainSequence.SEQ_TITLE, 31);

		_server.Stop();
		openRanking();
		openGlobal();
		assertTrue(_canvas._texts.contains("\u30c7\u30fc\u30bf\u306e\u53d6\u5f97\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002"));
		startServer(1);
		_server.AddScore("Again", 700, 0);
		Tap(240, 224);
		openGlobal();
		assertTrue(_canvas._texts.contains("Again"));
	}

	/** The ad icons show across the row, their titles take turns, and a tap opens the ad. */
	@Test
	public void AdIcons() {
		openRanking();
		Frames(20);
		for (int i = 0; i < 4; i++) {
			assertNotEquals(0xff203060, Pixel(294 + 182 * i, 1260));
		}
		assertTrue(_canvas._texts.contains("AD 1"));
		assertFalse(_canvas._texts.contains("AD 2"));
		Frames(120);
		assertTrue(_canvas._texts.contains("AD 2"));
		// a long press leaves the icon a tap that opens its ad
		Touch(MotionEvent.ACTION_DOWN, 294, 1260);
		Frames(60);
		Touch(MotionEvent.ACTION_UP, 294, 1260);
		Frames(2);
		shadowOf(_activity).clearNextStartedActivities();
		Tap(294, 1260);
		Intent intent = shadowOf(_activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
	}
}
