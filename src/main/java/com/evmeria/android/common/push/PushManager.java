/*
 * Registering stores the listener in PushHelper, replacing any previous one.
 */
package com.evmeria.android.common.push;

import android.content.Context;

/**
 * 开启推送：登记接收推送的监听器
 */
public class PushManager {

	public void register(Context context, PushHelper.OnPushListener listener) {
		PushHelper.setListener(context, listener);
	}
}
