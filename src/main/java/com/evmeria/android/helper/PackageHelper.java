/*
 * Looks up installed packages through the global application context's PackageManager. It builds
 * an AppInfo with the package name and version code and, when the package has a launcher entry,
 * its main activity and a launch intent. openWeChat uses this to start the app named by
 * WECHAT_PACKAGE when it is installed.
 */
package com.evmeria.android.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evmeria.android.core.MyApplication;
import com.evmeria.android.model.AppInfo;

public class PackageHelper {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	/**
	 * 已安装应用的包名、版本号和主Activity，没有安装时为null
	 */
	public static AppInfo getAppInfo(String packageName) {
		Context context = MyApplication.getGlobalContext();
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A package that is not installed gives null, so callers must check.
			return null;
		}
		AppInfo appInfo = new AppInfo();
		appInfo.packageName = packageInfo.packageName;
		appInfo.versionCode = packageInfo.versionCode;
		Intent launch = pm.getLaunchIntentForPackage(packageName);
		// A package without a launcher activity keeps activityName and intent null, and openWeChat
		// then does nothing.
		if (launch != null && launch.getComponent() != null) {
			appInfo.activityName = launch.getComponent().getClassName();
			// FLAG_ACTIVITY_NEW_TASK lets the intent be started from any context.
			appInfo.setActivity(launch.getComponent(), Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		}
		return appInfo;
	}

	/**
	 * 打开微信
	 */
	public static void openWeChat(Activity activity) {
		AppInfo weChat = getAppInfo(WECHAT_PACKAGE);
		if (weChat != null && weChat.intent != null) {
			activity.startActivity(weChat.intent);
		}
	}
}
