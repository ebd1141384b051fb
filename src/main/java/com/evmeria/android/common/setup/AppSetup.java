/*
 * Passes the application to SettingsStore.init, which the setting reads and writes in this code go
 * through.
 */
package com.evmeria.android.common.setup;

import android.app.Application;

import com.evmeria.android.utils.SettingsStore;

/**
 * 应用创建时的设置：打开SettingsStore，设备注册标志等设置都存在那里
 */
public class AppSetup {

	public static void init(Application application) {
		SettingsStore.init(application);
	}
}
