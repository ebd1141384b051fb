/*
 * A plain holder of an installed app's details; setActivity builds a MAIN/LAUNCHER intent for the
 * given component.
 */
package com.evmeria.android.model;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * 已安装的应用：名称、包名、主Activity、图标、版本号
 */
public class AppInfo {

	public CharSequence label;
	public String activityName;
	public String packageName;
	public Drawable icon;
	public int versionCode;
	/** 打开该应用的Intent，由setActivity设置 */
	public Intent intent;

	public final void setActivity(ComponentName className, int launchFlags) {
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(className);
		// setFlags replaces any earlier flags rather than adding to them, so only launchFlags are
		// set.
		intent.setFlags(launchFlags);
	}
}
