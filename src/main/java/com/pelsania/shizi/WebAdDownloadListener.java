/*
 * WebView download listener that requires mounted external storage, derives an .apk file name from
 * the URL, picks a display title for it, and starts UpdateApkService to download into the
 * hzdownload folder.
 */
package com.pelsania.shizi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.evmeria.android.utils.FileUtils;
import com.evmeria.android.utils.UpdateApkService;

class WebAdDownloadListener implements DownloadListener {
	final WebAdActivity activity;

	WebAdDownloadListener(WebAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		try {
			if (!FileUtils.isSdCardMounted()) {
				Toast.makeText(activity, "请先装载存储卡", Toast.LENGTH_SHORT).show();
				// Without storage the activity is finished, so no download starts.
				activity.finish();
				return;
			}
			// The file name before its first "_", or before ".apk" when it has none.
			String appName = url.substring(url.lastIndexOf("/") + 1)
					.replaceAll("(?i)(_.*|\\.apk)$", "")
					+ ".apk";
			// Four known file names get fixed titles, and any other name gets a generic
			// downloading title; the title is stored on the activity.
			if (appName.equals("ilisten.apk")) {
				activity.title = "口袋故事听听";
			} else if (appName.equals("istory.apk")) {
				activity.title = "口袋故事读读";
			} else if (appName.equals("ibook.apk")) {
				activity.title = "小书虫";
			} else if (appName.equals("ihome.apk")) {
				activity.title = "工爸儿童桌面";
			} else {
				activity.title = "应用下载中";
			}

			Intent intent = new Intent(activity, UpdateApkService.class);

			Bundle bundle = new Bundle();
			bundle.putString("title", activity.title);
			bundle.putString("url_apk", url);
			bundle.putString("filepath", Environment
					.getExternalStorageDirectory().getPath()
					+ "/hzdownload/" + appName);
			intent.putExtras(bundle);
			activity.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
