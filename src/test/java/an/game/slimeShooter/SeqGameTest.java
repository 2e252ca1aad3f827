/*
 * Plays the game frame by frame through GameTestBase and checks play, pause, result and ranking
 * rules. It samples pixels of the drawn frame and reads the manager singletons. Most tests start
 * from the title with StartPlay, then touch the screen or call EnemyManager, PlayerManager,
 * MapManager and RankingManager directly, and advance with Frame. The pixel checks use fixed
 * colors at fixed places, so a change of layout or palette makes them fail.
 */
package an.game.slimeShooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import an.game.lib.MyContext;
import an.game.lib.MyRandom;

import android.content.Intent;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class SeqGameTest extends GameTestBase {
	/**
	 * Color sampled at (210, 200) to tell that the result screen is shown.
	 */
	private static final int RESULT_COLOR = 0xffc02060;
	/**
	 * Color sampled at (42, 522) when the score just played is marked in the personal ranking.
	 */
	private static final int PERSONAL_COLOR = 0xfff0c020;

	/**
	 * CreateEnemy returns nothing, so the new enemy is taken as the highest non-null slot; this
	 * finds it only when it lands there.
	 */
	private EnemyBase createEnemy(int type, int x) {
		EnemyManager.GetInstance().CreateEnemy(type, x);
		EnemyBase ret = null;
		for (int i = 0; i < EnemyManager.ENEMY_MAX; i++) {
			if (EnemyManager.GetInstance().GetEnemy(i) != null) {
				ret = EnemyManager.GetInstance().GetEnemy(i);
			}
		}
		return ret;
	}

	/** The held shooter follows the finger and fires; a kill scores once; a slime at the bottom ends the game. */
	@Test
	public void PlayKillsAndEnds() throws Exception {
		StartPlay(PlayerManager.SHOT_TYPE_1WAY);
		// Seeding after the start makes the rest of the play repeat from run to run.
		MyRandom.SetSeed(1);
		// While the press at x 600 is held, the sampled color is at x 576 after one frame and at
		// 600 after two.
		Touch(MotionEvent.ACTION_DOWN, 600, 1300);
		Frame();
		assertEquals(0xff1040a0, Pixel(576, 1450));
		Frame();
		assertEquals(0xff1040a0, Pixel(600, 1450));
		EnemyBase slime = createEnemy(EnemySlime.ENEMY_GREEN, 600);
		int score = 0;
		// score holds the value from before the last frame, so the assertion below isolates the
		// kill's own 10 points; the loop allows up to 200 frames.
		for (int i = 0; i < 200 && slime.GetState() == EnemyBase.STATE_MOVE; i++) {
			score = PlayerManager.GetInstance().GetScore();
			Frame();
		}
		assertEquals(EnemyBase.STATE_DOWN, slime.GetState());
		assertEquals(score + 10, PlayerManager.GetInstance().GetScore());
		assertTrue(SoundPlayed(R.raw.slime_dead));

		Touch(MotionEvent.ACTION_UP, 600, 1300);
		// With the finger up, a slime spawned at x 100 is left alone until the game ends, within
		// 500 frames.
		createEnemy(EnemySlime.ENEMY_BLUE2, 100);
		for (int i = 0; i < 500 && Pixel(210, 200) != RESULT_COLOR; i++) {
			Frame();
		}
		// Life 0 together with the result color confirms the game is over.
		assertEquals(0, PlayerManager.GetInstance().GetLife());
		assertEquals(RESULT_COLOR, Pixel(210, 200));
	}

	/** Double shot shows both shooters: the one held by the finger and the one at rest. */
	@Test
	public void DoubleShotDrawsBothShooters() {
		StartPlay(PlayerManager.SHOT_TYPE_1WAY);
		// Set directly after the start, so this shot type does not come from the menu.
		PlayerManager.SetShotType(PlayerManager.SHOT_TYPE_DOUBLE);
		Touch(MotionEvent.ACTION_DOWN, 200, 1300);
		Frames(5);
		// The sampled color appears at the finger's x 200 and at x 480, half the 960 width.
		assertEquals(0xff1040a0, Pixel(200, 1450));
		assertEquals(0xff1040a0, Pixel(480, 1450));
	}

	/** Back stops the play behind the menu; Back or CANCEL resumes; RETRY restarts; TITLE leaves. */
	@Test
	public void PauseMenu() {
		StartPlay(PlayerManager.SHOT_TYPE_1WAY);
		EnemyBase slime = createEnemy(EnemySlime.ENEMY_GREEN, 100);
		// Back opens the pause menu; the slime's y is read after two frames and must not change
		// over five more.
		Back();
		Frames(2);
		int y = slime.GetPositionY();
		Frames(5);
		assertEquals(y, slime.GetPositionY());
		// Sampled to confirm that the pause menu is drawn.
		assertEquals(0xff808080, Pixel(330, 682));
		// A second Back closes the menu, and the slime moves again.
		Back();
		Frames(2);
		assertNotEquals(y, slime.GetPositionY());
		Back();
		Frame();
		// y 732 is CANCEL from the test's summary; play resumes on the next frame.
		Tap(480, 732);
		y = slime.GetPositionY();
		Frame();
		assertNotEquals(y, slime.GetPositionY());

		PlayerManager player = PlayerManager.GetInstance();
		Back();
		Frame();
		// y 892 is RETRY: after the 62-frame restart a new PlayerManager exists and the sequence
		// is still SEQ_GAME.
		Tap(480, 892);
		Frames(62);
		assertNotSame(player, PlayerManager.GetInstance());
		assertEquals(MainSequence.SEQ_GAME, MainSequence.GetSequence());
		Back();
		Frame();
		// y 1052 is TITLE.
		Tap(480, 1052);
		FramesUntil(MainSequence.SEQ_TITLE, 0);
		assertEquals(MainSequence.SEQ_TITLE, MainSequence.GetSequence());
	}

	/** A score that gets in is ranked, stored and shown; one that does not shows no rank. */
	@Test
	public void ResultRanksScore() {
		String stored = "";
		// Ten entries from 1000 down to 100, each written as score, shot type, date and a comma.
		for (int i = 10; i > 0; i--) {
			stored += (i * 100) + ",0,2020/01/01 00:00,";
		}
		MyContext.PutString("PersonalRanking", stored);
		MyContext.Commit();
		RankingManager.GetInstance().Initialize();
		StartPlay(PlayerManager.SHOT_TYPE_5WAY);
		// 550 goes in between 600 and 500 at index 5; 500 to 200 shift down to indices 6 to 9, and
		// 100 drops out.
		EndPlay(550);
		assertEquals(RESULT_COLOR, Pixel(210, 200));
		assertEquals(PERSONAL_COLOR, Pixel(42, 522));
		assertEquals(550, RankingManager.GetInstance().GetScore(5));
		assertEquals(PlayerManager.SHOT_TYPE_5WAY, RankingManager.GetInstance().GetShotType(5));
		assertEquals(200, RankingManager.GetInstance().GetScore(9));
		String saved = MyContext.GetString("PersonalRanking", null);
		assertTrue(saved.startsWith("1000,0,2020/01/01 00:00,900,0,2020/01/01 00:00,"));
		// The new entry stores shot type 1, the 5-way type.
		assertTrue(saved.contains(",600,0,2020/01/01 00:00,550,1,"));
		assertFalse(saved.contains(",100,0,"));

		// y 732 on the result screen starts a new play, where 50 ranks below all ten entries.
		Tap(480, 732);
		Frames(62);
		EndPlay(50);
		assertEquals(RESULT_COLOR, Pixel(210, 200));
		assertNotEquals(PERSONAL_COLOR, Pixel(42, 522));
		// A score that does not rank leaves the stored string unchanged.
		assertEquals(saved, MyContext.GetString("PersonalRanking", null));

		// y 1212 starts an activity with an ACTION_VIEW intent.
		Tap(480, 1212);
		assertEquals(Intent.ACTION_VIEW, shadowOf(_activity).getNextStartedActivity().getAction());
	}

	/** One-enemy shots hit the top slime only, a downed slime is not hit again, and each kill scores once. */
	@Test
	public void HitRules() {
		StartPlay(PlayerManager.SHOT_TYPE_1WAY);
		EnemyManager enemies = EnemyManager.GetInstance();
		EnemyBase first = createEnemy(EnemySlime.ENEMY_GREEN, 300);
		EnemyBase second = createEnemy(EnemySlime.ENEMY_GREEN, 300);
		int score = PlayerManager.GetInstance().GetScore();

		// Both slimes are at x 300; each single-target hit downs one, the second one created
		// first, and a third finds none.
		assertTrue(enemies.SetEnemyHitDamage(288, -30, 24, 48, 30));
		assertEquals(EnemyBase.STATE_DOWN, second.GetState());
		assertEquals(EnemyBase.STATE_MOVE, first.GetState());
		assertTrue(enemies.SetEnemyHitDamage(288, -30, 24, 48, 30));
		assertEquals(EnemyBase.STATE_DOWN, first.GetState());
		assertFalse(enemies.SetEnemyHitDamage(288, -30, 24, 48, 30));
		// Two green kills add 20, 10 each.
		assertEquals(score + 20, PlayerManager.GetInstance().GetScore());
		// Nothing is at x 400, so the hit returns false.
		assertFalse(enemies.SetEnemyHitDamage(400, -30, 24, 48, 30));

		EnemyBase black = createEnemy(EnemySlime.ENEMY_BLACK, 700);
		EnemyBase green = createEnemy(EnemySlime.ENEMY_GREEN, 700);
		// The all-target hit reaches both slimes at x 700: the green falls and scores 10, while
		// the black is left with 120 life and keeps moving.
		enemies.SetEnemyHitDamageAll(688, -30, 24, 48, 30);
		assertEquals(EnemyBase.STATE_DOWN, green.GetState());
		assertEquals(120, black.GetLife());
		assertEquals(EnemyBase.STATE_MOVE, black.GetState());
		assertEquals(score + 30, PlayerManager.GetInstance().GetScore());
	}

	/** The spawn table's first slot under 50 rises by one for each 2 kills past 54. */
	@Test
	public void SpawnTableRisesWithKills() throws Exception {
		StartPlay(PlayerManager.SHOT_TYPE_1WAY);
		Field field = MapManager.class.getDeclaredField("_enemyStartTable");
		field.setAccessible(true);
		int[] table = (int[]) field.get(MapManager.GetInstance());
		// 55 kills is one past 54, so after one Exec table[1] is still 10.
		for (int i = 0; i < 55; i++) {
			PlayerManager.GetInstance().SetEnemyDeath(EnemySlime.ENEMY_GREEN);
		}
		MapManager.GetInstance().Exec();
		assertEquals(10, table[1]);
		// 56 kills is two past 54, giving (56 - 54) / 2 = 1 over the base 10, so table[1] becomes
		// 11.
		PlayerManager.GetInstance().SetEnemyDeath(EnemySlime.ENEMY_RED);
		MapManager.GetInstance().Exec();
		MapManager.GetInstance().Exec();
		assertEquals(11, table[1]);
		// Enough kills to take table[1] to 50, the limit in the test's summary; after that the
		// next slot, table[2], changes and reads 7 here.
		for (int i = 0; i < 200; i++) {
			PlayerManager.GetInstance().SetEnemyDeath(EnemySlime.ENEMY_BLUE);
		}
		for (int i = 0; i < 41; i++) {
			MapManager.GetInstance().Exec();
		}
		assertEquals(50, table[1]);
		assertEquals(7, table[2]);
	}

	/** 5-way fires five shots a volley, spread evenly to both sides of straight up. */
	@Test
	public void FiveWaySpread() {
		StartPlay(PlayerManager.SHOT_TYPE_5WAY);
		// After three held frames, the shots in flight number five.
		Touch(MotionEvent.ACTION_DOWN, 480, 1300);
		Frames(3);
		List<Integer> x = new ArrayList<Integer>();
		for (AttackBase attack : AttackManager.GetInstance()._attack) {
			if (attack != null) {
				x.add(attack.GetPositionX());
			}
		}
		Collections.sort(x);
		assertEquals(5, x.size());
		// The center shot is at 472, 8 left of the finger at 480; each outer pair lies evenly to
		// either side within 1 pixel.
		assertEquals(472, (int) x.get(2));
		assertEquals(x.get(2) - x.get(0), x.get(4) - x.get(2), 1);
		assertEquals(x.get(2) - x.get(1), x.get(3) - x.get(2), 1);
		assertTrue(x.get(1) < x.get(2) && x.get(0) < x.get(1));
	}

	/** Ties do not displace, 0 does not get in, and the stored list reads back with a bad entry as 0. */
	@Test
	public void RankingRules() {
		RankingManager ranking = RankingManager.GetInstance();
		// On an empty ranking 100 enters at rank 1, an equal 100 goes below it at rank 2, and 0
		// does not enter (result 0); the returned rank starts at 1.
		assertEquals(1, ranking.AddRankingScore(100, 0));
		assertEquals(2, ranking.AddRankingScore(100, 1));
		assertEquals(0, ranking.AddRankingScore(0, 0));
		// A fresh instance reloads what was stored; GetScore takes a zero-based index, so index 1
		// is the second 100, with shot type 1.
		RankingManager.CreateInstance();
		RankingManager.GetInstance().Initialize();
		assertEquals(100, RankingManager.GetInstance().GetScore(1));
		assertEquals(1, RankingManager.GetInstance().GetShotType(1));
		assertEquals(ranking.GetDate(1), RankingManager.GetInstance().GetDate(1));
		assertEquals(0, RankingManager.GetInstance().GetScore(2));

		// The bad score x makes entry 0 read score 0 and type 0 while keeping date d1; the
		// trailing 77 is incomplete, so entry 2 has a null date.
		MyContext.PutString("PersonalRanking", "x,1,d1,300,1,d2,77");
		MyContext.Commit();
		RankingManager.GetInstance().Initialize();
		assertEquals(0, RankingManager.GetInstance().GetScore(0));
		assertEquals(0, RankingManager.GetInstance().GetShotType(0));
		assertEquals("d1", RankingManager.GetInstance().GetDate(0));
		assertEquals(300, RankingManager.GetInstance().GetScore(1));
		assertNull(RankingManager.GetInstance().GetDate(2));
	}
}
