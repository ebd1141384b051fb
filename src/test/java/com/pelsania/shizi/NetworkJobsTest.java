/*
 * Exercises the app's network features against a local ApiServer that is restarted for every test.
 * They are the menu preload that stores product and push data and offers an update, the manual
 * update check in the more menu, and the more-apps list. They also include push-message dialogs,
 * UpdateApkService downloads and the HttpTools response cache. Each test sets the server's
 * content, opens a screen, then polls with waitFor, which idles the main looper and sleeps until a
 * condition holds or 60 seconds pass. The Constant flags are static, so setUp clears them, and apk
 * is a fixed payload that downloads are compared with byte for byte.
 */
package com.pelsania.shizi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import apiserver.ApiServer;

import com.evmeria.android.common.http.HttpResponse2;
import com.evmeria.android.common.http.HttpTools;
import com.evmeria.android.common.model.DataBean;
import com.evmeria.android.core.MyApplication;
import com.evmeria.android.utils.UpdateApkService;
import com.pelsania.shizi.common.Constant;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2, 9 to 12, 14 and the HttpTools cache, against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
	/**
	 * Mime type the install intents and downloaded links are expected to carry.
	 */
	private static final String APK_TYPE = "application/vnd.android.package-archive";
	private ApiServer server;
	private Application app;
	private byte[] apk;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start(Files.createTempDirectory("apiserver").toFile());
		app = RuntimeEnvironment.getApplication();
		// Static flags survive between tests in one JVM, so they are cleared before each test.
		Constant.isUpdateAPK = false;
		Constant.isPushMsg = false;
		// 200 KiB plus 17 bytes, so the last read of any power-of-two buffer size is partial and a
		// download that drops it fails the comparison.
		apk = new byte[200 * 1024 + 17];
		// A fixed seed gives the same payload on every run.
		new Random(7).nextBytes(apk);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void menuPreloadStoresProductAndPushAndItsUpdateDialogDownloadsAndInstalls() throws Exception {
		String url = server.putFile("shizi.apk", apk);
		server.addPushMessage(push("m1", "msg", "旧消息", ""));
		server.addPushMessage(push("m2", "msg", "新消息", ""));
		MenuActivity menu = null;
		AlertDialog dialog = null;
		// The same version is served first as recommend and then as force; in both rounds the
		// dialog must resist back and the requirement must be stored.
		for (String upgrade : new String[] { "recommend", "force" }) {
			server.setProductInfo(product("1.0.0801010", url), upgrade);
			menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
			// Captured so the wait below needs a new dialog, not the one left from the previous
			// round.
			final AlertDialog before = dialog;
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
					&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("有新版本，是否升级？"));
			dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertFalse(shadowOf(dialog).isCancelable());
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertTrue(upgrade, dialog.isShowing());
			// The stored requirement follows the latest preload, so after the loop it holds force.
			assertEquals(upgrade, prefs("app_prdinfo").getString("prd_requirement", ""));
		}
		assertEquals("1.0.0801010", prefs("app_prdinfo").getString("prd_version", ""));
		assertEquals(url, prefs("app_prdinfo").getString("prd_download_url", ""));
		assertEquals("m2", prefs("app_push").getString("msg_id", ""));
		assertEquals("新消息", prefs("app_push").getString("msg", ""));
		assertTrue("over https", server.secure("ichinese.preload"));
		JSONObject sent = server.received("ichinese.preload").get(0);
		// The first preload request must carry the device id and the screen width.
		assertEquals(MyApplication.getInstance().getDeviceId(), sent.getString("device_id"));
		assertTrue(sent.has("width_px"));

		// savePath is fixed when UpdateUtil loads, maybe in an earlier test whose storage Robolectric removed
		UpdateUtil.savePath = Environment.getExternalStorageDirectory() + "/apks/";
		// savePath ends with a slash, so its parent is the external storage directory, which is
		// created here.
		new File(UpdateUtil.savePath).getParentFile().mkdirs();
		// The positive button starts the download; the install intent that follows shows it
		// finished.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(APK_TYPE, install.getType());
		// The installed file is read from the intent's data path and must equal the served bytes.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		idle();
		// The download's progress dialog belongs to the menu and must be the latest dialog, full
		// and closed.
		assertSame(menu.alertDialog, ShadowDialog.getLatestDialog());
		assertEquals(100, menu.alertDialog.getProgress());
		assertFalse(menu.alertDialog.isShowing());
	}

	@Test
	public void moreMenuSoftwareUpdateSaysNoUpdateFailureOrNoNetworkAndComparesVersionsAsNumbers() throws Exception {
		// This version is expected to be no newer than the app's own, so the check ends with the
		// no-update toast.
		server.setProductInfo(product("1.0.0715010", server.putFile("shizi.apk", apk)), "recommend");
		MenuMore more = Robolectric.buildActivity(MenuMore.class).setup().get();
		more.findViewById(R.id.softw_update).performClick();
		waitFor(() -> "暂无更新".equals(ShadowToast.getTextOfLatestToast()));

		// With no product info the server's reply must lead to the failure toast.
		server.setProductInfo(null, null);
		more.findViewById(R.id.softw_update).performClick();
		waitFor(() -> "更新失败".equals(ShadowToast.getTextOfLatestToast()));
		// Two checks, two preload requests.
		assertEquals(2, server.received("ichinese.preload").size());

		// 1.10 is after 1.9; a download that fails is not handed to the installer
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
		// The URL names a file never put on the server with putFile.
		server.setProductInfo(product("1.10", "http://api.service.example/files/missing.apk"), "recommend");
		more.findViewById(R.id.softw_update).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("有新版本，是否升级？"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The progress dialog must close although the download failed.
		waitFor(() -> more.alertDialog != null && !more.alertDialog.isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the toast must show at once, before any request is sent.
		shadowOf(cm).setActiveNetworkInfo(null);
		more.findViewById(R.id.softw_update).performClick();
		assertEquals("请检查网络异常", ShadowToast.getTextOfLatestToast());
		idle();
		// Still three preloads: the 1.10 check was the third, and the click without a network sent
		// none.
		assertEquals(3, server.received("ichinese.preload").size());
	}

	@Test
	public void moreAppsOpensFromItsRowListsTheServersProductsAndAnItemOpensItsUrl() throws Exception {
		// Product a has a download URL and b only an info URL; an item click must open a's
		// download URL and b's info page.
		JSONArray products = new JSONArray()
				.put(new JSONObject().put("prd_code", "a").put("prd_name", "拼音").put("prd_download_url", "http://store.example/a.apk")
						.put("prd_info_url", "http://store.example/a.html"))
				.put(new JSONObject().put("prd_code", "b").put("prd_name", "算术").put("prd_info_url", "http://store.example/b.html"));
		server.setProductList(products);
		MenuMore menu = Robolectric.buildActivity(MenuMore.class).setup().get();
		assertTrue(menu.findViewById(R.id.more_app).performClick());
		Intent opened = shadowOf(menu).getNextStartedActivity();
		assertEquals(MoreAppActivity.class.getName(), opened.getComponent().getClassName());
		MoreAppActivity more = Robolectric.buildActivity(MoreAppActivity.class, opened).setup().get();
		ListView list = more.listView;
		// The adapter is set once the product list has arrived.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("算术", ((DataBean) list.getAdapter().getItem(1)).getString("prd_name"));

		list.performItemClick(null, 0, 0);
		assertEquals("http://store.example/a.apk", shadowOf(more).getNextStartedActivity().getDataString());
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://store.example/b.html", open.getDataString());
	}

	@Test
	public void pushMessageFromTheServerShowsItsDialogOnTheNextScreen() throws Exception {
		String url = server.putFile("other.apk", apk);
		String[][] cases = { { "webopen", "确认打开" }, { "download", "确认下载" }, { "msg", "知道了" } };
		for (int i = 0; i < cases.length; i++) {
			String type = cases[i][0];
			server.addPushMessage(push("p" + i, type, "消息" + type, type.equals("webopen") ? "http://news.example/a.html" : url));
			Robolectric.buildActivity(MenuActivity.class).create(); // the preload may end before a resume would come
			// The flag turns true once the preload has stored a new push message.
			waitFor(() -> Constant.isPushMsg);
			// The next screen shown must pick up the pending message, clear the flag and show its
			// dialog.
			Robolectric.buildActivity(MenuMore.class).setup();
			assertFalse(Constant.isPushMsg);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("消息" + type, shadowOf(dialog).getMessage().toString());
			// The id of the message shown is recorded under msg_id_last.
			assertEquals("p" + i, prefs("app_push").getString("msg_id_last", ""));
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertFalse(dialog.isShowing());
			if (type.equals("webopen")) {
				Intent web = shadowOf(app).getNextStartedActivity();
				assertEquals(WebAdActivity.class.getName(), web.getComponent().getClassName());
				assertEquals("http://news.example/a.html", web.getStringExtra("url"));
			} else if (type.equals("download")) {
				Intent service = shadowOf(app).getNextStartedService();
				assertEquals(UpdateApkService.class.getName(), service.getComponent().getClassName());
				assertEquals(url, service.getStringExtra("url_apk"));
				// A download push saves under the URL's own file name.
				assertTrue(service.getStringExtra("filepath").endsWith("/other.apk"));
			} else {
				// A plain message only closes its dialog, starting no activity and no service.
				assertNull(shadowOf(app).getNextStartedActivity());
				assertNull(shadowOf(app).getNextStartedService());
			}
		}
	}

	@Test
	public void apkServiceDownloadsWithNotificationAndRefusesAUrlAlreadyDownloading() throws Exception {
		// Inside the app's files directory, so no external storage is needed.
		File target = new File(app.getFilesDir(), "dl/story.apk");
		Intent intent = new Intent(app, UpdateApkService.class).putExtra("url_apk", server.putFile("story.apk", apk))
				.putExtra("title", "故事").putExtra("filepath", target.getPath());
		ServiceController<UpdateApkService> service = Robolectric.buildService(UpdateApkService.class, intent).create();
		// Runs onStartCommand with flags 0 and start id 1; one notification must appear for the
		// download.
		service.startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		// A second start for the same URL while it is downloading must be refused with a toast.
		service.withIntent(intent).startCommand(0, 2);
		assertEquals("故事 已在下载", ShadowToast.getTextOfLatestToast());

		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(APK_TYPE, install.getType());
		assertEquals(target.getPath(), install.getData().getPath());
		assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
		// The notification must be removed after the download ends.
		waitFor(() -> shadowOf(nm).size() == 0);

		// a server that sends no length still ends in the install
		HttpServer noLength = HttpServer.create(new InetSocketAddress(InetAddress.getByName(ApiServer.HOST), 0), 0);
		noLength.createContext("/", exchange -> {
			// A length of 0 makes HttpServer use chunked encoding, so the response carries no
			// Content-Length.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		noLength.start();
		try {
			// A copy of the first intent with only the URL changed, so the same target file is
			// written again.
			service.withIntent(new Intent(intent).putExtra("url_apk",
					"http://" + ApiServer.HOST + ":" + noLength.getAddress().getPort() + "/story.apk")).startCommand(0, 3);
			waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
			assertEquals(target.getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());
			assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
		} finally {
			// Stopped with no delay in finally, so the port is freed even when an assertion fails.
			noLength.stop(0);
		}
	}

	@Test
	public void secondHttpToolsRequestWithCacheIsServedFromTheFile() throws Exception {
		server.setProductList(new JSONArray().put(new JSONObject().put("prd_code", "a")).put(new JSONObject().put("prd_code", "b")));
		HttpTools http = MyApplication.getInstance().getHttpClient();
		Map<String, String> params = new HashMap<String, String>();
		// nanoTime makes the parameters unique to this run, so the first request cannot be
		// answered by an older cache entry.
		params.put("type", "android" + System.nanoTime());
		HttpResponse2 first = http.requestWithCache("aps.getProductList", params);
		assertTrue(first.isSuccess());
		assertEquals(2, ((List<?>) first.getParsedJson().get("products")).size());
		// Exactly one request reached the server.
		assertEquals(1, server.received("aps.getProductList").size());

		HttpResponse2[] second = new HttpResponse2[1];
		// The async call must return the same content without a second server request, showing the
		// cache file served it.
		http.requestWithCacheAsync("aps.getProductList", params, new HttpTools.HttpCallback() {
			@Override
			public void onSuccess(HttpResponse2 rs) {
				second[0] = rs;
			}
		});
		waitFor(() -> second[0] != null);
		assertEquals(first.getContent(), second[0].getContent());
		assertEquals(1, server.received("aps.getProductList").size());
	}

	private static JSONObject product(String version, String url) throws Exception {
		// Product info as setProductInfo serves it, with fixed code, name and new_feature texts.
		return new JSONObject().put("prd_code", "shizi").put("prd_name", "识字").put("prd_version", version)
				.put("prd_download_url", url).put("new_feature", "新功能");
	}

	private static JSONObject push(String id, String type, String msg, String url) throws Exception {
		// Push message JSON; msg_type decides whether target_url is opened, downloaded or ignored.
		return new JSONObject().put("msg_id", id).put("msg_type", type).put("msg", msg).put("msg_title", "标题")
				.put("target_url", url).put("create_ts", "2026-12-01 08:00:00");
	}

	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// A sixty-second limit; the condition is checked before any idle, so one already true
		// returns at once.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Idling runs main-thread callbacks posted by background work, and the 20 ms sleep
			// gives that work time to progress.
			idle();
			Thread.sleep(20);
		}
	}
}
