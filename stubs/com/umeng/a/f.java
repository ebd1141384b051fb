// Stand-in for the Umeng analytics SDK (com.umeng.a.f): session start b(Context) and end a(Context), logged to logcat.
package com.umeng.a;

import android.content.Context;
import android.util.Log;

public class f {
	public static void a(Context context) {
		Log.d("umeng", "onPause " + context.getClass().getName());
	}

	public static void b(Context context) {
		Log.d("umeng", "onResume " + context.getClass().getName());
	}
}
