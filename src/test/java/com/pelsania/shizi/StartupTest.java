/*
 * Runs start-up screens against a local ApiServer that is started fresh in a temporary directory
 * before each test and stopped after it; server.received(method) returns the requests it got as
 * JSON. The tests check device registration and stats reports, including while the server is down,
 * the four daily alarms and the auto-start alarm, the about_wechat row in MenuMore, the share rows
 * in AboutUsActivity, and how PushHelper push clicks are routed. DeviceRegister.needRegister and
 * EventLogger's event list carry state from one Splash start to the next, which the tests build
 * on. Activity and package state is faked with Robolectric shadows.
 */
package com.pelsania.shizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import apiserver.ApiServer;

import com.evmeria.android.common.analytics.event.EventLogger;
import com.evmeria.android.common.device.DeviceRegister;
import com.evmeria.android.common.push.PushHelper;
import com.evmeria.android.core.MyApplication;
import com.evmeria.android.utils.UpdateApkService;
import com.pelsania.shizi.utils.autostart.AutoStartEmptyActivity;
import com.pelsania.shizi.utils.autostart.AutoStartReceiver;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 9, 13, 17 and 18: start-up with registration and stats, WeChat row, share, push clicks, alarms. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	/**
	 * A test may stop the server itself and set this to null, which stopServer checks for.
	 */
	private ApiServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		// Each test gets its own directory, so what the server has received starts empty.
		server = ApiServer.start(Files.createTempDirectory("apiserver").toFile());
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Runs the main looper until done holds (at most 10 s). */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// The looper is idled before the check, so a condition already met returns without
		// sleeping. The limit is 500 rounds of 20 ms.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/**
	 * Waits a fixed time with no condition, for example 1500 ms as 75 rounds. It is used where the
	 * test expects something not to happen.
	 */
	private static void settle(int ms) throws InterruptedException {
		for (int i = 0; i < ms / 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * Counts every occurrence of label in the "events" text of all stats calls. A limit of -1
	 * keeps trailing empty pieces: "x" + label splits into ["x", ""], giving 1, whereas without
	 * the limit it would give ["x"] and count 0. label is read as a regex.
	 */
	private int statsReportsWith(String label) {
		int n = 0;
		for (JSONObject call : server.received("aps.stats")) {
			n += call.optString("events").split(label, -1).length - 1;
		}
		return n;
	}

	@Test
	public void firstStartRegistersTheDeviceAndReportsStatsAndALaterStartDoesNotRegister() throws Exception {
		// A fresh test starts unregistered, which the later checks depend on.
		assertTrue(DeviceRegister.needRegister());
		Robolectric.buildActivity(Splash.class).setup();
		idleUntil(() -> !DeviceRegister.needRegister());
		List<JSONObject> reg = server.received("aps.regDevice");
		assertEquals(1, reg.size());
		// The registration must carry the app's own device id and the type "android".
		assertEquals(MyApplication.getInstance().getDeviceId(), reg.get(0).getString("device_uuid"));
		assertEquals("android", reg.get(0).getString("device_type"));

		// The stats report goes out a second after the start and carries the splash's event.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		idleUntil(() -> statsReportsWith("set_from_welcome") == 1);
		// Once the server has answered, the sent events are dropped.
		idleUntil(() -> !EventLogger.getEvents().toString().contains("set_from_welcome"));
		// The stats call is tied to the same device id that was registered.
		assertEquals(reg.get(0).getString("device_uuid"), server.received("aps.stats").get(0).getString("device_id"));

		// A second start sends a second report carrying the event again, but makes no second
		// registration.
		Robolectric.buildActivity(Splash.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		idleUntil(() -> statsReportsWith("set_from_welcome") == 2);
		assertEquals(1, server.received("aps.regDevice").size());
	}

	@Test
	public void withTheServerDownTheDeviceRegistersAndTheEventsAreSentAtTheNextStart() throws Exception {
		// Nulling the field keeps stopServer from stopping it again.
		server.stop();
		server = null;
		Robolectric.buildActivity(Splash.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// The failing requests are given time to end; the device must still need registering
		// afterwards.
		settle(1500);
		assertTrue(DeviceRegister.needRegister());

		// The new server starts with nothing received, so the counts below cover only this start.
		server = ApiServer.start(Files.createTempDirectory("apiserver").toFile());
		Robolectric.buildActivity(Splash.class).setup();
		idleUntil(() -> !DeviceRegister.needRegister());
		assertEquals(1, server.received("aps.regDevice").size());
		// The events of the failed report were kept and go with this one.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// Two welcome events arrive in a single stats call, the one kept from the failed start and
		// the one from this start.
		idleUntil(() -> statsReportsWith("set_from_welcome") == 2);
		assertEquals(1, server.received("aps.stats").size());
	}

	@Test
	public void splashSetsTheFourDailyAlarmsOnceAndTheAutoStartAlarmOpensTheEmptyActivity() throws Exception {
		// Resuming a second time must not add alarms: the count stays at four.
		Robolectric.buildActivity(Splash.class).setup().pause().resume();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		List<ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
		assertEquals(4, alarms.size());
		Map<String, ScheduledAlarm> byAction = new HashMap<>();
		for (ScheduledAlarm alarm : alarms) {
			byAction.put(shadowOf(alarm.operation).getSavedIntent().getAction(), alarm);
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
			// The first trigger may not lie more than a minute in the past.
			assertTrue(alarm.triggerAtTime > System.currentTimeMillis() - 60000);
		}
		// The three named alarms fire on the hour at 2, 10 and 18. The auto-start alarm must fall
		// at hour 3 or 4.
		Object[][] hours = {{AutoStartReceiver.ACTION_FIRST_ALARM, 2}, {AutoStartReceiver.ACTION_SECOND_ALARM, 10},
				{AutoStartReceiver.ACTION_THIRD_ALARM, 18}};
		Calendar at = Calendar.getInstance();
		for (Object[] h : hours) {
			at.setTimeInMillis(byAction.get((String) h[0]).triggerAtTime);
			assertEquals(h[1], at.get(Calendar.HOUR_OF_DAY));
			assertEquals(0, at.get(Calendar.MINUTE));
		}
		at.setTimeInMillis(byAction.get(AutoStartReceiver.ACTION_AUTO_START).triggerAtTime);
		assertTrue(at.get(Calendar.HOUR_OF_DAY) == 3 || at.get(Calendar.HOUR_OF_DAY) == 4);

		// Drains the activities already started, such as those from the splash, so the next one
		// read comes from the alarm.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		shadowOf(am).fireAlarm(byAction.get(AutoStartReceiver.ACTION_AUTO_START));
		// fireAlarm sends the alarm's broadcast, and idling delivers it to the receiver, which
		// starts the activity.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(AutoStartEmptyActivity.class.getName(), started.getComponent().getClassName());
		// Firing does not remove the repeating alarm.
		assertEquals(4, shadowOf(am).getScheduledAlarms().size());
	}

	@Test
	public void weChatRowShowsByTheInstalledVersionCodeComparedAsANumberAndOpensWeChat() throws Exception {
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		// 4 < 5 shows it, 6 and 10 hide it.
		int[] codes = {4, 6, 10};
		boolean[] shown = {true, false, false};
		// Each round installs the package again with a new versionCode and builds a new MenuMore,
		// which reads it on creation. Compared as text, "10" would sort before "5" and show the
		// row, so hiding it at 10 shows a numeric comparison.
		for (int i = 0; i < codes.length; i++) {
			PackageInfo weChat = new PackageInfo();
			weChat.packageName = "com.tencent.mm";
			weChat.versionCode = codes[i];
			weChat.applicationInfo = new ApplicationInfo();
			weChat.applicationInfo.packageName = weChat.packageName;
			pm.installPackage(weChat);
			MenuMore more = Robolectric.buildActivity(MenuMore.class).setup().get();
			assertEquals("versionCode " + codes[i], shown[i] ? View.VISIBLE : View.GONE,
					more.findViewById(R.id.about_wechat).getVisibility());
		}
		// A launcher activity with a MAIN/LAUNCHER filter is registered, and the row's click must
		// start exactly that component.
		ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		pm.addActivityIfNotPresent(launcher);
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(launcher, main);
		MenuMore more = Robolectric.buildActivity(MenuMore.class).setup().get();
		more.findViewById(R.id.about_wechat).performClick();
		assertEquals(launcher, shadowOf(more).getNextStartedActivity().getComponent());

		// Without the package the row is hidden.
		pm.removePackage("com.tencent.mm");
		more = Robolectric.buildActivity(MenuMore.class).setup().get();
		assertEquals(View.GONE, more.findViewById(R.id.about_wechat).getVisibility());
	}

	@Test
	public void aboutShareRowsOfferTheInstalledAppsOfSharePackagenamesOnly() throws Exception {
		String[] names = app.getResources().getStringArray(R.array.share_packagenames);
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		// All listed names except the first are installed, plus one package that is not in the
		// list. Each gets an activity taking ACTION_SEND with text/plain.
		List<String> installed = new ArrayList<>(Arrays.asList(names).subList(1, names.length));
		installed.add("com.example.notlisted");
		for (String pkg : installed) {
			ComponentName share = new ComponentName(pkg, pkg + ".ShareActivity");
			pm.addActivityIfNotPresent(share);
			IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
			send.addCategory(Intent.CATEGORY_DEFAULT);
			send.addDataType("text/plain");
			pm.addIntentFilterForActivity(share, send);
		}
		// The expected rows are the listed packages that are installed, in array order, so both
		// the uninstalled first name and the unlisted package are left out.
		List<String> expected = Arrays.asList(names).subList(1, names.length);
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();

		about.findViewById(R.id.about_us_ichinese).performClick();
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		List<String> offered = new ArrayList<>();
		// The chooser's own EXTRA_INTENT goes first and EXTRA_INITIAL_INTENTS follow. Together, in
		// order, they must equal the expected packages.
		offered.add(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getComponent().getPackageName());
		for (Parcelable p : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
			offered.add(((Intent) p).getComponent().getPackageName());
		}
		assertEquals(expected, offered);

		about.findViewById(R.id.about_us_share).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog has one item for each expected package, and picking item 1 must send to the
		// second expected package.
		assertEquals(expected.size(), dialog.getListView().getAdapter().getCount());
		shadowOf(dialog).clickOnItem(1);
		Intent send = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(expected.get(1), send.getComponent().getPackageName());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("儿童识字软件"));
	}

	@Test
	public void pushClicksReachPushReciverThroughTheRegisteredListenerForEachTarget() throws Exception {
		// A push is a ';'-separated list of key=value pairs. The local_webview target starts
		// MenuActivity with the pairs as a HashMap under "pramas_push".
		PushHelper.notifyClick("target=local_webview;title=Page;url=http://api.service.example/p.html");
		Intent menu = shadowOf(app).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
		HashMap<?, ?> push = (HashMap<?, ?>) menu.getSerializableExtra("pramas_push");
		assertEquals("http://api.service.example/p.html", push.get("url"));
		// The menu opens the page that the push names.
		MenuActivity opened = Robolectric.buildActivity(MenuActivity.class, menu).setup().get();
		Intent web = shadowOf(opened).getNextStartedActivity();
		assertEquals(WebAdActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("Page", web.getStringExtra("title"));

		// A value may itself hold '='.
		PushHelper.notifyClick("target=browser;url=http://example.org/page?id=3");
		// The browser target opens the url with ACTION_VIEW. The url must come through whole, so
		// only the first '=' of a pair separates key from value.
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.org/page?id=3", view.getDataString());

		// putFile serves the bytes from the local server and returns their url.
		String url = server.putFile("app.apk", new byte[] {1, 2, 3});
		ShadowToast.reset();
		// With no storage mounted, a download shows a toast and starts no service. The toast is
		// waited for because it may be shown after the click returns.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		PushHelper.notifyClick("target=download;title=App;url=" + url);
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("请先装载存储卡", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		assertNull(shadowOf(app).getNextStartedService());

		// With storage mounted, the click starts UpdateApkService at once. The file path ends in
		// download/ and the name the file was served under.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PushHelper.notifyClick("target=download;title=App;url=" + url);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(UpdateApkService.class.getName(), service.getComponent().getClassName());
		assertEquals(url, service.getStringExtra("url_apk"));
		assertEquals("App", service.getStringExtra("title"));
		assertTrue(service.getStringExtra("filepath").endsWith("/download/app.apk"));
	}
}
