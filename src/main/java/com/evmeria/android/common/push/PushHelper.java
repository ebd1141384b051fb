/*
 * Holds a single push listener and its application context in static fields, set through
 * PushManager.register; a later registration replaces the earlier one.
 */
package com.evmeria.android.common.push;

import android.content.Context;

/**
 * 推送：保存PushManager登记的监听器，推送服务（在应用之外）把通知点击交给notifyClick
 */
public class PushHelper {

	public interface OnPushListener {
		void onNotifyClickReceive(Context context, String message);

		void onMessageReceive(Context context, String message);
	}

	private static Context context;
	private static OnPushListener listener;

	static synchronized void setListener(Context ctx, OnPushListener l) {
		context = ctx.getApplicationContext();
		listener = l;
	}

	/**
	 * 用户点击了推送通知：交给登记的监听器
	 */
	public static synchronized void notifyClick(String message) {
		// Clicks that arrive before any registration are dropped.
		if (listener != null) {
			listener.onNotifyClickReceive(context, message);
		}
	}
}
