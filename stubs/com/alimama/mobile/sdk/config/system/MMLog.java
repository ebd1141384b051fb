// Stand-in for the Alimama MMU ad SDK: its log, written to logcat when DEBUG is on.
package com.alimama.mobile.sdk.config.system;

import android.util.Log;

public class MMLog {
	public static boolean DEBUG = false;

	public static void i(String msg) {
		if (DEBUG) {
			Log.i("MMLog", msg);
		}
	}
}
