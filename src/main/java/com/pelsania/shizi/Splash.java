/*
 * Launch screen that goes fullscreen, records the display size in ScreenUtils for later screens,
 * starts app setup (a database thread, optional device registration, a delayed stats task, device
 * info) and attaches a welcome ad whose listener receives the ad callbacks. The back key is
 * swallowed while it shows. It also holds helpers that install a launcher shortcut once, guarded
 * by a preference flag and a launcher database query; startNext runs that step and then starts
 * ShortcutStartThread.
 */
package com.pelsania.shizi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.alimama.listener.MMUWelcomeListener;
import com.alimama.mobile.sdk.MMUSDK;
import com.alimama.mobile.sdk.config.MMUSDKFactory;
import com.alimama.mobile.sdk.config.MmuProperties;
import com.alimama.mobile.sdk.config.WelcomeProperties;
import com.evmeria.android.common.device.DeviceRegister;
import com.evmeria.android.common.init.AppInitializer;
import com.evmeria.android.common.analytics.event.EventLogger;
import com.evmeria.android.core.MyApplication;
import com.evmeria.android.utils.DeviceInfo;
import com.pelsania.shizi.db.DBHelper;
import com.pelsania.shizi.utils.autostart.AutoStartManager;
import com.evmeria.android.common.util.ScreenUtils;

public class Splash extends Activity {
	private MMUSDK mmuSDK;
	public static String androidId = "";
	/**
	 * Created during field initialization on the main thread, so posted runnables run on the main
	 * looper.
	 */
	private Handler handler = new Handler();
	/**
	 * Receives the welcome ad's callbacks once splashAd attaches it.
	 */
	MMUWelcomeListener adsMogoWelcomeListener = new SplashWelcomeListener(this);
	@Override
	public void onResume() {
		// Every resume logs the session, sends a fixed event and schedules all notification alarms
		// again.
		super.onResume();
		EventLogger.onResume(this);
		EventLogger.onEvent(MyApplication.getGlobalContext(), "hanzi_set_clock_time_new","set_from_welcome");
		AutoStartManager.setAllNotificationAlarm(Splash.this);
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);

		// The real display size goes into ScreenUtils, which the review screens read to size their
		// group dialogs.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;
		//把全局屏幕宽高放入
		ScreenUtils.setHeight(screenHeight);
		ScreenUtils.setWidth(screenWidth);
		new AppInitializer().init(getApplicationContext());

		// Setup runs in this order: database thread, device registration request, a stats task
		// delayed one second on handler, database data, device info, then the welcome ad.
		new SplashDbInitThread(this).start();
		sendDeviceInfo();
		handler.postDelayed(new SplashStatsRunnable(this), 1000L);
		DBHelper.getDBListenInstence(this).initData();
		DeviceInfo.init(MyApplication.getInstance());
		splashAd();
	}

	@SuppressWarnings("deprecation")
	private void sendDeviceInfo() {
		// The server is asked only when DeviceRegister says so; the request is asynchronous, and
		// its result goes to SplashRequestCallback.
		if (DeviceRegister.needRegister()) {

			MyApplication
					.getInstance()
					.getHttpClient()
					.requestAsync("aps.regDevice",
							DeviceRegister.getRegisterParams(getApplication()),
							new SplashRequestCallback(this));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * A failure to add the shortcut is only logged, so ShortcutStartThread still starts.
	 */
	private void startNext() {
		try {
			// 添加快捷方式
			addShortcut();
		} catch (Exception e) {
			Log.e("Splash.startNext", "addShortcut失败");
		}

		new ShortcutStartThread(this).start();
	}

	// 添加快捷方式
	public void addShortcut() throws Exception {

		// Adds the shortcut at most once: the is_shortcut flag or an existing shortcut with the
		// app's name stops it; otherwise it broadcasts the install request and sets the flag.
		// duplicate=false asks the launcher not to add a second copy.
		SharedPreferences settings = getSharedPreferences("app_setting",
				Activity.MODE_PRIVATE);

		if (settings.getBoolean("is_shortcut", false))
			return;

		if (hasShortCut(this))
			return;

		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT"); // 快捷方式的标题
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name)); // 快捷方式的图标
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
				.fromContext(this, R.drawable.icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes); // 快捷方式的动作
		shortcut.putExtra("duplicate", false);
		// The shortcut opens this screen as a MAIN/LAUNCHER entry, as the app icon does.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(this, Splash.class);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		sendBroadcast(shortcut);
		
		// commit writes synchronously, so the flag is saved before returning, and later runs skip
		// even the provider query.
		settings.edit().putBoolean("is_shortcut", true).commit();
	}

	public boolean hasShortCut(Context context) {
		// Below API 8 (FROYO) the old launcher settings provider is queried, otherwise
		// launcher2's.
		String urls = "";
		String authority = "";
		// 2.1
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			authority = "com.android.launcher.settings";
		} else { // 2.2
			authority = "com.android.launcher2.settings";
		}
		urls = "content://" + authority + "/favorites?notify=true"; // 设置URI

		ContentResolver resolver = context.getContentResolver();
		boolean result = false; // 根据名字查询
		// Looks for any favorites row titled with the app name; a null cursor, as when the
		// provider is absent, counts as no shortcut, and query exceptions pass to addShortcut's
		// caller.
		Cursor cursor = resolver.query(Uri.parse(urls), null, "title=?",
				new String[] { context.getString(R.string.app_name) }, null);

		if (null != cursor && cursor.moveToFirst()) {
			result = true;
		}
		// The cursor is closed whether or not a row was found.
		if (null != cursor) {
			cursor.close();
		}
		return result;

	}

	@Override
	protected void onPause() {
		EventLogger.onPause(this);
		super.onPause();
	}
	
	/**
	 * Initializes the ad SDK and attaches a welcome ad with adsMogoWelcomeListener as its
	 * listener; the container is a freshly inflated copy of the splash layout, not the view
	 * already on screen.
	 */
	public void splashAd(){
		mmuSDK = MMUSDKFactory.getMMUSDK();
		mmuSDK.init(getApplication());
		WelcomeProperties properties = new WelcomeProperties(this, "YOUR_MMU_SLOT_ID", 1000l,3000l,adsMogoWelcomeListener);
		ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(R.layout.splash, null);
		properties.setWelcomeContainer(vg);
		properties.setAcct(MmuProperties.ACCT.VIEW);
		mmuSDK.attach(properties);
		
		}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed during the splash, so it cannot close this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
