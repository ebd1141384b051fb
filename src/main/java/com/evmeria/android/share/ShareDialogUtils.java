/*
 * Asks ShareUtils for the installed apps among packageNames, shows a toast and stops when there
 * are none, and otherwise lists their labels in a dialog. Tapping a label starts the share intent
 * ShareUtils builds for that app and text.
 */
package com.evmeria.android.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evmeria.android.common.util.ToastUtils;
import com.evmeria.android.model.AppInfo;
import com.evmeria.android.utils.ShareUtils;

import java.util.List;

/**
 * 分享对话框：列出packageNames中已安装的应用，点选后把文字分享给它
 */
public class ShareDialogUtils {

	public static void share(final Activity activity, final String text, String[] packageNames) {
		final List<AppInfo> apps = ShareUtils.getShareApps(packageNames);
		if (apps.isEmpty()) {
			ToastUtils.show(activity, "没有可分享的应用");
			return;
		}
		CharSequence[] labels = new CharSequence[apps.size()];
		for (int i = 0; i < labels.length; i++) {
			// Labels keep the list's order, so the dialog index which maps back to the same
			// AppInfo.
			labels[i] = apps.get(i).label;
		}
		new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(ShareUtils.getShareIntent(apps.get(which), text));
					}
				}).show();
	}
}
