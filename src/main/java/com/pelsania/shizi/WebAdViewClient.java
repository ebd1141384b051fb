/*
 * WebView client for the ad page: links ending in .apk, in any case, start an UpdateApkService
 * download into the hzdownload folder and close the activity, while other URLs load in the same
 * view. A loading dialog shows from page start until the page finishes, an error arrives or a
 * six-second timer fires.
 */
package com.pelsania.shizi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.evmeria.android.core.MyApplication;
import com.evmeria.android.utils.FileUtils;
import com.evmeria.android.utils.StringUtils;
import com.evmeria.android.utils.UpdateApkService;

class WebAdViewClient extends WebViewClient {

	final WebAdActivity activity;

	WebAdViewClient(WebAdActivity activity) {
		super();
		this.activity = activity;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		System.out.println("url123:" + url);
		if (!StringUtils.isEmpty(url) && url.toLowerCase().endsWith(".apk")) {
			try {
				if (!FileUtils.isSdCardMounted()) {
					MyApplication.showToast("请先装载存储卡");
					activity.finish();
					// Returning true tells the WebView the URL is handled, so it does not load it
					// itself.
					return true;
				}
				// The file name before its first "_", or before ".apk" when it has none.
				String appName = url.substring(url.lastIndexOf("/") + 1)
						.replaceAll("(?i)(_.*|\\.apk)$", "")
						+ ".apk";
				Intent intent = new Intent(activity,
						UpdateApkService.class);

				Bundle bundle = new Bundle();
				// The title is whatever activity.title already holds; no title is chosen from the
				// file name here.
				bundle.putString("title", activity.title);
				bundle.putString("url_apk", url);
				bundle.putString("filepath",
						Environment.getExternalStorageDirectory()
								.getPath()
								+ "/hzdownload/" + appName);
				intent.putExtras(bundle);
				activity.startService(intent);

				Toast.makeText(activity, "开始下载", Toast.LENGTH_SHORT)
						.show();
				activity.finish();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			view.loadUrl(url);
			return true;
		}
		// Reached only when building the download throws; the default WebViewClient handling then
		// decides.
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		activity.loadingDialog("加载中,请稍候...");
		// The timer thread closes the dialog after six seconds in case no finish or error callback
		// arrives.
		new Thread(new WebAdCloseRunnable(this)).start();
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.closeLoadingDialog();
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		activity.closeLoadingDialog();
	}
}
