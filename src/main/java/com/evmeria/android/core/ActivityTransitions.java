/*
 * Static enter and exit transition hooks whose bodies are empty, so calling them has no effect.
 */
package com.evmeria.android.core;

import android.app.Activity;

public class ActivityTransitions {
	public static void enter(Activity ac, int index) {
	}

	public static void exit(Activity ac, int index) {
	}
}
