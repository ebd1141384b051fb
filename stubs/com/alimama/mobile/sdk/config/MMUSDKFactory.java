// Stand-in for the Alimama MMU ad SDK: gives the one SDK instance and keeps the activities registered for ads.
package com.alimama.mobile.sdk.config;

import com.alimama.mobile.sdk.MMUSDK;

import java.util.LinkedHashSet;
import java.util.Set;

public class MMUSDKFactory {
	private static final MMUSDK SDK = new MMUSDK();
	private static final Set<Class<?>> ACTIVITIES = new LinkedHashSet<Class<?>>();

	public static MMUSDK getMMUSDK() {
		return SDK;
	}

	public static synchronized void registerAcvitity(Class<?> activity) {
		ACTIVITIES.add(activity);
	}
}
