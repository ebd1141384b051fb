// Stand-in for the Alimama MMU ad SDK: what every ad slot has (its activity, slot id, accounting mode).
package com.alimama.mobile.sdk.config;

import android.app.Activity;

public abstract class MmuProperties {
	public enum ACCT {
		VIEW
	}

	protected final Activity activity;
	protected final String slotId;
	private ACCT acct;

	protected MmuProperties(Activity activity, String slotId) {
		this.activity = activity;
		this.slotId = slotId;
	}

	public void setAcct(ACCT acct) {
		this.acct = acct;
	}

	/** Tells the slot's listener that no ad was had. */
	public abstract void noAd();
}
