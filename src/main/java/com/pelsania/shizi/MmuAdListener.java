/*
 * Receives the banner ad callbacks from the Alimama MMU SDK and only writes a log line through
 * MMLog for each event. The close callback is the only method that returns a value, and it always
 * returns false, so nothing else in this listener reacts to the ad.
 */
package com.pelsania.shizi;

import android.view.ViewGroup;

import com.alimama.listener.MMUListener;
import com.alimama.mobile.sdk.config.system.MMLog;

final class MmuAdListener implements MMUListener {
	/**
	 * 横幅广告请求成功时调用
	 */
	@Override
	public void onReceiveAd(ViewGroup adView) {
		MMLog.i("横幅广告请求成功");
	}

	/**
	 * 横幅广告请求失败时调用
	 */
	@Override
	public void onFailedReceiveAd() {
		MMLog.i("横幅广告请求失败");
	}

	/**
	 * 点击广告时调用
	 */
	@Override
	public void onClickAd() {
		MMLog.i("横幅广告被点击，只记录一次");
	}

	/**
	 * 横幅广告被真实点击时调用
	 */
	@Override
	public void onRealClickAd() {
		MMLog.i("横幅广告被点击");
	}

	/**
	 * 横幅广告准备完毕时调用
	 */
	@Override
	public void onInitFinish() {
		MMLog.i("横幅广告初始化完成");
	}

	/**
	 * 横幅广告请求时调用
	 */
	@Override
	public void onRequestAd() {
		MMLog.i("横幅广告开始请求");
	}

	/**
	 * 横幅广告关闭时调用
	 *
	 * @return false:不需要进行广告隐藏操作
	 */
	@Override
	public boolean onCloseAd() {
		return false;
	}
}
