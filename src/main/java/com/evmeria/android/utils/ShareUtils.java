/*
 * Shares the app name as plain text to a chosen set of packages. getShareApps intersects the given
 * package names with the activities that accept ACTION_SEND of text/plain, and getShareIntent
 * builds one explicit intent per match. shareToApps puts those intents into a system chooser
 * limited to them, or shows a toast when none match.
 */
package com.evmeria.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.evmeria.android.common.util.ToastUtils;
import com.evmeria.android.model.AppInfo;
import com.pelsania.shizi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享文字到指定的应用（只取其中已安装、能接收分享的）
 */
public class ShareUtils {

	/**
	 * 用系统的选择框分享应用名称，选项只有packageNames中的应用
	 */
	public static void shareToApps(Activity activity, String[] packageNames) {
		List<AppInfo> apps = getShareApps(packageNames);
		// This check is needed before remove(0) below, which would throw IndexOutOfBoundsException
		// on an empty list.
		if (apps.isEmpty()) {
			ToastUtils.show(activity, "没有可分享的应用");
			return;
		}
		String text = activity.getString(R.string.app_name);
		List<Intent> targets = new ArrayList<Intent>();
		for (AppInfo app : apps) {
			targets.add(getShareIntent(app, text));
		}
		// The first explicit intent becomes the chooser's target and the rest go in as initial
		// intents; removing it first keeps it from appearing twice.
		Intent chooser = Intent.createChooser(targets.remove(0), "分享到");
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[targets.size()]));
		activity.startActivity(chooser);
	}

	/**
	 * packageNames中已安装并能接收文字分享的应用，按packageNames的顺序，每个应用一项
	 */
	public static List<AppInfo> getShareApps(String[] packageNames) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		ArrayList<AppInfo> receivers = PackageLaunchUtils.queryActivities(send);
		List<AppInfo> apps = new ArrayList<AppInfo>();
		for (String packageName : packageNames) {
			for (AppInfo receiver : receivers) {
				if (packageName.equals(receiver.packageName)) {
					apps.add(receiver);
					break;
				}
			}
		}
		return apps;
	}

	/**
	 * 把文字分享给该应用的Intent
	 */
	public static Intent getShareIntent(AppInfo app, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setClassName(app.packageName, app.activityName);
		return intent;
	}
}
