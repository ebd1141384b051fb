// Stand-in for the Alimama MMU ad SDK: the splash (welcome) ad slot; its listener hears onWelcomeError, as no ad is had.
package com.alimama.mobile.sdk.config;

import android.app.Activity;
import android.view.ViewGroup;

import com.alimama.listener.MMUWelcomeListener;

public class WelcomeProperties extends MmuProperties {
	private final long minShowMillis;
	private final long maxWaitMillis;
	private final MMUWelcomeListener listener;
	private ViewGroup container;

	public WelcomeProperties(Activity activity, String slotId, long minShowMillis, long maxWaitMillis,
			MMUWelcomeListener listener) {
		super(activity, slotId);
		this.minShowMillis = minShowMillis;
		this.maxWaitMillis = maxWaitMillis;
		this.listener = listener;
	}

	public void setWelcomeContainer(ViewGroup container) {
		this.container = container;
	}

	@Override
	public void noAd() {
		listener.onWelcomeError("no ad");
	}
}
