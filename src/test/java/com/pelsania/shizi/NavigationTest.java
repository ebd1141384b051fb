/*
 * Drives the menus by clicking their views and reading the intent each click starts, then builds
 * the started screen from that intent to check its views. click asserts that the view is shown and
 * handled the click before returning the next started activity, and assertOpens checks that
 * intent's target class with a readable failure. Beyond the menus it covers leaving the home menu
 * by pressing back twice, the About rows and the asset pages they load, and the web page's extras,
 * its title bar and its routing of .apk links to UpdateApkService.
 */
package com.pelsania.shizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.evmeria.android.utils.UpdateApkService;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * Each screen opens from its menu with its layout's views showing: the home menu's levels and
 * "more", each level's study, review and quiz, the About and asset pages and the web page.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	@Before
	public void playableSounds() {
		// Default media info lets every sound source prepare, so screens that play audio when they
		// open do not fail.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/**
	 * Returns null if the click started no activity; getNextStartedActivity also removes the
	 * intent it returns, so each click is read once.
	 */
	private static Intent click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue(view.isShown());
		assertTrue(view.performClick());
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void assertOpens(Class<?> screen, Intent intent) {
		// A null intent fails here with the screen's name instead of a NullPointerException on the
		// next line.
		assertNotNull(screen.getSimpleName() + " not started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void homeMenuOpensEachLevelWithItsAgeAndTheMoreMenu() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		int[] ages = { R.id.btn23, R.id.btn45, R.id.btn67 };
		for (int i = 0; i < ages.length; i++) {
			assertNotNull(menu.findViewById(ages[i]).getBackground());
			Intent level = click(menu, ages[i]);
			assertOpens(MenuLearn.class, level);
			// Button i sends level i as the string extra "bj", so the order is "0", "1", "2".
			assertEquals(String.valueOf(i), level.getStringExtra("bj"));
		}
		assertOpens(MenuMore.class, click(menu, R.id.btnmore));
	}

	@Test
	public void homeMenuBackShowsTheToastAndASecondPressExits() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		pressBack(menu);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
		pressBack(menu);
		assertTrue(menu.isFinishing());
		// The second press kills the app's own process, which Robolectric records instead of
		// ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	private static void pressBack(Activity activity) {
		// Down and up are both dispatched, as a real key press delivers them.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void levelMenuWithoutALevelOpensTheFirstLevelsScreens() {
		// Built without the "bj" extra; the level 0 screens are expected as the default.
		MenuLearn menu = Robolectric.buildActivity(MenuLearn.class).setup().get();
		assertOpens(Study23.class, click(menu, R.id.btnStudy));
		assertOpens(Review23.class, click(menu, R.id.btnReview));
		assertOpens(Quiz23.class, click(menu, R.id.btnTest));
	}

	@Test
	public void levelMenuOpensThatLevelsStudyReviewAndQuiz() {
		// Rows are levels 0 to 2 and columns follow the order of buttons.
		Class<?>[][] screens = {
				{ Study23.class, Review23.class, Quiz23.class },
				{ Study45.class, Review45.class, Quiz45.class },
				{ Study67.class, Review67.class, Quiz67.class } };
		int[] buttons = { R.id.btnStudy, R.id.btnReview, R.id.btnTest };
		Context context = RuntimeEnvironment.getApplication();
		for (int level = 0; level < screens.length; level++) {
			Intent start = new Intent(context, MenuLearn.class).putExtra("bj", String.valueOf(level));
			MenuLearn menu = Robolectric.buildActivity(MenuLearn.class, start).setup().get();
			assertNotNull(menu.findViewById(R.id.btnTitle).getBackground());
			for (int i = 0; i < buttons.length; i++) {
				Intent intent = click(menu, buttons[i]);
				assertOpens(screens[level][i], intent);
				// The cast is unchecked because buildActivity needs a Class<Activity> while the
				// array holds Class<?>.
				@SuppressWarnings("unchecked")
				Activity screen = Robolectric.buildActivity((Class<Activity>) screens[level][i], intent)
						.setup().get();
				// the group chooser names the group; the back button shows
				Button choice = (Button) screen.findViewById(R.id.btnChoice);
				assertTrue(choice.isShown());
				assertFalse(choice.getText().toString().isEmpty());
				assertTrue(screen.findViewById(R.id.btnBack).isShown());
				// Only the banner parent's presence is checked, not its visibility.
				assertNotNull(screen.findViewById(R.id.bannerParent));
			}
		}
	}

	@Test
	public void aboutOpensFromTheMoreMenuAndItsRowsOpenTheAssetPagesThatLoadTheirFiles() throws Exception {
		MenuMore more = Robolectric.buildActivity(MenuMore.class).setup().get();
		Intent about = click(more, R.id.about_gdd);
		assertOpens(AboutUsActivity.class, about);
		Activity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		assertTrue(aboutUs.findViewById(R.id.about_us_ichinese).isShown());
		assertTrue(aboutUs.findViewById(R.id.about_us_share).isShown());

		assertLoads(aboutUs, R.id.about_us_deal, AboutUsDetail.class, R.id.web_about_us, "appshare_agreement.html");
		assertLoads(aboutUs, R.id.about_us_use, AboutUsWeb.class, R.id.about_us_web, "about_us_web.html");
		assertLoads(aboutUs, R.id.about_us_contact, ContactUsActivity.class, R.id.web_contact_us, "web_contact_us.html");
	}

	private static void assertLoads(Activity about, int row, Class<? extends Activity> page, int webViewId, String asset)
			throws Exception {
		Intent intent = click(about, row);
		assertOpens(page, intent);
		Activity activity = Robolectric.buildActivity(page, intent).setup().get();
		WebView webView = (WebView) activity.findViewById(webViewId);
		assertTrue(webView.isShown());
		assertEquals("file:///android_asset/" + asset, shadowOf(webView).getLastLoadedUrl());
		try (InputStream in = activity.getAssets().open(asset)) {
			// The asset must exist, or open throws, and must contain a closing html tag.
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("</html>"));
		}
	}

	@Test
	public void webPageTakesTitleAndUrlFromExtrasAndItsTitleBarCloses() {
		// title and url are the extras the page reads; the URL must be loaded exactly as given.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebAdActivity.class)
				.putExtra("title", "活动")
				.putExtra("url", "http://newapi.service.example/page.html");
		WebAdActivity page = Robolectric.buildActivity(WebAdActivity.class, intent).setup().get();
		assertEquals("活动", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
		WebView webView = (WebView) page.findViewById(R.id.web_webview);
		assertEquals("http://newapi.service.example/page.html", shadowOf(webView).getLastLoadedUrl());
		assertTrue(page.findViewById(R.id.back_web).isShown());
		assertTrue(page.findViewById(R.id.reload_web).isShown());
		page.findViewById(R.id.title_view).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void webPageSendsApkLinksAndDownloadsToTheDownloadService() {
		// Marks external storage mounted, since the download paths below are expected in an
		// hzdownload folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebAdActivity.class)
				.putExtra("title", "活动").putExtra("url", "http://newapi.service.example/page.html");
		WebAdActivity page = Robolectric.buildActivity(WebAdActivity.class, intent).setup().get();
		WebView webView = (WebView) page.findViewById(R.id.web_webview);

		// Calls the page's DownloadListener directly with an apk type; ibook_2.apk must be saved
		// as ibook.apk, the part before the underscore, with a fixed title for that name.
		shadowOf(webView).getDownloadListener().onDownloadStart(
				"http://api.service.example/files/ibook_2.apk", "", "", "application/vnd.android.package-archive", 10);
		Intent download = shadowOf(page).getNextStartedService();
		assertEquals(UpdateApkService.class.getName(), download.getComponent().getClassName());
		assertEquals("小书虫", download.getStringExtra("title"));
		assertTrue(download.getStringExtra("filepath").endsWith("/hzdownload/ibook.apk"));
		// a name without "_" is used whole
		shadowOf(webView).getDownloadListener().onDownloadStart(
				"http://api.service.example/files/ihome.apk", "", "", "application/vnd.android.package-archive", 10);
		assertTrue(shadowOf(page).getNextStartedService().getStringExtra("filepath").endsWith("/hzdownload/ihome.apk"));

		// A link whose path ends in .APK is intercepted regardless of case: the call must return
		// true, a download service start must follow with the name lowercased to story.apk, and
		// the page must finish.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				"http://api.service.example/new_files/story.APK"));
		download = shadowOf(page).getNextStartedService();
		assertEquals("http://api.service.example/new_files/story.APK", download.getStringExtra("url_apk"));
		assertTrue(download.getStringExtra("filepath").endsWith("/hzdownload/story.apk"));
		assertTrue(page.isFinishing());
	}
}
