/*
 * Drives the quiz screens through one group of answers with Robolectric, checks the TestResult
 * intent each one starts, then opens that result and checks that its next button starts the same
 * quiz again. It also covers the end dialog that TestResult shows after the last group, scoring
 * and clearing a drawing on the Review67 pad, and touch input on a FingerPaintView whose square is
 * drawn below a top margin. The helpers waitFor, open and choice feed runGroup. The tests read the
 * quizzes' static fields between taps, so they follow the screen's progress through state shared
 * with the activity.
 */
package com.pelsania.shizi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelsania.shizi.view.FingerPaintView;

import java.util.function.BooleanSupplier;
import java.util.function.IntFunction;
import java.util.function.IntSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Quizzes go on after each answer and end in TestResult, whose next button opens the next group. */
@RunWith(RobolectricTestRunner.class)
public class ScreenFlowTest {

	/**
	 * Gives every media source a default MediaInfo, so sounds the screens prepare and play are
	 * known to the shadow player instead of failing.
	 */
	@Before
	public void playableSounds() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/**
	 * Tries up to 400 rounds of 20 ms, about 8 s. Each round lets real-time background work run
	 * and then runs what is queued on the main looper. The final assert fails the test if the
	 * condition never held.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views exist when this
	 * returns.
	 */
	static <T extends Activity> T open(Class<T> screen, String bj) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("bj", bj);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The choice whose text is (or is not) the character asked. */
	static View choice(Activity quiz, String asked, boolean right, int... ids) {
		// Returns the first id, in the order given, whose text matches the asked character exactly
		// when right is true. For a wrong choice it returns the first id that does not match. fail
		// throws, so the return of null is never reached.
		for (int id : ids) {
			TextView v = (TextView) quiz.findViewById(id);
			if (asked.equals(v.getText().toString()) == right) {
				return v;
			}
		}
		fail("no " + (right ? "right" : "wrong") + " choice for " + asked);
		return null;
	}

	/**
	 * Answers right, wrong, right, ...; a second tap in the pause counts for nothing. Checks the
	 * TestResult intent and opens it; its next button must open the next group of the same quiz.
	 */
	static void runGroup(Activity quiz, int size, IntSupplier y, IntFunction<View> answer, String level)
			throws InterruptedException {
		int[] expected = new int[size];
		for (int q = 0; q < size; q++) {
			assertEquals(q, y.getAsInt());
			// Right answers go at even questions and wrong ones at odd questions, so a group of 4
			// expects {1, 0, 1, 0}. The result extra must equal this array exactly.
			expected[q] = q % 2 == 0 ? 1 : 0;
			View v = answer.apply(expected[q]);
			// The second click comes while the quiz pauses after an answer. If it counted, the
			// score or the question index would be off and the later asserts would fail.
			v.performClick();
			v.performClick();
			// After the last answer the index does not advance; the quiz finishes and starts
			// TestResult instead.
			if (q < size - 1) {
				int next = q + 1;
				waitFor(() -> y.getAsInt() == next);
			}
		}
		// Both must hold: the result screen has been started and the quiz is finishing.
		waitFor(() -> shadowOf(quiz).peekNextStartedActivity() != null && quiz.isFinishing());
		// getNextStartedActivity takes the intent off the queue, whereas peek in the wait above
		// only looks at it.
		Intent result = shadowOf(quiz).getNextStartedActivity();
		assertEquals(TestResult.class.getName(), result.getComponent().getClassName());
		assertEquals(level, result.getStringExtra("bj"));
		assertEquals("0", result.getStringExtra("zh"));
		assertArrayEquals(expected, result.getIntArrayExtra("result"));

		TestResult page = Robolectric.buildActivity(TestResult.class, result).setup().get();
		// TestResult adds one child to ll1 for each question of the group.
		assertEquals(size, ((ViewGroup) page.findViewById(R.id.ll1)).getChildCount());
		page.findViewById(R.id.nextButton).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(quiz.getClass().getName(), next.getComponent().getClassName());
		// The started intent must carry bj "1", whatever bj the quiz itself sent to TestResult.
		assertEquals("1", next.getStringExtra("bj"));
	}

	@Test
	public void quiz23GoesOnAndEndsInTestResult() throws Exception {
		Quiz23 quiz = open(Quiz23.class, "0");
		// Every quiz here is opened with bj "0", but the bj expected in its result is "0" here,
		// "1" for Quiz45 and "2" for Quiz67. The right text is hz23[0] at the quiz's current y,
		// chosen among four text views.
		runGroup(quiz, 4, () -> Quiz23.y, right -> choice(quiz, Hanzi.hz23[0][Quiz23.y], right == 1,
				R.id.txtView1, R.id.txtView2, R.id.txtView3, R.id.txtView4), "0");
	}

	@Test
	public void quiz45GoesOnAndEndsInTestResult() throws Exception {
		Quiz45 quiz = open(Quiz45.class, "0");
		int[] pictures = { R.id.imgView1, R.id.imgView2, R.id.imgView3, R.id.imgView4 };
		// A right pick is the picture at Quiz45.right, and a wrong pick is the next picture round
		// the four. For example, right = 3 gives a wrong pick at index 0.
		runGroup(quiz, 6, () -> Quiz45.y,
				right -> quiz.findViewById(pictures[(Quiz45.right + (right == 1 ? 0 : 1)) % 4]), "1");
	}

	@Test
	public void quiz67GoesOnAndEndsInTestResult() throws Exception {
		Quiz67 quiz = open(Quiz67.class, "0");
		runGroup(quiz, 10, () -> Quiz67.y, right -> choice(quiz, Hanzi.hz67[0][Quiz67.y], right == 1,
				R.id.txtView1, R.id.txtView2, R.id.txtView3, R.id.txtView4, R.id.txtView5, R.id.txtView6), "2");
	}

	@Test
	public void testResultAfterLastGroupShowsEndDialogInstead() {
		// zh "9" is taken here as the last group, so next starts no activity and shows a dialog
		// instead.
		Intent last = new Intent(RuntimeEnvironment.getApplication(), TestResult.class).putExtra("bj", "0")
				.putExtra("zh", "9").putExtra("result", new int[] { 1, 0, 1, 1 });
		TestResult page = Robolectric.buildActivity(TestResult.class, last).setup().get();
		page.findViewById(R.id.nextButton).performClick();
		assertNull(shadowOf(page).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void review67ScoresADrawingAndRewriteClearsIt() {
		// These static fields outlive any one activity, so they are reset before building it.
		Review67.x = 0;
		Review67.y = 0;
		Review67 review = Robolectric.buildActivity(Review67.class).setup().get();
		ViewGroup ll = (ViewGroup) review.findViewById(R.id.ll);
		// The writing pad is the last child of ll.
		View pad = ll.getChildAt(ll.getChildCount() - 1);
		// the screen draws the pad before the child writes; Robolectric draws nothing by itself
		pad.draw(new Canvas(Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888)));
		// Both coordinates are scaled from the width. The stroke runs left to right from 20% to
		// 80% of it, at half the width down.
		float side = pad.getWidth();
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, side * 0.2f, side * 0.5f, 0));
		for (int i = 3; i <= 8; i++) {
			pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, side * i / 10, side * 0.5f, 0));
		}
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, side * 0.8f, side * 0.5f, 0));

		Button mark = (Button) review.findViewById(R.id.btnMark);
		mark.performClick();
		// The message of the assert is the label itself, so a failure shows what was written. A
		// score must be all digits.
		assertTrue(mark.getText().toString(), mark.getText().toString().matches("\\d+"));
		review.findViewById(R.id.btnRewrite).performClick();
		// Rewrite must put the mark button back to its idle label.
		assertEquals("打分", mark.getText().toString());
		// The pad is drawn again after it was cleared, and with no strokes, marking leaves the
		// idle label unchanged.
		pad.draw(new Canvas(Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888)));
		mark.performClick();
		assertEquals("打分", mark.getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void writingPadBelowATopMarginDrawsItsSquareThereAndTakesStrokesNearItsBottom() {
		// the square's left is 0, its top 60 and its side 200
		FingerPaintView pad = new FingerPaintView(RuntimeEnvironment.getApplication(), null, 60, 0, 200, 200);
		// The square covers rows 60 to 260, so pixel (20, 240) lies inside it and must be white.
		Bitmap background = ((BitmapDrawable) pad.getBackground()).getBitmap();
		assertEquals(Color.WHITE, background.getPixel(20, 240));
		// The stroke at y = 240 is 20 above the square's bottom edge at 260. It must still be
		// taken, even though the pad is only 200 high.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 240, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 160, 240, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 160, 240, 0));
		// A score of "-1" would mean the pad took no stroke.
		assertNotEquals("no stroke taken", "-1", pad.getScore());
	}
}
