/*
 * Walks every group of the three study screens and every question of the three quizzes, checking
 * the characters, pictures, pinyin and red-marked sample words shown, and that a voice starts for
 * each step. A create listener records every ShadowMediaPlayer in players, and heard marks the
 * count before each navigation click, so check waits for a player created by that click to reach
 * STARTED. Position fields of the Study and Quiz classes are static, so setUp zeroes them, and
 * SoundSystem is destroyed there, before every test. Screens are reached through MenuLearn via
 * open, as the app reaches them. await idles the main looper and sleeps between polls, giving work
 * on other threads time to finish within a bound.
 */
package com.pelsania.shizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelsania.shizi.common.ComUtil;
import com.pelsania.shizi.db.DBManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Jobs 4 and 7: the study screens and the quizzes on the content (Hanzi, pinyin table, pictures, voices). */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
	/**
	 * Radio buttons of the current group in display order; button k shows character k, so a group
	 * can show at most ten characters.
	 */
	private static final int[] BUTTONS = {R.id.btnA, R.id.btnB, R.id.btnC, R.id.btnD, R.id.btnE, R.id.btnF,
			R.id.btnG, R.id.btnH, R.id.btnI, R.id.btnJ};
	/**
	 * Text choice views of the quizzes; Quiz23 uses the first four and Quiz67 all six.
	 */
	private static final int[] CHOICES = {R.id.txtView1, R.id.txtView2, R.id.txtView3, R.id.txtView4,
			R.id.txtView5, R.id.txtView6};
	/**
	 * Level-2 group index to radical name, for the groups whose first entry has no pinyin; check
	 * expects that name in the tone view instead of pinyin.
	 */
	private static final Map<Integer, String> RADICALS = Map.of(2, "反犬旁", 6, "言字旁", 15, "提手旁", 23, "三点水",
			26, "两点水", 35, "金字旁", 41, "食字旁", 45, "走之旁", 46, "利刀旁", 48, "草字头");
	/**
	 * A copy-on-write list, so players added by the create listener while the test iterates the
	 * list do not break the iteration.
	 */
	private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
	/**
	 * Size of players at the last navigation click; a player at or after this index belongs to the
	 * step being checked.
	 */
	private int heard;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		SoundSystem.destroy();
		// These positions are static, so without the reset a screen would open where an earlier
		// test left it.
		Study23.x = Study23.y = Study45.x = Study45.y = Study67.x = Study67.y = 0;
		Quiz23.groupIndex = Quiz23.y = Quiz45.x = Quiz45.y = Quiz67.x = Quiz67.y = 0;
	}

	@Test
	public void study23WalksEveryGroupToTheEnd() throws Exception {
		// Level "0" has no word groups, so no sample text is checked.
		walk("0", Hanzi.Groups23, Hanzi.hz23, null);
	}

	@Test
	public void study45WalksEveryGroupToTheEnd() throws Exception {
		walk("1", Hanzi.Groups45, Hanzi.hz45, Hanzi.wordgroup45);
	}

	@Test
	public void study67WalksEveryGroupToTheEnd() throws Exception {
		walk("2", Hanzi.Groups67, Hanzi.hz67, Hanzi.wordgroup67);
	}

	@Test
	public void quizzesDrawValidChoicesForEveryQuestionAndSoundTheMark() throws Exception {
		Quiz23 q23 = (Quiz23) open("0", R.id.btnTest);
		// Each of the 10 groups and each of the 4 asked indices is set directly and reset rebuilds
		// the question; the four text choices must then be distinct members of that group, one of
		// them the asked character.
		for (int g = 0; g < 10; g++) {
			for (int y = 0; y < 4; y++) {
				Quiz23.groupIndex = g;
				Quiz23.y = y;
				q23.reset();
				assertValid(textSlots(q23, 4, Hanzi.hz23[g]), y);
			}
		}
		Quiz23.groupIndex = Quiz23.y = 0;
		q23.reset();
		// Marking is checked once per quiz, on group 0 and question 0; the right slot is found by
		// searching the shown choices for the asked character.
		mark(q23, q23.messageHandler, () -> textSlot(q23, 4, Hanzi.hz23[0][Quiz23.y]), 4);

		Quiz45 q45 = (Quiz45) open("1", R.id.btnTest);
		int[] images = {R.id.imgView1, R.id.imgView2, R.id.imgView3, R.id.imgView4};
		// Quiz45 shows pictures, so each shown bitmap is matched pixel by pixel against the six
		// asset pictures of row x to recover its index; for x = 12 and k = 3 the asset name is
		// "45123".
		for (int x = 0; x < 40; x++) {
			Bitmap[] pictures = new Bitmap[6];
			for (int k = 0; k < 6; k++) {
				pictures[k] = ComUtil.getImageFromAssetFile("45" + x + k, q45, "");
			}
			for (int y = 0; y < 6; y++) {
				Quiz45.x = x;
				Quiz45.y = y;
				q45.reset();
				assertEquals(Hanzi.hz45[x][y], ((TextView) q45.findViewById(R.id.txtTone)).getText().toString());
				int[] slots = new int[4];
				for (int i = 0; i < 4; i++) {
					Bitmap shown = ((BitmapDrawable) ((ImageView) q45.findViewById(images[i])).getDrawable()).getBitmap();
					// Stays -1 if no picture matches, which assertValid rejects.
					slots[i] = -1;
					for (int k = 0; k < 6; k++) {
						if (shown.sameAs(pictures[k])) {
							slots[i] = k;
						}
					}
				}
				assertValid(slots, y);
				// Quiz45.right must be the slot holding the asked picture, which is index y.
				assertEquals(y, slots[Quiz45.right]);
			}
		}
		Quiz45.x = Quiz45.y = 0;
		q45.reset();
		// Quiz45's choices are the image views, and its right slot is read from Quiz45.right
		// instead of searched for.
		mark(q45, q45.messageHandler, () -> Quiz45.right, 4, images);

		Quiz67 q67 = (Quiz67) open("2", R.id.btnTest);
		// 50 groups of 10 characters, each question showing 6 text choices.
		for (int x = 0; x < 50; x++) {
			for (int y = 0; y < 10; y++) {
				Quiz67.x = x;
				Quiz67.y = y;
				q67.reset();
				assertValid(textSlots(q67, 6, Hanzi.hz67[x]), y);
			}
		}
		Quiz67.x = Quiz67.y = 0;
		q67.reset();
		mark(q67, q67.messageHandler, () -> textSlot(q67, 6, Hanzi.hz67[0][Quiz67.y]), 6);
	}

	@Test
	public void quiz23AppleLayerStartsWithoutApplesAndShowsASpriteForATouch() throws Exception {
		Quiz23.AppleLayer layer = new Quiz23.AppleLayer();
		// Must not throw on a new layer.
		layer.removeApple(); // a new layer has no apple to take away
		// A down event at (120, 300) must make this call return true and leave exactly one entry
		// in children, read reflectively from the field declared in org.cocos2d.h.e.
		assertTrue(layer.a(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 300, 0)));
		Field children = org.cocos2d.h.e.class.getDeclaredField("children");
		children.setAccessible(true);
		assertEquals(1, ((List<?>) children.get(layer)).size());
	}

	@Test
	public void getRandomGivesDistinctIndicesOfTheRowWithTheAnswerInEverySlot() {
		for (int[] use : new int[][] {{4, 4, 4}, {4, 5, 6}, {6, 9, 10}}) { // n, m, row size of Quiz23, Quiz45, Quiz67
			int n = use[0];
			for (int y = 0; y < use[2]; y++) {
				Set<Integer> answerSlots = new HashSet<>();
				// 300 draws per asked index make it very likely that the answer lands in each of
				// the n slots, which the assertion after the loop requires; a generator that never
				// puts y in some slot fails it.
				for (int k = 0; k < 300; k++) {
					int[] r = ComUtil.getRandom(y, n, use[1]);
					assertEquals(n, r.length);
					Set<Integer> seen = new HashSet<>();
					for (int i = 0; i < n; i++) {
						// Every index lies within the row, for Quiz67 from 0 to 9, and none
						// repeats.
						assertTrue(r[i] >= 0 && r[i] < use[2]);
						assertTrue(seen.add(r[i]));
						if (r[i] == y) {
							answerSlots.add(i);
						}
					}
					assertTrue(seen.contains(y));
				}
				assertEquals(n, answerSlots.size());
			}
		}
	}

	/** Opens MenuLearn at a level and from it the screen that button leads to. */
	private Activity open(String level, int button) throws Exception {
		// The level travels as the string extra "bj"; the intent the button starts is then built
		// as whatever activity class it names.
		MenuLearn menu = Robolectric.buildActivity(MenuLearn.class,
				new Intent(RuntimeEnvironment.getApplication(), MenuLearn.class).putExtra("bj", level)).setup().get();
		menu.findViewById(button).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		// Building from the recorded intent keeps its extras, so the opened screen sees exactly
		// what MenuLearn sent.
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
	}

	/**
	 * Steps right through every character of every group, checking each; at the start of group 1
	 * it also steps left to group 0's last character and back, so crossing a group boundary is
	 * checked both ways. One right step after the last character must show the end-of-study alert.
	 */
	private void walk(String level, String[] groups, String[][] hz, String[][] words) throws Exception {
		Activity a = open(level, R.id.btnStudy);
		for (int g = 0; g < hz.length; g++) {
			for (int i = 0; i < hz[g].length; i++) {
				check(a, level, groups, hz, words, g, i);
				if (g == 1 && i == 0) {
					move(a, R.id.btnLeft);
					check(a, level, groups, hz, words, 0, hz[0].length - 1);
					move(a, R.id.btnRight);
					check(a, level, groups, hz, words, 1, 0);
				}
				move(a, R.id.btnRight);
			}
		}
		AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(end.isShowing());
		assertEquals(a.getString(R.string.alert_dialog_learn_end), shadowOf(end).getMessage().toString());
	}

	private void move(Activity a, int id) {
		// Records the player count before the click, so check waits for a player this click
		// created rather than an earlier one.
		heard = players.size();
		a.findViewById(id).performClick();
	}

	/** The screen shows character i of group g with its picture or pinyin, red-marked words and voice. */
	private void check(Activity a, String level, String[] groups, String[][] hz, String[][] words, int g, int i)
			throws Exception {
		String c = hz[g][i];
		TextView tone = a.findViewById(R.id.txtTone), sample = a.findViewById(R.id.txtSample);
		// Only level "2" shows pinyin, taken from the database; null means none is stored for c.
		String py = level.equals("2") ? DBManager.getPinyin(c) : null;
		if (level.equals("2")) {
			// Exactly the first entry of each radical group lacks pinyin.
			assertEquals(py == null, RADICALS.containsKey(g) && i == 0);
		}
		// Pinyin passes through Html.fromHtml, so it is compared as the rendered text.
		String toneText = py == null ? RADICALS.get(g) : Html.fromHtml(py).toString();
		// Word groups are space-separated in the data and shown joined by the enumeration comma,
		// so "ab  cd" becomes "ab、cd" because split collapses runs of spaces.
		String joined = words == null ? null : String.join("、", words[g][i].split(" +"));
		// Waits until a player created after the click has started and, where they apply, the
		// sample and tone texts have been updated.
		await(() -> players.size() > heard && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED
				&& (joined == null || joined.equals(sample.getText().toString()))
				&& (!level.equals("2") || toneText.equals(tone.getText().toString())));
		if (g == 0 && i == 0 && level.equals("2")) {
			assertEquals("wǒ", tone.getText().toString());
		}
		assertEquals(c, ((TextView) a.findViewById(R.id.txtView)).getText().toString());
		// The chooser button shows the part of the group name before its first colon.
		assertEquals(groups[g].split(":")[0], ((TextView) a.findViewById(R.id.btnChoice)).getText().toString());
		for (int k = 0; k < hz[g].length; k++) {
			assertEquals(hz[g][k], ((RadioButton) a.findViewById(BUTTONS[k])).getText().toString());
		}
		assertTrue(((RadioButton) a.findViewById(BUTTONS[i])).isChecked());
		if (!level.equals("2")) {
			Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imgView)).getDrawable()).getBitmap();
			// Level 0 pictures are assets "23"+g+i and level 1 pictures "45"+g+i, compared pixel
			// by pixel.
			assertTrue(shown.sameAs(ComUtil.getImageFromAssetFile((level.equals("0") ? "23" : "45") + g + i, a, "")));
		}
		if (joined != null) {
			SpannedString shown = new SpannedString(sample.getText());
			ForegroundColorSpan[] red = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
			// Counts the occurrences of c: split with limit -1 keeps trailing empty parts, so
			// "xcyc" split on "c" gives 3 parts and 2 occurrences, and each occurrence needs its
			// own red span.
			assertEquals(joined.split(c, -1).length - 1, red.length);
			for (ForegroundColorSpan span : red) {
				assertEquals(Color.RED, span.getForegroundColor());
				assertEquals(c, shown.subSequence(shown.getSpanStart(span), shown.getSpanEnd(span)).toString());
			}
		}
	}

	private void await(BooleanSupplier done) throws InterruptedException {
		// At most 2500 rounds of an idle and a 2 ms sleep, at least five seconds, before the test
		// fails.
		for (int t = 0; t < 2500; t++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(2);
		}
		fail("screen not updated");
	}

	/**
	 * Returns the first of the first n choice views whose text equals answer, or -1 if none does.
	 */
	private static int textSlot(Activity quiz, int n, String answer) {
		for (int i = 0; i < n; i++) {
			if (answer.equals(((TextView) quiz.findViewById(CHOICES[i])).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Maps each shown choice to its index in the group's row, -1 for a text not in the row.
	 */
	private static int[] textSlots(Activity quiz, int n, String[] row) {
		int[] slots = new int[n];
		for (int i = 0; i < n; i++) {
			slots[i] = Arrays.asList(row).indexOf(((TextView) quiz.findViewById(CHOICES[i])).getText().toString());
		}
		return slots;
	}

	/** Choices are distinct characters (pictures) of the group, one of them the asked one. */
	private static void assertValid(int[] slots, int y) {
		Set<Integer> seen = new HashSet<>();
		for (int s : slots) {
			// s >= 0 rejects unmatched choices and seen.add rejects duplicates.
			assertTrue(s >= 0 && seen.add(s));
		}
		assertTrue(seen.contains(y));
	}

	private void mark(Activity quiz, Handler next, IntSupplier rightSlot, int n) {
		mark(quiz, next, rightSlot, n, CHOICES);
	}

	/** The right choice plays succ; on the next question a wrong one plays fail. */
	private void mark(Activity quiz, Handler next, IntSupplier rightSlot, int n, int[] views) {
		SoundSystem.destroy();
		quiz.findViewById(views[rightSlot.getAsInt()]).performClick();
		assertTrue(playing(R.raw.succ));
		assertFalse(playing(R.raw.fail));
		// Handing the handler an empty message directly moves the quiz on to the next question.
		next.handleMessage(Message.obtain());
		// (right + 1) % n is always another slot, so for right 3 of 4 the wrong click goes to slot
		// 0.
		quiz.findViewById(views[(rightSlot.getAsInt() + 1) % n]).performClick();
		assertTrue(playing(R.raw.fail));
	}

	private boolean playing(int sound) {
		for (ShadowMediaPlayer p : players) {
			// Matches by raw resource id and the STARTED state, so a player that is not playing
			// does not count.
			if (p.getSourceResId() == sound && p.getState() == ShadowMediaPlayer.State.STARTED) {
				return true;
			}
		}
		return false;
	}
}
