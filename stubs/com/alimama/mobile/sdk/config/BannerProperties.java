// Stand-in for the Alimama MMU ad SDK: a banner slot in a parent view; its listener hears that no banner was received.
package com.alimama.mobile.sdk.config;

import android.app.Activity;
import android.view.ViewGroup;

import com.alimama.listener.MMUListener;

public class BannerProperties extends MmuProperties {
	private final ViewGroup container;
	private final BannerController<ViewGroup> controller = new BannerController<ViewGroup>();
	private boolean stretch;
	private boolean manualRefresh;
	private MMUListener listener;

	public BannerProperties(Activity activity, String slotId, ViewGroup container) {
		super(activity, slotId);
		this.container = container;
	}

	public void setStretch(boolean stretch) {
		this.stretch = stretch;
	}

	public void setManualRefresh(boolean manualRefresh) {
		this.manualRefresh = manualRefresh;
	}

	public void setMMUListener(MMUListener listener) {
		this.listener = listener;
	}

	public BannerController<ViewGroup> getController() {
		return controller;
	}

	@Override
	public void noAd() {
		if (listener != null) {
			listener.onFailedReceiveAd();
		}
	}
}
