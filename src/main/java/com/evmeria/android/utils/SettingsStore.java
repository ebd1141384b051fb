/*
 * Static boolean settings over one private SharedPreferences file. init must run before any get or
 * put: prefs stays null until then, and both calls would throw NullPointerException.
 */
package com.evmeria.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置（SharedPreferences "app_setting"），由AppSetup在应用启动时初始化
 */
public class SettingsStore {

	private static SharedPreferences prefs;

	public static void init(Context context) {
		prefs = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}
}
