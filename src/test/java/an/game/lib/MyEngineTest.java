/*
 * Tests the engine library under Robolectric with native graphics, covering file round trips, move
 * curves, background music, multi-line text, fading, image reference counts and stored settings.
 * SetUp gives MyContext the application, initializes MyImage and MyPaint, and makes a 200x200
 * canvas MyImage's default canvas. That canvas overrides drawText to record each string and its
 * baseline y instead of drawing it, so the text test reads _lines and _lineY. Other draw calls
 * still reach _bitmap, whose pixels the fader test samples. The music, fader and image state is
 * static, so each test sets what it relies on before asserting.
 */
package an.game.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import an.game.slimeShooter.R;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyEngineTest {
	/**
	 * Backing bitmap of the default canvas; FaderStates reads its pixel at (50, 50) after
	 * MyFader.Draw.
	 */
	private Bitmap _bitmap;
	/**
	 * Strings passed to the default canvas's drawText, in call order; MultiLineText clears it
	 * between its two draws.
	 */
	private final List<String> _lines = new ArrayList<String>();
	/**
	 * Baseline y of each recorded string, at the same index as in _lines.
	 */
	private final List<Float> _lineY = new ArrayList<Float>();

	@Before
	public void SetUp() {
		// MyContext gets the application before the other initializers run; SettingsKeepLongs
		// stores through it.
		MyContext.SetContext(RuntimeEnvironment.getApplication());
		MyImage.Initialize(8);
		MyPaint.Initialize();
		_bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// The override records text without rasterizing it, so the text assertions compare strings
		// and baselines rather than pixels.
		MyImage.SetDefaultCanvas(new Canvas(_bitmap) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				_lines.add(text);
				_lineY.add(y);
			}
		});
	}

	/** What MyFileWriter stores, little-endian, MyFileReader reads back; past the end gives 0 or null. */
	@Test
	public void FileWriteAndRead() {
		MyFileWriter writer = new MyFileWriter();
		writer.SetByte((byte) 7);
		writer.SetShort((short) 0x1234);
		writer.SetInt(0x89abcdef);
		// Writes only indices 1 and 2 of the array (offset 1, length 2), so the bytes 2 and 3
		// follow the int in the file.
		writer.SetBytes(new byte[] {1, 2, 3, 4}, 1, 2);
		assertTrue(writer.LocalFileWrite("save.dat"));

		MyFileReader reader = new MyFileReader();
		assertTrue(reader.LocalFileRead("save.dat"));
		// Nine bytes in all: 7, then the short as 0x34 0x12 and the int as 0xef 0xcd 0xab 0x89,
		// least significant byte first, then 2 and 3.
		assertArrayEquals(new byte[] {7, 0x34, 0x12, (byte) 0xef, (byte) 0xcd, (byte) 0xab, (byte) 0x89, 2, 3}, reader.GetBytes());
		// Rewinds to the start so the typed reads begin at byte 0.
		reader.Seek(0);
		assertEquals(7, reader.GetByte());
		assertEquals(0x1234, reader.GetShort());
		// The int reads back equal even though 0x89abcdef is negative as a Java int.
		assertEquals(0x89abcdef, reader.GetInt());
		// Seven bytes have been read, leaving two, so asking for three yields null; the failed
		// read leaves the position in place, since the next call still gets 2 and 3.
		assertNull(reader.GetBytes(3));
		assertArrayEquals(new byte[] {2, 3}, reader.GetBytes(2));
		// At the end of the data each typed read yields 0 and the untyped GetBytes yields null.
		assertEquals(0, reader.GetByte());
		assertEquals(0, reader.GetShort());
		assertEquals(0, reader.GetInt());
		assertNull(reader.GetBytes());
		// A file that was never written makes LocalFileRead return false.
		assertFalse(reader.LocalFileRead("missing.dat"));
	}

	/** The three curves start slow, even and fast, and all end on the target. */
	@Test
	public void MoveCurvesEndOnTarget() {
		// Expected x after the first of four steps, indexed by the move type constant. An even
		// move over 100 units gives 25 a step, the middle type starts at 10 and
		// MOVE_TYPE_SPEED_DOWN at 40. The loop uses the constants as indices 0 to 2.
		int[] firstStep = {25, 10, 40};
		for (int type = MyMove.MOVE_TYPE_NORMAL; type <= MyMove.MOVE_TYPE_SPEED_DOWN; type++) {
			MyMove move = new MyMove();
			// As the assertions show, x goes from 0 to 100 and y from 100 to 0 over 4 Exec calls.
			move.SetMove(0, 100, 100, 0, 4, type);
			move.Exec();
			assertEquals(firstStep[type], move.GetX());
			// y falls by as much as x rises, because both axes cover 100 units.
			assertEquals(100 - firstStep[type], move.GetY());
			move.Exec();
			move.Exec();
			// After three of the four steps it is still moving; the fourth lands exactly on (100,
			// 0) and clears IsMoving.
			assertTrue(move.IsMoving());
			move.Exec();
			assertFalse(move.IsMoving());
			assertEquals(100, move.GetX());
			assertEquals(0, move.GetY());
		}
	}

	/** BGM plays, is silenced by mute and restored, stops and plays again; a new BGM keeps the volume. */
	@Test
	public void BackgroundMusic() throws Exception {
		// Robolectric's MediaPlayer needs media info for a data source before it can load it; an
		// empty MediaInfo lets any resource load.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		MyMusic.Initialize(2, 1);
		// MyMusic is static, so pausing and unmuting first makes the test start from a known
		// state.
		MyMusic.PauseBGM();
		MyMusic.SetMute(false);
		MyMusic.LoadBGM(R.raw.push);
		MyMusic.SetVolumeBGM(0.5f);
		MyMusic.PlayBGM(true);
		assertTrue(MyMusic.IsPlayingBGM());
		// _bgmPlayer is a static field (read with get(null)), reached by reflection to check the
		// volume actually set on the player.
		Field field = MyMusic.class.getDeclaredField("_bgmPlayer");
		field.setAccessible(true);
		ShadowMediaPlayer player = shadowOf((MediaPlayer) field.get(null));
		// EMULATE makes the shadow follow the device's rules for calls made in a wrong player
		// state instead of ignoring them.
		player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		MyMusic.SetMute(true);
		// Muting sets the player's volume to 0; unmuting restores the 0.5 set before.
		assertEquals(0.0f, player.getLeftVolume(), 0.0f);
		MyMusic.SetMute(false);
		assertEquals(0.5f, player.getLeftVolume(), 0.0f);
		MyMusic.PauseBGM();
		assertFalse(MyMusic.IsPlayingBGM());
		MyMusic.PlayBGM(true);
		// Play after a pause, then stop; the next PlayBGM must still start, as the following
		// assertion checks.
		MyMusic.StopBGM();
		assertFalse(MyMusic.IsPlayingBGM());
		MyMusic.PlayBGM(true);
		assertTrue(MyMusic.IsPlayingBGM());

		// The field is read again after loading in case the player object was replaced; either way
		// the volume stays 0.5.
		MyMusic.LoadBGM(R.raw.slime_dead);
		assertEquals(0.5f, shadowOf((MediaPlayer) field.get(null)).getLeftVolume(), 0.0f);
		MyMusic.Release();
		MyMusic.Stop();
	}

	/** DrawText splits lines, DrawText2 also wraps at the width, and the sizes follow the lines. */
	@Test
	public void MultiLineText() {
		MyPaint.SetTextSize(20);
		// Width of one W at size 20; the wrap width glyph * 3 + 1 fits three W but not four.
		int glyph = MyPaint.GetStringWidth("W");
		// Line step the assertions expect: ascent plus descent, truncated to int.
		int lineHeight = (int) (MyPaint.GetTextAscent() + MyPaint.GetTextDescent());
		MyPaint.DrawText2("WWWWWWW\nWW", 0, 0, glyph * 3 + 1);
		// WWWWWWW wraps into 3, 3 and 1 characters, then the newline puts WW on its own line.
		assertEquals(List.of("WWW", "WWW", "W", "WW"), _lines);
		// Four lines span three line steps from the first baseline to the last, allowing 3 pixels
		// for rounding.
		assertEquals(lineHeight * 3, _lineY.get(3) - _lineY.get(0), 3.0f);
		_lines.clear();
		MyPaint.DrawText("WW\nW", 0, 0);
		assertEquals(List.of("WW", "W"), _lines);
		// Multi-line width is that of the widest line, here WW.
		assertEquals(glyph * 2, MyPaint.GetTextWidth("W\nWW"), 1);
		// Height counts every line: two lines give two line steps.
		assertEquals(lineHeight * 2, MyPaint.GetTextHeight("W\nW"));
	}

	/** A fade-in ends uncovered; a fade-out ends still covering the rect. */
	@Test
	public void FaderStates() {
		// The fade rect covers (50, 50), the point the test samples.
		MyFader.SetFadeRect(0, 0, 100, 100);
		// A fade over 4 Exec calls reports fading before each of the four and is done after the
		// fourth.
		MyFader.SetFadeIn(Color.BLACK, 4);
		for (int i = 0; i < 4; i++) {
			assertTrue(MyFader.IsFading());
			MyFader.Exec();
		}
		assertFalse(MyFader.IsFading());
		MyFader.Draw();
		// After a fade-in nothing covers the rect, so the cleared bitmap still reads 0 there.
		assertEquals(0, _bitmap.getPixel(50, 50));
		MyFader.SetFadeOut(Color.BLACK, 4);
		// Five Exec calls, one more than the fade length, still leave it finished.
		for (int i = 0; i < 5; i++) {
			MyFader.Exec();
		}
		assertFalse(MyFader.IsFading());
		MyFader.Draw();
		// A finished fade-out still draws solid black over the rect.
		assertEquals(Color.BLACK, _bitmap.getPixel(50, 50));
	}

	/** A loaded image is shared and freed by its last Release; a release lock keeps it until cleared. */
	@Test
	public void ImageReferenceCountAndLock() {
		MyImage first = MyImage.LoadImage(R.drawable.shooter);
		// Loading the same resource again returns the same object and adds a reference.
		assertSame(first, MyImage.LoadImage(R.drawable.shooter));
		first.Release();
		// After one of two releases the image is still loaded at 32 wide; the second release frees
		// it and the width reads 0.
		assertEquals(32, first.GetWidth());
		first.Release();
		assertEquals(0, first.GetWidth());

		MyImage locked = MyImage.LoadImage(R.drawable.shooter);
		// Once the image is freed, the next load makes a new object.
		assertNotSame(first, locked);
		// With the release lock set, Release does not free the image, and a later load still
		// returns the same object.
		locked.SetReleaseLock(true);
		locked.Release();
		assertSame(locked, MyImage.LoadImage(R.drawable.shooter));
		locked.Release();
		// Still 32 wide after two releases while locked; ClearReleaseFlagAll then frees it.
		assertEquals(32, locked.GetWidth());
		MyImage.ClearReleaseFlagAll();
		assertEquals(0, locked.GetWidth());

		// an image whose bitmap is lent keeps it whole however often it is released
		Bitmap lent = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		MyImage icon = MyImage.GetMyImage(lent);
		// SetImageReleaseLock guards the bitmap itself: after two releases the lent bitmap is not
		// recycled.
		icon.SetImageReleaseLock(true);
		icon.Release();
		icon.Release();
		assertFalse(lent.isRecycled());
	}

	/** A stored long, such as a time, reads back whole. */
	@Test
	public void SettingsKeepLongs() {
		// A value beyond the int range shows that no high bits are lost; Commit writes it before
		// it is read back.
		MyContext.PutLong("time", 1765432109876L);
		MyContext.Commit();
		assertEquals(1765432109876L, MyContext.GetLong("time", 0));
	}
}
