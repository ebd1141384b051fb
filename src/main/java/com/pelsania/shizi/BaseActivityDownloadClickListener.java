/*
 * Dialog button listener that closes the dialog and hands a download to UpdateApkService, passing
 * the title, the source URL and a target path under external storage's download folder.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.evmeria.android.utils.UpdateApkService;

class BaseActivityDownloadClickListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	final String title;
	final String url;
	final String fileName;

	BaseActivityDownloadClickListener(BaseActivity activity, String title,
			String url, String fileName) {
		this.activity = activity;
		this.title = title;
		this.url = url;
		this.fileName = fileName;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {

		dialog.dismiss();
		try {

			Intent intent = new Intent(activity, UpdateApkService.class);

			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("url_apk", url);
			// The target path is the external storage root plus /download/ plus fileName, so
			// fileName a.apk gives root/download/a.apk.
			bundle.putString("filepath", Environment
					.getExternalStorageDirectory().getPath()
					+ "/download/" + fileName);
			System.out.println("filename:" + fileName);
			intent.putExtras(bundle);
			activity.startService(intent);

		} catch (Exception e) {
			// A failure while building the intent or starting the service is only printed, and the
			// dialog is already gone by then.
			e.printStackTrace();
		}

	}
}
