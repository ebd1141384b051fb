/*
 * Builds the settings menu, where each row opens another screen, opens WeChat or starts an update
 * request, and the back button closes it. onCreate makes this activity the click listener for the
 * rows and hides the WeChat row based on PackageHelper's lookup of that package. onClick compares
 * the clicked view by identity to pick the action. The update row measures the default display and
 * passes its width and height to getNewVersion, which checks the network, calls loadingDialog and
 * hands a parameter map and a new ResponseCallback to PreloadMoreTask on a new thread.
 */
package com.pelsania.shizi;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmeria.android.model.AppInfo;
import com.evmeria.android.api.ResponseCallback;
import com.evmeria.android.helper.PackageHelper;
import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.core.MyApplication;
import com.evmeria.android.guestfeedback.GuestFeedbackActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings screen with about, WeChat, feedback, software update, other apps and back entries.
 */
public class MenuMore extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	private RelativeLayout btn_about_gdd;
	private RelativeLayout btn_about_WeChat, btn_feedback;
	private RelativeLayout btn_softw_update;
	private RelativeLayout btn_more_app;
	private ImageButton btn_back;
	final int COMMON_DIALOG = 1;
	Handler handler = new Handler();
	TextView text_softw_update;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_more);

		
		btn_about_gdd = (RelativeLayout) findViewById(R.id.about_gdd);
		btn_about_gdd.setOnClickListener(this);

		btn_about_WeChat = (RelativeLayout) findViewById(R.id.about_wechat);
		btn_about_WeChat.setOnClickListener(this);
		
		btn_feedback = (RelativeLayout) findViewById(R.id.feedback);
		btn_feedback.setOnClickListener(this);

		btn_back = (ImageButton) findViewById(R.id.more_back_btn);
		btn_back.setOnTouchListener(this);
		// The back button gets both listeners: touch for the pressed image, click for closing the
		// screen.
		btn_back.setOnClickListener(this);

		text_softw_update = (TextView) findViewById(R.id.softw_update_ri);
		// The update row's label is a fixed literal set at startup; getVersion's result is not
		// used for it.
		text_softw_update.setText("软件更新 (V1.0.0715010)");
		btn_softw_update = (RelativeLayout) findViewById(R.id.softw_update);
		btn_softw_update.setOnClickListener(this);		

		btn_more_app = (RelativeLayout) findViewById(R.id.more_app);
		btn_more_app.setOnClickListener(this);

		// The WeChat row shows only when that app is installed and its versionCode is below 5.
		AppInfo appweixin = PackageHelper.getAppInfo("com.tencent.mm");
		// With no AppInfo returned the row is hidden; with one, a versionCode of 4 keeps it
		// clickable and 5 or above hides it.
		if (appweixin != null) {
			if (appweixin.versionCode >= 5) {
				btn_about_WeChat.setVisibility(View.GONE);
			} else {
				btn_about_WeChat.setOnClickListener(this);
			}
		} else {
			btn_about_WeChat.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onClick(View v) {
		// The outer test covers the five rows; any other view falls to the id check below, which
		// reacts only to the back button.
		if (v == btn_about_gdd || v == btn_about_WeChat || v == btn_feedback || v == btn_softw_update
				|| v == btn_more_app) {
			if (v == btn_about_gdd) {
				Intent intent = new Intent();
				intent.setClass(MenuMore.this, AboutUsActivity.class);
				startActivity(intent);
			}
			if (v == btn_softw_update) {
				// The metrics are filled from the default display, so the request carries the
				// screen size in pixels, for example 1080 and 1920.
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				getNewVersion(
						dm.widthPixels, dm.heightPixels);
			}
			if (v == btn_about_WeChat) {
				PackageHelper.openWeChat(this);
			}
			if (v == btn_feedback) {
				// 意见反馈
				Intent intent = new Intent();
				intent.setClass(MenuMore.this, GuestFeedbackActivity.class);
				startActivity(intent);
			}
			if (v == btn_more_app) {
				startActivity(new Intent(MenuMore.this, MoreAppActivity.class));
			}
		} else {
			// The back button is matched by its id rather than by the field; any other view does
			// nothing.
			if (v.getId() == R.id.more_back_btn) {
				finish();
			}
		}
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Only the back button has this listener, and returning false keeps the touch unconsumed
		// so its click still finishes the screen.
		if(view == btn_back){
			if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
				view.setBackgroundResource(R.drawable.common_return_pressed);
			}else if(motionEvent.getAction() == MotionEvent.ACTION_UP){
				view.setBackgroundResource(R.drawable.common_return_normal);
			}
		}
		return false;
	}

	/**
	 * Reads versionName of this app's own package; if the lookup throws NameNotFoundException, the
	 * stack trace is printed and the "0.0.0" default is returned.
	 */
	public String getVersion() {
		String version = "0.0.0";
		PackageManager pm = this.getPackageManager();
		try {
			PackageInfo packinfo = pm.getPackageInfo(this.getPackageName(), 0);
			version = packinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * With no network, only a short toast is shown, and neither the dialog nor the thread starts.
	 * Otherwise the loading dialog is raised before the thread starts, so it shows while the
	 * request runs. The map sends the platform type, Build.MODEL under key "mode", the device id
	 * from MyApplication and both sizes as decimal strings.
	 */
	private void getNewVersion(int widthPixels, int heightPixels) {
		
		if (!NetworkUtils.isNetworkAvailable(
				MenuMore.this)) {
			Toast.makeText(this, "请检查网络异常", Toast.LENGTH_SHORT).show();
		} else {
			this.loadingDialog();
			ResponseCallback callback = new ResponseCallback();

			Map<String, String> param = new HashMap<String, String>();
			param.put("type", "android");
			param.put("mode", android.os.Build.MODEL);
			param.put("device_id", MyApplication.getInstance().getDeviceId());
			param.put("width_px", String.valueOf(widthPixels));
			param.put("height_px", String.valueOf(heightPixels));
			param.put("user_id", "");

			// The request runs on a new Thread, away from the UI thread, and PreloadMoreTask
			// receives this activity, the map and the callback.
			new Thread(new PreloadMoreTask(this, param, callback)).start();
		}
	}

	
	/**
	 * Same volume handling as the learning menu: the music stream goes up or down with the panel
	 * and a sound and the key is consumed; other keys return BaseActivity's result.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			((AudioManager) getSystemService(AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			((AudioManager) getSystemService(AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
	
}
