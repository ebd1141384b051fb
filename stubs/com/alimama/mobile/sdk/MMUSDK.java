// Stand-in for the Alimama MMU ad SDK: the SDK itself; it never has an ad, and says so to each attached ad slot.
package com.alimama.mobile.sdk;

import android.app.Application;
import android.os.Handler;

import com.alimama.mobile.sdk.config.MmuProperties;

public class MMUSDK {
	private Application application;

	public void init(Application application) {
		this.application = application;
	}

	/** Requests an ad for the slot; the answer (always "no ad") comes back on the main thread. */
	public void attach(final MmuProperties properties) {
		new Handler(application.getMainLooper()).post(new Runnable() {
			public void run() {
				properties.noAd();
			}
		});
	}
}
