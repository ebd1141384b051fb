package com.pelsania.shizi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelsania.shizi.utils.autostart.AutoStartEmptyActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app's screens over the outside SDK stand-ins: the analytics calls of the auto-start screen,
 * and the quiz screen that stops the game engine's director on every stop (with its ad banner,
 * which is told that no ad came).
 */
@RunWith(RobolectricTestRunner.class)
public class AdAndEngineStandInTest {

	@Before
	public void playableVoices() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	@Test
	public void autoStartScreenRunsAndClosesItselfAfterASecond() {
		ActivityController<AutoStartEmptyActivity> controller =
				Robolectric.buildActivity(AutoStartEmptyActivity.class).setup();
		AutoStartEmptyActivity activity = controller.get();
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
	}

	@Test
	public void quizStopsCleanlyEachTimeItIsLeftAndOnClose() {
		Intent intent = new Intent().putExtra("bj", "0");
		ActivityController<Quiz23> controller = Robolectric.buildActivity(Quiz23.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().stop();
		controller.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().stop().destroy();
		assertTrue(controller.get().isDestroyed());
	}
}
