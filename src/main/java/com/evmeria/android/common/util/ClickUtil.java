package com.evmeria.android.common.util;

import android.os.SystemClock;

/**
 * Guards the group choosers against a second quick tap opening a second dialog.
 */
public class ClickUtil {

	private static final long MIN_INTERVAL = 500;

	/** Starts one interval back, so the first tap is always taken. */
	private static long lastClickTime = -MIN_INTERVAL;

	/**
	 * True when called again within MIN_INTERVAL ms of the last accepted tap; such a tap is not
	 * recorded, so the window runs from the first tap.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = SystemClock.uptimeMillis();
		long elapsed = time - lastClickTime;
		if (0 < elapsed && elapsed < MIN_INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
