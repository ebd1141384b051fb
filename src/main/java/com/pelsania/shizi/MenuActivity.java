/*
 * Runs the main menu: three age buttons start MenuLearn with an age code, and a more button starts
 * MenuMore. Creation records the raw display size in ScreenUtils, sends a background preload
 * request when a network is available, attaches the ad banner and starts a database init thread.
 * Push intents, at launch or through onNewIntent, can open WebAdActivity. Back needs two presses
 * within two seconds and then ends the whole process.
 */
package com.pelsania.shizi;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import com.evmeria.android.api.ResponseCallback;
import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.common.util.ScreenUtils;
import com.evmeria.android.common.util.ToastUtils;
import com.evmeria.android.core.MyApplication;
import com.pelsania.shizi.adapter.MoreAppAdapter;

import java.util.HashMap;
import java.util.Map;

public class MenuActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	private ImageButton btn23;
	private ImageButton btn45;
	private ImageButton btn67;
	private Button btnmore;
	private GridView moreappGridView;
	private MoreAppAdapter adapter;
	private String curAge = "0";//0是2-3岁  1是4-5岁  2是6-7岁
	private long backTime = 0;//上次提示退出的时间，0表示还没提示过
	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Raw display pixels go to ScreenUtils before the layout inflates. preload sends the sizes
		// reported by ScreenUtils.getScreenInfo instead.
		ScreenUtils.setHeight(height);
		ScreenUtils.setWidth(width);
		setContentView(R.layout.menu);
		preload(ScreenUtils.getScreenInfo(this).widthPx,ScreenUtils.getScreenInfo(this).heightPx);
		init();
		// The database init runs on its own thread, so onCreate returns without waiting for it.
		new DbInitThread(this).start();
	}

	private void init() {
		btn23 = (ImageButton) findViewById(R.id.btn23);
		btn23.setOnClickListener(this);
		btn45 = (ImageButton) findViewById(R.id.btn45);
		btn45.setOnClickListener(this);
		btn67 = (ImageButton) findViewById(R.id.btn67);
		btn67.setOnClickListener(this);
		btnmore = (Button) findViewById(R.id.btnmore);
		btnmore.setOnClickListener(this);
		btnmore.setOnTouchListener(this);
		btn23.setOnTouchListener(this);
		btn45.setOnTouchListener(this);
		btn67.setOnTouchListener(this);
		moreappGridView = (GridView) findViewById(R.id.more_app_gv);
		// Must stay after setContentView in onCreate, since the banner code looks up bannerParent
		// in this layout.
		AdBannerUtils.setAdBanner(this);
		// Handles a push payload carried by the launching intent; later intents come through
		// onNewIntent.
		getEventBundle(getIntent());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is not called, so getIntent still returns the launching intent after this.
		getEventBundle(intent);
	}
	
	public void getEventBundle(Intent intent){
		if(intent != null && intent.getExtras() != null) {
			// The extra must be a HashMap or the cast throws; a missing extra gives null, and
			// nothing happens.
			HashMap<String, String> pushParams  = (HashMap<String, String>) intent.getSerializableExtra("pramas_push");
			if(pushParams != null){
				String target = pushParams.get("target");
				// Only the local_webview target acts; any other target, or none, is ignored, and
				// the title and url values are passed on unchecked, possibly null.
				if("local_webview".equals(target)){
					Intent webIntent = new Intent(Intent.ACTION_MAIN);
					webIntent.setComponent(new ComponentName(getPackageName(),WebAdActivity.class.getName()));
					webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle bundle = new Bundle();
					bundle.putString("title", pushParams.get("title"));
					bundle.putString("url", pushParams.get("url"));
					webIntent.putExtras(bundle);
					startActivity(webIntent);
				}
			}
		}
	}
	
	@Override
	public void onClick(View paramView) {
		if (paramView == btn23 || paramView == btn45 || paramView == btn67) {
			if(paramView == btn23){
				curAge = "0";
			}else if (paramView == btn45) {
				curAge = "1";
			}else if (paramView == btn67) {
				curAge = "2";
			}
			// curAge keeps the last chosen code; for example, tapping btn45 passes 1 as the final
			// argument to Hanzi.wakeUp.
			Hanzi.wakeUp(this, MenuLearn.class, false,curAge);
		}else if (paramView == btnmore) {
			Hanzi.wakeUp(this, MenuMore.class, false);
		}

	}

	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		if (paramView == btnmore) {
			if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				btnmore.setBackgroundResource(R.drawable.menu_btn_more_pressed);
			} else if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP) {
				btnmore.setBackgroundResource(R.drawable.more_btn_more);
			}
		} else if (paramView == btn23) {
			if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				btn23.setBackgroundResource(R.drawable.menu_btn_primary_pressed);
			} else if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP) {
				btn23.setBackgroundResource(R.drawable.menu_btn_primary_normal);
			}
		} else if (paramView == btn45) {
			if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				btn45.setBackgroundResource(R.drawable.menu_btn_intermediate_pressed);
			} else if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP) {
				btn45.setBackgroundResource(R.drawable.menu_btn_intermediate_normal);
			}
		} else if (paramView == btn67) {
			if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				btn67.setBackgroundResource(R.drawable.menu_btn_advanced_pressed);
			} else if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP) {
				btn67.setBackgroundResource(R.drawable.menu_btn_advanced_normal);
			}
		}
		// Returns false so the touch is not consumed, and onClick still fires after the background
		// swap.
		return false;
	}
	
	@Override
	protected void onResume() {
		// Only delegates, so BaseActivity's page timing and pending update or push dialogs still
		// run for this screen.
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		// Killing the process after finish ends every activity and background thread of the app,
		// including the preload and database threads if they are still running.
		Process.killProcess(Process.myPid());
	}
	
	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		boolean handled = false;
		// Key-down for BACK is consumed, and every other key returns false unhandled. The first
		// press shows a toast; a second one within two seconds starts tracking, so its key-up runs
		// onBackPressed.
		if (paramInt == KeyEvent.KEYCODE_BACK) {
			// Example: the first press, with backTime 0, shows the toast and stores time t; a
			// press at t+1500 is under 2000 ms and starts tracking; a press at t+2500 shows the
			// toast again and resets backTime.
			if (backTime != 0 && System.currentTimeMillis() - backTime < 2000) {
				paramKeyEvent.startTracking();
			} else {
				ToastUtils.show(this, "再按一次退出程序");
				backTime = System.currentTimeMillis();
			}
			handled = true;
		}
		return handled;
	}
	
	/**
	 * This field hides BaseActivity.handler: inside MenuActivity the name refers to this plain
	 * Handler, while BaseActivity.onEvent still posts to its BaseActivityHandler.
	 */
	Handler handler = new Handler();
	/**
	 * 预加载
	 */
	public void preload(int width, int height){
		// Without a network the request is skipped entirely, and nothing here retries it later.
		if(NetworkUtils.isNetworkAvailable(this)){
			ResponseCallback cb = new ResponseCallback();
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", "android");
			// The key mode carries the device model, and user_id is sent as an empty string.
			params.put("mode", Build.MODEL);
			params.put("device_id", MyApplication.getInstance().getDeviceId());
			params.put("width_px", String.valueOf(width));
			params.put("height_px", String.valueOf(height));
			params.put("user_id", "");
			// The request runs on a new thread so onCreate is not blocked; PreloadMenuTask gets
			// this activity, the parameters and the callback.
			new Thread(new PreloadMenuTask(this , params, cb)).start();
		}
	}
}
