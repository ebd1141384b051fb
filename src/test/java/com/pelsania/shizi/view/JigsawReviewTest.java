/*
 * Checks that the Review23 and Review45 screens move on once their JigsawView is solved through
 * real touch events, and that the last character ends in a dialog. jigsaw finds the view after
 * layout, touch turns a place in the 3×3 grid into a tap at that cell's centre, and solve plans
 * swaps on a copy of the view's tiles and replays them as taps or drags. The screens' static
 * fields x and y are set before each activity is built and read afterwards to see where it went.
 */
package com.pelsania.shizi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.pelsania.shizi.R;
import com.pelsania.shizi.Review23;
import com.pelsania.shizi.Review45;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Review23 and Review45 move on when the child has put the jigsaw together by touch. */
@RunWith(RobolectricTestRunner.class)
public class JigsawReviewTest {

	/**
	 * Gives every media source a default MediaInfo, so sounds the screens play are known to the
	 * shadow player.
	 */
	@Before
	public void playableSounds() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	static JigsawView jigsaw(Activity review) {
		// Idling the looper first lets layout finish, so the view has a size before any touches
		// are aimed at it.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup ll = (ViewGroup) review.findViewById(R.id.ll);
		// The jigsaw is the last child of ll.
		JigsawView v = (JigsawView) ll.getChildAt(ll.getChildCount() - 1);
		assertTrue(v.getWidth() > 0 && v.getHeight() > 0);
		return v;
	}

	/**
	 * Places 0 to 8 run row by row over a 3×3 grid. For example, place 5 is column 2 and row 1, so
	 * it is touched at 2.5/3 of the width and 1.5/3 of the height. The event is recycled once it
	 * has been dispatched.
	 */
	static void touch(JigsawView v, int action, int place) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, (place % 3 + 0.5f) * v.getWidth() / 3,
				(place / 3 + 0.5f) * v.getHeight() / 3, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * The jigsaw is solved when every slot i holds piece i.
	 */
	static boolean solved(JigsawView v) {
		for (int i = 0; i < v.tiles.length; i++) {
			if (v.tiles[i] != i) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Moves each piece to its place, by two taps or by a drag; before the last move the screen
	 * must still be on the same character.
	 */
	static void solve(JigsawView v, boolean drag, Runnable stillThere) {
		// The jigsaw must start shuffled, or there would be no move to test.
		assertFalse(solved(v));
		int[] t = v.tiles.clone();
		List<int[]> moves = new ArrayList<int[]>();
		// For each place in turn, this finds the slot still holding that place's piece, swaps the
		// two in the copy and records the move. For example, {2, 0, 1} gives the moves (1→0) and
		// then (2→1). tiles must be a permutation of 0 to n−1, and the view must swap pieces in
		// the same way for the later moves to be right.
		for (int place = 0; place < t.length; place++) {
			int from = place;
			while (t[from] != place) {
				from++;
			}
			if (from != place) {
				t[from] = t[place];
				t[place] = place;
				moves.add(new int[] { from, place });
			}
		}
		for (int[] m : moves) {
			// The check runs before every move, so only the last move may take the screen on.
			stillThere.run();
			if (drag) {
				touch(v, MotionEvent.ACTION_DOWN, m[0]);
				touch(v, MotionEvent.ACTION_MOVE, m[1]);
				touch(v, MotionEvent.ACTION_UP, m[1]);
			} else {
				touch(v, MotionEvent.ACTION_DOWN, m[0]);
				touch(v, MotionEvent.ACTION_UP, m[0]);
				touch(v, MotionEvent.ACTION_DOWN, m[1]);
				touch(v, MotionEvent.ACTION_UP, m[1]);
			}
		}
	}

	@Test
	public void review23MovesToNextCharacterWhenSolvedByTaps() {
		Review23.x = 0;
		Review23.y = 0;
		JigsawView v = jigsaw(Robolectric.buildActivity(Review23.class).setup().get());
		// a tap on a piece and a second tap on it put it back down unmoved
		int[] before = v.tiles.clone();
		touch(v, MotionEvent.ACTION_DOWN, 4);
		touch(v, MotionEvent.ACTION_UP, 4);
		touch(v, MotionEvent.ACTION_DOWN, 4);
		touch(v, MotionEvent.ACTION_UP, 4);
		assertTrue(Arrays.equals(before, v.tiles));

		// Solving by taps takes the screen to y = 1 with x still 0, showing a new shuffled jigsaw.
		solve(v, false, () -> assertEquals(0, Review23.y));
		assertEquals(0, Review23.x);
		assertEquals(1, Review23.y);
		assertFalse("the next character's jigsaw is shuffled", solved(v));
	}

	@Test
	public void review45MovesToNextGroupWhenLastCharacterSolvedByDrags() {
		Review45.x = 0;
		Review45.y = 5;
		JigsawView v = jigsaw(Robolectric.buildActivity(Review45.class).setup().get());
		// Solving the character at y = 5 by drags must take the screen to x = 1 and y = 0.
		solve(v, true, () -> assertEquals(5, Review45.y));
		assertEquals(1, Review45.x);
		assertEquals(0, Review45.y);
		assertFalse("the next character's jigsaw is shuffled", solved(v));
	}

	@Test
	public void review23LastCharacterSolvedShowsEndDialog() {
		Review23.x = 9;
		Review23.y = 3;
		JigsawView v = jigsaw(Robolectric.buildActivity(Review23.class).setup().get());
		// Solving at x = 9 and y = 3 shows the end dialog and leaves both fields as they were.
		solve(v, false, () -> assertEquals(3, Review23.y));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(9, Review23.x);
		assertEquals(3, Review23.y);
		// the finished picture no longer takes touches
		touch(v, MotionEvent.ACTION_DOWN, 0);
		touch(v, MotionEvent.ACTION_UP, 8);
		// The drag from place 0 to place 8 must leave the tiles solved.
		assertTrue(solved(v));
	}
}
