/*
 * Attaches an Alimama banner ad to the bannerParent container of whatever activity is passed in.
 * It keeps the SDK, the banner properties and the banner controller in static fields, and each
 * call overwrites them.
 */
package com.pelsania.shizi;

import android.app.Activity;
import android.view.ViewGroup;

import com.alimama.listener.MMUListener;
import com.alimama.mobile.sdk.MMUSDK;
import com.alimama.mobile.sdk.config.BannerController;
import com.alimama.mobile.sdk.config.BannerProperties;
import com.alimama.mobile.sdk.config.MMUSDKFactory;
import com.alimama.mobile.sdk.config.MmuProperties;

public class AdBannerUtils {

	private static MMUSDK mmuSDK;

	private static BannerProperties properties;
	private static BannerController<?> mController;

	/**
	 * One listener instance is shared by every banner this class attaches.
	 */
	static MMUListener adsMogoListener = new MmuAdListener(); // 实现监听器

	/**
	 * The activity's layout must already be set, since the container is looked up by id; the SDK
	 * init runs again on every call.
	 */
	public static void setAdBanner(Activity activity) {
		// 获取广告位的父容器
		ViewGroup bannerParent = (ViewGroup) activity
				.findViewById(R.id.bannerParent);

		// 获取阿里妈妈SDK实例
		mmuSDK = MMUSDKFactory.getMMUSDK();

		// 初始化阿里妈妈SDK
		mmuSDK.init(activity.getApplication());
		// 广告位初始化BannerProperties
		properties = new BannerProperties(activity, // 广告位所处的Activity
				"YOUR_MMU_SLOT_ID", // 广告位ID
				bannerParent); // 广告位的父容器
		properties.setStretch(true);// 拉伸模式
		properties.setManualRefresh(false);// 广告位是否自动刷新
		properties.setMMUListener(adsMogoListener);// 设置监听器
		properties.setAcct(MmuProperties.ACCT.VIEW);
		mmuSDK.attach(properties);// 关联至阿里妈妈SDK
		mController = properties.getController();
	}
}
