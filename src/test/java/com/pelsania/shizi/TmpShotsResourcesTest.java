package com.pelsania.shizi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpShotsResourcesTest {
	void shot(Class<? extends Activity> c, Intent in, String name) throws Exception {
		if (in == null) in = new Intent(RuntimeEnvironment.getApplication(), c);
		Activity a = Robolectric.buildActivity(c, in).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("/tmp/res-gen/shot_" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
	void dshot(android.app.Dialog d, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View v = d.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("/tmp/res-gen/shot_" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
	@Test public void dialogs() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo());
		Study23 s = Robolectric.buildActivity(Study23.class).setup().visible().get();
		s.findViewById(R.id.btnChoice).performClick();
		dshot(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "d_choice");
		s.showDialog(2);
		dshot(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "d_end");
		MenuMore m = Robolectric.buildActivity(MenuMore.class).setup().visible().get();
		m.loadingDialog();
		dshot(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "d_loading");
		m.downDialog();
		dshot(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "d_down");
	}
	@Test public void shots() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo());
		System.out.println("Q23 y0=" + Quiz23.y); shot(MenuActivity.class, null, "menu");
		shot(MenuLearn.class, new Intent(RuntimeEnvironment.getApplication(), MenuLearn.class).putExtra("bj", "1"), "learn");
		shot(MenuMore.class, null, "more");
		shot(AboutUsActivity.class, null, "about");
		shot(Study23.class, null, "s23");
		shot(Study45.class, null, "s45");
		shot(Study67.class, null, "s67");
		shot(Review23.class, null, "r23");
		shot(Review45.class, null, "r45");
		shot(Review67.class, null, "r67");
		System.out.println("Q23 y=" + Quiz23.y + " g=" + Quiz23.groupIndex); shot(Quiz23.class, null, "q23");
		shot(Quiz45.class, null, "q45");
		shot(Quiz67.class, null, "q67");
		shot(TestResult.class, new Intent(RuntimeEnvironment.getApplication(), TestResult.class).putExtra("bj", "2").putExtra("zh", "3").putExtra("result", new int[]{1,0,1,1,0,1,1,1,0,1}), "tr");
		shot(WebAdActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebAdActivity.class).putExtra("title", "活动").putExtra("url", "about:blank"), "web");
		shot(Splash.class, null, "splash");
	}
}
