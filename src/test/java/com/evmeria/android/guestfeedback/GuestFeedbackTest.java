/*
 * Drives GuestFeedbackActivity under Robolectric against an ApiServer started in a fresh temporary
 * directory for each test. waitFor polls a condition while draining the main looper.
 * wakePollThreads interrupts ReplyPollThread instances, so polling needs no real waiting. The
 * tests cover trimming and posting, refusing blank input, listing replies in order, and keeping a
 * message locally when the server is down.
 */
package com.evmeria.android.guestfeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import apiserver.ApiServer;

import com.evmeria.android.core.MyApplication;
import com.pelsania.shizi.R;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The guestbook screen against the API server stand-in: messages are kept locally and posted,
 * team replies come in encrypted on the poll and are listed.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestFeedbackTest {
	private ApiServer server;
	/**
	 * Every controller opened, so the teardown can pause, stop and destroy each screen.
	 */
	private final List<ActivityController<GuestFeedbackActivity>> opened = new ArrayList<>();
	private String deviceId;

	@Before
	public void startServer() throws Exception {
		server = ApiServer.start(Files.createTempDirectory("apiserver").toFile());
		deviceId = MyApplication.getInstance().getDeviceId();
	}

	@After
	public void stop() {
		for (ActivityController<GuestFeedbackActivity> controller : opened) {
			controller.pause().stop().destroy();
		}
		// Runs after the screens are destroyed, so the interrupted poll threads find them gone and
		// end instead of polling a server that is about to stop.
		wakePollThreads();
		if (server != null) {
			server.stop();
		}
	}

	private GuestFeedbackActivity open() {
		ActivityController<GuestFeedbackActivity> controller = Robolectric.buildActivity(GuestFeedbackActivity.class).setup();
		opened.add(controller);
		return controller.get();
	}

	private static void send(GuestFeedbackActivity activity, String text) {
		((EditText) activity.findViewById(R.id.et)).setText(text);
		activity.findViewById(R.id.send).performClick();
	}

	/** Ends the poll threads' sleep, so each polls at once (or ends, once its screen is gone). */
	private static void wakePollThreads() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof ReplyPollThread) {
				thread.interrupt();
			}
		}
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			// Fails once the 10-second deadline passes. Each round first runs the work posted to
			// the main looper, then sleeps 20 ms so background threads can progress.
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static String shown(GuestFeedbackActivity activity, int row, int textId) {
		// Passing null as convertView asks for a freshly built row, so the check reads the adapter
		// directly without depending on the ListView's layout pass.
		View item = activity.getListAdapter().getView(row, null, activity.getListView());
		return ((TextView) item.findViewById(textId)).getText().toString();
	}

	@Test
	public void sentMessageIsListedAtOnceAndReachesTheServer() throws Exception {
		GuestFeedbackActivity activity = open();
		// The spaces around the text must be trimmed off before it is listed and posted, and the
		// field must be cleared.
		send(activity, " 字再大一点 ");
		assertEquals("", ((EditText) activity.findViewById(R.id.et)).getText().toString());
		waitFor(() -> activity.getListAdapter().getCount() == 1);
		assertEquals("字再大一点", shown(activity, 0, R.id.user_feedback_tv));

		waitFor(() -> server.guestbook(deviceId).size() == 1);
		assertEquals("字再大一点", server.guestbook(deviceId).get(0));
		assertTrue("over https", server.secure(GuestFeedbackActivity.POST_GUESTBOOK_METHOD));
	}

	@Test
	public void emptyMessageIsRefusedWithAToastAndNothingIsSent() throws Exception {
		GuestFeedbackActivity activity = open();
		send(activity, "   ");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入反馈信息！", ShadowToast.getTextOfLatestToast());
		// Gives any background send half a second to show up before asserting that the server got
		// nothing.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, activity.getListAdapter().getCount());
		assertTrue(server.received(GuestFeedbackActivity.POST_GUESTBOOK_METHOD).isEmpty());
	}

	@Test
	public void teamRepliesAddedAtTheServerAreListedInTheirOrderOnTheNextPoll() throws Exception {
		GuestFeedbackActivity activity = open();
		// Waits for the first poll, which finds no replies, so the two replies added next can only
		// arrive on a later poll.
		waitFor(() -> !server.received(GuestFeedbackActivity.GET_REPLY_LIST_METHOD).isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, activity.getListAdapter().getCount());

		server.addReply(deviceId, "第一条回复");
		server.addReply(deviceId, "第二条回复");
		wakePollThreads();
		waitFor(() -> activity.getListAdapter().getCount() == 2);
		assertEquals("第一条回复", shown(activity, 0, R.id.team_reply_tv));
		assertEquals("第二条回复", shown(activity, 1, R.id.team_reply_tv));
		// The poll request must carry this device's id.
		assertEquals(deviceId, server.received(GuestFeedbackActivity.GET_REPLY_LIST_METHOD).get(0).getString("device_id"));
	}

	@Test
	public void messageIsKeptWhenTheServerIsDownWithAFailureToastAndListedAgainOnTheNextVisit() throws Exception {
		// The server is stopped before the screen opens, so both the post and the reply poll fail.
		// Nulling it keeps the teardown from stopping it a second time.
		server.stop();
		server = null;
		GuestFeedbackActivity first = open();
		send(first, "没有网也能留言吗");
		waitFor(() -> first.getListAdapter().getCount() == 1);
		waitFor(() -> "反馈发送失败，请检查网络连接！".equals(ShadowToast.getTextOfLatestToast()));

		GuestFeedbackActivity second = open();
		// Checked without waitFor, so the new screen must have the kept message listed by the time
		// setup returns.
		assertEquals(1, second.getListAdapter().getCount());
		assertEquals("没有网也能留言吗", shown(second, 0, R.id.user_feedback_tv));
		// With the server down, fetchReplies must return null.
		assertNull(second.fetchReplies());
	}
}
