package an.game.slimeShooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import an.game.lib.MyContext;
import an.game.lib.MyMusic;

import android.content.Intent;

import org.junit.Test;

public class SeqTitleTest extends GameTestBase {
	private static final int PLAY_COLOR = 0xff2e9e3e;
	private static final int ONE_WAY_COLOR = 0xfff2d03b;

	/** PLAY fades the shot panel in; 5WAY sets shot type 1 and fades out into the game. */
	@Test
	public void FiveWayStartsGame() {
		PlayerManager.SetShotType(PlayerManager.SHOT_TYPE_1WAY);
		Tap(480, 660);
		Frames(11);
		assertEquals(ONE_WAY_COLOR, Pixel(110, 866));
		assertEquals(0xff6a3d9a, Pixel(290, 610));

		Tap(528, 984);
		assertEquals(PlayerManager.SHOT_TYPE_5WAY, PlayerManager.GetShotType());
		Frames(29);
		assertEquals(MainSequence.SEQ_TITLE, MainSequence.GetSequence());
		FramesUntil(MainSequence.SEQ_GAME, 0);
		assertEquals(MainSequence.SEQ_GAME, MainSequence.GetSequence());
	}

	/** RETURN closes the panel; its buttons no longer answer and the title buttons show again. */
	@Test
	public void ReturnClosesShotPanel() {
		Tap(480, 660);
		Tap(764, 1048);
		Frames(11);
		assertEquals(PLAY_COLOR, Pixel(290, 610));
		Tap(228, 984);
		Frames(40);
		assertEquals(MainSequence.SEQ_TITLE, MainSequence.GetSequence());
	}

	/** The speaker button toggles mute, plays push and stores the setting. */
	@Test
	public void SpeakerTogglesMute() throws Exception {
		assertFalse(MyMusic.GetMute());
		assertFalse(SoundPlayed(R.raw.push));
		assertEquals(0xff30b040, Pixel(858, 26));
		Tap(896, 64);
		Frames(10);
		assertTrue(MyMusic.GetMute());
		assertTrue(SoundPlayed(R.raw.push));
		assertTrue(MyContext.GetBoolean("mute", false));
		assertEquals(0xffc03030, Pixel(858, 26));
		Tap(896, 64);
		assertFalse(MyContext.GetBoolean("mute", true));
	}

	/** APPLI opens the offer wall. */
	@Test
	public void AppliOpensOfferWall() {
		Tap(480, 1060);
		Intent intent = shadowOf(_activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
	}

	/** Back, はい ends the loop at sequence 5, and MainView releases and finishes the activity. */
	@Test
	public void QuitFinishesActivity() {
		Back();
		Frame();
		assertEquals("\u30b2\u30fc\u30e0\u3092\u7d42\u4e86\u3057\u307e\u3059\u304b\uff1f", DialogTitle());
		Click("\u306f\u3044");
		Frames(3);
		assertEquals(MainSequence.SEQ_GAME_END, MainSequence.GetSequence());
		_mainView.run();
		assertTrue(_activity.isFinishing());
	}

	/** いいえ goes back to the title, or to the shot panel when it was open. */
	@Test
	public void NoReturnsWhereItWas() {
		Back();
		Frame();
		Click("\u3044\u3044\u3048");
		Frame();
		assertFalse(LatestDialog().isShowing());
		Tap(480, 660);
		Back();
		Frame();
		Click("\u3044\u3044\u3048");
		Frame();
		Tap(228, 984);
		assertEquals(PlayerManager.SHOT_TYPE_1WAY, PlayerManager.GetShotType());
		FramesUntil(MainSequence.SEQ_GAME, 0);
		assertEquals(MainSequence.SEQ_GAME, MainSequence.GetSequence());
	}
}
