/*
 * Drives MyTouchEvent with MotionEvents built in the test and counts the tap and long-touch
 * callbacks of one rect covering 0 to 100 on both axes. SetUp resets the static touch state with
 * offset 0, scale 1, a cancel distance of 64 and no status bar, so event coordinates match game
 * coordinates. Each event goes through OnTouchEvent, and each Update call stands for one frame.
 * The tests interleave events with Update calls, then check the counts.
 */
package an.game.lib;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyTouchEventTest {
	/**
	 * Counts each callback; returning true reports the event as handled.
	 */
	private static class CountRect extends MyTouchRect {
		int _long = 0;
		int _tap = 0;

		CountRect() {
			super(0, 0, 100, 100);
		}

		@Override
		public boolean LongTouchEvent() {
			_long++;
			return true;
		}

		@Override
		public boolean TapEvent() {
			_tap++;
			return true;
		}
	}

	private CountRect _rect;

	@Before
	public void SetUp() {
		MyTouchEvent.Initialize();
		MyTouchEvent.SetScreenBasePosition(0, 0);
		MyTouchEvent.SetScreenRate(1.0f);
		// A move of more than 64 from the press cancels a tap; MovingFarCancelsTap moves 70.
		MyTouchEvent.SetTouchCancelMove(64);
		MyTouchEvent.SetTouchLayerNo(0);
		MyTouchEvent.SetStatusBarHeight(0);
		_rect = new CountRect();
		MyTouchEvent.AddTouchRect(_rect);
	}

	private static void event(int action, int x, int y) {
		// The event returns to the pool right after dispatch, so each call builds a fresh one.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		MyTouchEvent.OnTouchEvent(event);
		event.recycle();
	}

	/** An event for two fingers, ids 0 and 1, at (x0, y) and (x1, y); pointer is the index it is for. */
	private static void event2(int action, int pointer, int x0, int x1, int y) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = (i == 0) ? x0 : x1;
			coords[i].y = y;
		}
		// Shifting the pointer index into the action marks which finger POINTER_DOWN or POINTER_UP
		// is for; both fingers are in every event.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action | (pointer << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		MyTouchEvent.OnTouchEvent(event);
		event.recycle();
	}

	private static void updates(int count) {
		for (int i = 0; i < count; i++) {
			MyTouchEvent.Update();
		}
	}

	/** A press held over two frames, then released with a frame to see it. */
	private static void tap(int x, int y) {
		event(MotionEvent.ACTION_DOWN, x, y);
		// Two Update calls between down and up, then three after the up so the release is seen.
		updates(2);
		event(MotionEvent.ACTION_UP, x, y);
		updates(3);
	}

	@Test
	public void TapFiresOnce() {
		tap(50, 50);
		assertEquals(1, _rect._tap);
		// a move that comes before the first Update keeps the press
		event(MotionEvent.ACTION_DOWN, 50, 50);
		event(MotionEvent.ACTION_MOVE, 52, 50);
		updates(2);
		// The up at (52, 50) is 2 from the press, well within the 64 cancel distance.
		event(MotionEvent.ACTION_UP, 52, 50);
		updates(3);
		assertEquals(2, _rect._tap);
	}

	/** The status bar height is taken off a touch's y once. */
	@Test
	public void StatusBarIsTakenOnce() {
		// With a 40 bar, a press at y 50 maps to 10, inside the rect, when the bar is taken off
		// once; taken off twice it would give -30, outside.
		MyTouchEvent.SetStatusBarHeight(40);
		tap(50, 50);
		assertEquals(1, _rect._tap);
	}

	@Test
	public void NullImageIsNotDrawn() {
		// Passes if the null image causes no exception.
		_rect.DrawIconTouchScale(null, 0, 0);
	}

	@Test
	public void MovingFarCancelsTap() {
		// A press at x 20 and a move to 90 is 70 away, past 64, so the up at 90 gives no tap even
		// though it is inside the rect.
		event(MotionEvent.ACTION_DOWN, 20, 50);
		updates(1);
		event(MotionEvent.ACTION_MOVE, 90, 50);
		updates(1);
		event(MotionEvent.ACTION_UP, 90, 50);
		updates(2);
		assertEquals(0, _rect._tap);
	}

	@Test
	public void LongTouchFiresOnceAndEndsTheTap() {
		event(MotionEvent.ACTION_DOWN, 50, 50);
		// 70 Update calls with the finger held are enough for the long touch; it fires once, and
		// the up after it gives no tap.
		updates(70);
		event(MotionEvent.ACTION_UP, 50, 50);
		updates(2);
		assertEquals(1, _rect._long);
		assertEquals(0, _rect._tap);
	}

	@Test
	public void PointersKeepPressOrder() {
		// The first finger presses at x 500, outside the rect, so this test checks press order
		// only.
		event(MotionEvent.ACTION_DOWN, 500, 10);
		updates(1);
		for (int action : new int[] {MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP}) {
			// In the first pass the second finger (index 1) goes down at 700; in the second the
			// first finger (index 0) goes up. Orders 0 and 1 still read 500 and 700 on the frame
			// of each change.
			event2(action, (action == MotionEvent.ACTION_POINTER_DOWN) ? 1 : 0, 500, 700, 10);
			updates(1);
			assertEquals(500, MyTouchEvent.GetTouchX_Order(0));
			assertEquals(700, MyTouchEvent.GetTouchX_Order(1));
		}
		// One frame after the first finger lifts, it is dropped: the finger at 700 becomes order
		// 0, and order 1 reads TOUCH_STATE_NONE.
		updates(1);
		assertEquals(700, MyTouchEvent.GetTouchX_Order(0));
		assertEquals(MyTouchEvent.TOUCH_STATE_NONE, MyTouchEvent.GetTouchState_Order(1));
	}

	/** A second finger that presses a rect away from its last press still taps it. */
	@Test
	public void SecondFingerTapsAtANewPlace() {
		// The first finger stays at 500, outside the rect, for the whole test.
		event(MotionEvent.ACTION_DOWN, 500, 50);
		updates(1);
		// The second finger goes down and up at 700, outside the rect, so there is no tap yet.
		event2(MotionEvent.ACTION_POINTER_DOWN, 1, 500, 700, 50);
		updates(1);
		event2(MotionEvent.ACTION_POINTER_UP, 1, 500, 700, 50);
		updates(2);
		// The second finger presses again at 50, inside the rect and 650 from its last press.
		event2(MotionEvent.ACTION_POINTER_DOWN, 1, 500, 50, 50);
		updates(1);
		// A move reported for the first finger, with both fingers unmoved, must not cancel the
		// second finger's press.
		event2(MotionEvent.ACTION_MOVE, 0, 500, 50, 50);
		updates(2);
		// Releasing inside the rect gives exactly one tap.
		event2(MotionEvent.ACTION_POINTER_UP, 1, 500, 50, 50);
		updates(2);
		assertEquals(1, _rect._tap);
	}
}
