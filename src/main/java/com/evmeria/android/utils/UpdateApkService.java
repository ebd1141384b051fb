/*
 * Android service that downloads a file, an APK by default, over HTTP on one background thread per
 * request and then opens the system package installer for it. onStart reads the url, title, target
 * path and broadcast flag from the intent extras, refuses urls already accepted or invalid, and
 * starts a DownloadThread. Each thread shows its own ongoing notification, writes the response to
 * the target file and posts progress and end messages to its ProgressHandler. When the byte count
 * matches the reported length, or no length was given, it can send a local broadcast and then
 * launches the installer.
 */
package com.evmeria.android.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import com.evmeria.android.core.MyApplication;
import com.pelsania.shizi.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class UpdateApkService extends Service {
	public static final String apkPath = Environment.getExternalStorageDirectory().getPath() + "/hzdownload/istory.apk";
	final ArrayList<String> downloadingUrls = new ArrayList<String>();

	/**
	 * onBind returns null, so binding yields no interface; requests arrive through onStart.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// Set before any onStart, whose DownloadThread constructor posts its notification through
		// it.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			Bundle b = intent.getExtras();
			if (b != null) {
				String url = b.getString("url_apk");
				String name = b.getString("title");
				String filePath = b.getString("filepath");
				// A url already in downloadingUrls only shows a message and starts nothing; this
				// check runs before validation.
				if (downloadingUrls.contains(url)) {
					MyApplication.getInstance().showMessage(name + " 已在下载");
					return;
				}
				// Without a filepath extra the file goes to apkPath on external storage.
				if (StringUtils.isEmpty(filePath)) {
					filePath = apkPath;
				}
				// Empty or malformed urls end this start request without any message.
				if (StringUtils.isEmpty(url)) {
					stopSelf(startId);
					return;
				}
				if (!URLUtil.isValidUrl(url)) {
					stopSelf(startId);
					return;
				}
				try {
					if (StringUtils.isEmpty(name)) {
						name = url.substring(url.lastIndexOf("/") + 1, url.length());
					}
				} catch (Exception e) {
					e.printStackTrace();
					name = "下载中";
				}
				boolean sendBroadcast = b.getBoolean("sendBoast", false);

				// Recorded before the thread starts, so a repeated request for the same url is
				// refused.
				downloadingUrls.add(url);
				MyApplication.getInstance().showMessage(name + getString(R.string.download_begin));
				new DownloadThread(url, filePath, name, startId, sendBroadcast).start();

			} else {
				stopSelf(startId);
			}
		} else {
			stopSelf(startId);
		}
	}

	NotificationManager notificationManager = null;
	DecimalFormat percentFormat = new DecimalFormat("#0");

	class DownloadThread extends Thread {
		final String url;
		private int bytesTotal = 0;
		private int bytesDone = 0;
		int notificationId = 10000;
		Notification notification = null;
		private boolean sendBroadcast = false;
		private String filePath;
		int startId;
		final UpdateApkService service = UpdateApkService.this;
		@SuppressLint("HandlerLeak")
		Handler progressHandler = new ProgressHandler(this);

		public DownloadThread(String urlStr, String filePath, String name, int startId, boolean sendBroadcast) {
			url = urlStr;
			this.filePath = filePath;
			this.sendBroadcast = sendBroadcast;
			this.startId = startId;
			Random random = new Random();
			// Adds a random 0-999, the current millisecond (0-999) and startId to 10000, so
			// simultaneous downloads most likely get separate notifications.
			notificationId = 10000 + random.nextInt(1000) + Calendar.getInstance().get(Calendar.MILLISECOND) + startId;
			notification = new Notification();
			notification.icon = R.drawable.icon;
			notification.contentView = new RemoteViews(getPackageName(), R.layout.notifycation_download_view);
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			// The time-stamped action makes each download's PendingIntent distinct rather than
			// shared with other downloads.
			notification.contentIntent = PendingIntent.getBroadcast(UpdateApkService.this, 0, new Intent(getPackageName() + String.valueOf(System.currentTimeMillis())), PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentView.setTextViewText(R.id.notifycation_download_title_tv, name);
			notificationManager.notify(notificationId, notification);
		}

		@Override
		public void run() {
			InputStream is = null;
			HttpURLConnection conn = null;
			RandomAccessFile threadfile = null;
			File apkFile = new File(filePath);
			// filePath must contain a '/'; for apkPath the parent is .../hzdownload, created along
			// with any missing ancestors.
			File parentDir = new File(filePath.substring(0, filePath.lastIndexOf("/")));
			if (!parentDir.exists()) {
				parentDir.mkdirs();
			}
			// Any older file at the target is removed so the download starts from an empty file.
			if (apkFile.exists())
				apkFile.delete();
			try {
				apkFile.createNewFile();
			} catch (IOException e) {
				// Pending what=1 progress messages are dropped before the what=-1 end message, so
				// no progress follows it.
				progressHandler.removeMessages(1);
				progressHandler.sendEmptyMessage(-1);
				return;
			}
			try {
				// Mode rwd writes each chunk's content through to storage synchronously.
				threadfile = new RandomAccessFile(apkFile, "rwd");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				progressHandler.removeMessages(1);
				progressHandler.sendEmptyMessage(-1);
				return;
			}
			try {
				URL downloadUrl = new URL(url);
				conn = (HttpURLConnection) downloadUrl.openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				conn.setInstanceFollowRedirects(true);
				conn.setRequestMethod("GET");
				is = conn.getInputStream();
				// -1 when the server sends no length; compared with bytesDone after the loop.
				bytesTotal = conn.getContentLength();
				int len = 0;
				byte[] buffer = new byte[4096];
				int count = 0;
				while ((len = is.read(buffer)) != -1) {
					threadfile.write(buffer, 0, len);
					bytesDone += len;
					// Progress goes out on the 12th read and then every 11th, e.g. reads 12, 23,
					// 34, with arg1 the total and arg2 the bytes so far.
					if (count > 10) {
						Message message = progressHandler.obtainMessage(1, bytesTotal, bytesDone);
						progressHandler.sendMessage(message);
						count = 0;
					}
					count++;
				}
			} catch (Exception e) {
				// download failed: report it and release the resources without installing
				if (sendBroadcast) {
					Intent intent = new Intent();
					// Listeners tell the outcome by the commend extra: -1 here, 1 after a complete
					// download.
					intent.setAction("com.evmeria.android.utils.download.UpdateApkService.20121113");
					intent.putExtra("url", url);
					intent.putExtra("commend", -1);
					MyApplication.getInstance().sendLocalBroadcast(intent);
				}

				progressHandler.removeMessages(1);
				progressHandler.sendEmptyMessage(-1);
				if (is != null) {
					try {
						is.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				try {
					threadfile.close();
					conn.disconnect();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				progressHandler.removeMessages(1);
				progressHandler.sendEmptyMessage(-1);
				return;
			} catch (Throwable t) {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try {
					threadfile.close();
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (bytesDone == bytesTotal || bytesTotal == -1) { // -1: the server gave no length
						if (sendBroadcast) {
							Intent intent = new Intent();
							intent.setAction("com.evmeria.android.utils.download.UpdateApkService.20121113");
							intent.putExtra("url", url);
							intent.putExtra("commend", 1);
							MyApplication.getInstance().sendLocalBroadcast(intent);
						}
						// Opens the downloaded file with the package-archive type, which starts
						// the system installer as a new task.
						Uri uri = Uri.fromFile(new File(filePath));
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(uri, "application/vnd.android.package-archive");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);// 安装apk文件
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					progressHandler.removeMessages(1);
					progressHandler.sendEmptyMessage(-1);
				}
				throw t;
			}
			// Normal end of stream: close the stream, file and connection before checking
			// completeness.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				threadfile.close();
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// A short read against a known length skips the broadcast and the install; only
				// the end message is sent.
				if (bytesDone == bytesTotal || bytesTotal == -1) { // -1: the server gave no length
					if (sendBroadcast) {
						Intent intent = new Intent();
						intent.setAction("com.evmeria.android.utils.download.UpdateApkService.20121113");
						intent.putExtra("url", url);
						intent.putExtra("commend", 1);
						MyApplication.getInstance().sendLocalBroadcast(intent);
					}
					Uri uri = Uri.fromFile(new File(filePath));
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);// 安装apk文件
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				progressHandler.removeMessages(1);
				progressHandler.sendEmptyMessage(-1);
			}
		}
	}
}
