package com.evmeria.android.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Holds the screen size that Splash and MenuActivity store and the chooser dialogs read.
 */
public class ScreenUtils {

	private static int width;
	private static int height;

	public static class ScreenInfo {
		public int widthPx;
		public int heightPx;
	}

	public static void setWidth(int w) {
		width = w;
	}

	public static void setHeight(int h) {
		height = h;
	}

	public static int getScreenWidth() {
		return width;
	}

	public static int getScreenHeight() {
		return height;
	}

	/** The size in pixels from the context's display metrics. */
	public static ScreenInfo getScreenInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		ScreenInfo info = new ScreenInfo();
		info.widthPx = dm.widthPixels;
		info.heightPx = dm.heightPixels;
		return info;
	}
}
