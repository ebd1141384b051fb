/*
 * Listener for the splash-screen ad that logs each ad event; on a display error or when the ad
 * closes, it opens MenuActivity and finishes Splash, so Back does not return to the splash screen.
 */
package com.pelsania.shizi;

import android.content.Intent;

import com.alimama.config.MMUAdInfo;
import com.alimama.listener.MMUWelcomeListener;
import com.alimama.mobile.sdk.config.system.MMLog;

class SplashWelcomeListener implements MMUWelcomeListener {
	final Splash splash;

	SplashWelcomeListener(Splash splash) {
		this.splash = splash;
	}

	@Override
	public void onWelcomeClickAd() {
		MMLog.i("开屏广告被点击，只记录一次");
	}

	@Override
	public void onWelcomeRealClickAd() {
		MMLog.i("开屏广告被点击");
	}

	@Override
	public void onWelcomeError(String error) {
		MMLog.i("开屏广告展示失败，error:" + error);
		// Same navigation as onWelcomeClose, so a failed ad still leads on to the menu.
		Intent intent = new Intent(splash, MenuActivity.class);
		splash.startActivity(intent);
		splash.finish();
	}

	@Override
	public void onWelcomeSucceed() {
		MMLog.i("开屏广告展示成功");
	}

	@Override
	public void onWelcomeClose() {
		MMLog.i("开屏广告关闭");
		Intent intent = new Intent(splash, MenuActivity.class);
		splash.startActivity(intent);
		splash.finish();
	}

	@Override
	public void onRequestAdSuccess(MMUAdInfo adInfo) {
		MMLog.i("开屏广告请求成功，使用数据接口时adInfo数据对象");
	}
}
