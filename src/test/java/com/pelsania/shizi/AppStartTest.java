/*
 * Runs the app's start end to end under Robolectric with native graphics, so drawn views produce
 * real pixels. A fresh ApiServer is started on a new temporary directory before the test and
 * stopped after it. The test builds the activity the launch intent names and advances the main
 * looper's clock so that activity starts the next one. It then builds that next activity, lays it
 * out, draws its window into a bitmap and writes the bitmap as a PNG. The checks are that the
 * launcher resolves to Splash, that Splash starts MenuActivity and finishes, and that the PNG
 * encode succeeds.
 */
package com.pelsania.shizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import apiserver.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as the README runs it: the API server stand-in is up, the launcher entry opens,
 * the splash goes on to the home menu as Android would, and the menu's screen is saved as a PNG
 * (system property "screenshot", target/menu.png by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
	/**
	 * Recreated for each test by startServer and closed by stopServer, so no server outlives its
	 * test.
	 */
	private ApiServer server;

	@Before
	public void startServer() throws Exception {
		// The server gets its own new temporary directory on every run.
		server = ApiServer.start(Files.createTempDirectory("apiserver").toFile());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void launcherEntryGoesOnToTheMenuAndItsScreenIsSaved() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Resolves the same intent a launcher would send, so the assertion below fails if the
		// manifest's launcher entry names any other activity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Splash.class.getName(), launch.getComponent().getClassName());

		Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
		// Advances the paused main looper's clock by two seconds, so work that Splash posts with a
		// delay of up to two seconds runs; without this no next activity would be recorded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// visible() attaches the window so the decor view is laid out with a real size;
		// createBitmap throws for a zero width or height.
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().visible().get();
		// Runs anything MenuActivity posted during setup before the screen is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = menu.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// Can be overridden with -Dscreenshot=path; a relative path resolves against the working
		// directory.
		File png = new File(System.getProperty("screenshot", "target/menu.png"));
		// getAbsoluteFile is needed because a bare file name has no parent and getParentFile would
		// then return null.
		png.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 has no effect; compress returns false if
			// encoding fails, which fails the test.
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
	}
}
