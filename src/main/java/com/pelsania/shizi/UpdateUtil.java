/*
 * UpdateUtil downloads a file over HTTP into an "apks" folder on external storage and hands an APK
 * to the system installer. downLoadFile streams the response in chunks of up to 1024 bytes. After
 * each chunk it posts a DownloadProgress event on the default AppEvent bus, holding the bytes so
 * far and the content length. It returns the saved file, or null when the URL or I/O fails.
 */
package com.pelsania.shizi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.evmeria.android.common.event.AppEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 更新工具类
 */
public class UpdateUtil {

	static String savePath = Environment.getExternalStorageDirectory() + "/apks/";
	
	/**
	 * This is shared by all calls and reset to 0 at the start of each download.
	 */
	static int downloadedBytes = 0; // 全局变量文件下载进度
	
	static DownloadProgress downloadEvent = null; // 下载事件
	
	static class DownloadProgress extends AppEvent{
		
		int downloaded;//下载量
		int total;//总量
		
		public int getDownloaded() {
			return downloaded;
		}

		public void setDownloaded(int downloaded) {
			this.downloaded = downloaded;
		}

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}		
	}
	
	// 通过apk下载路径 下载apk
	protected static File downLoadFile(String url, String name) {

		File file = null;
		downloadedBytes = 0;
		try {

			// 用URL打开一个HTTP连接
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();

			// 得到InputStream
			conn.connect();
			InputStream is = conn.getInputStream();

			// HttpURLConnection reports -1 when the length is unknown, and that value is passed as
			// the total.
			int length = conn.getContentLength();

			// 判断文件夹是否存在,不存在就创建
			File dir = new File(savePath);
			if (!dir.exists()) {
				// mkdir creates only the final directory, not missing parents.
				dir.mkdir();
			}

			String filePath = savePath + name;
			file = new File(filePath);

			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];

			while (true) {
				int count = is.read(buffer);
				// read returns -1 at end of stream, which ends the loop.
				if (count <= 0) {
					break;
				}
				fos.write(buffer, 0, count);
				downloadedBytes = downloadedBytes + count;
				// 发送下载进度事件
				downloadEvent = new DownloadProgress();
				downloadEvent.setDownloaded(downloadedBytes);// 当前下载的字节
				downloadEvent.setTotal(length);// 文件总量字节数
				AppEvent.getDefault().post(downloadEvent);//触发进度事件
			}

			Log.e("done", filePath);
			fos.close();
			// 关闭流
			is.close();

		} catch (MalformedURLException e) {
			e.printStackTrace();
			file = null;
		} catch (IOException e) {
			e.printStackTrace();
			// Returning null tells callers that no file should be used.
			file = null; // 下载失败，不返回不完整的文件
		}
		return file;
	}

	// 安装apk方法
	public static void installApk(Context context, File file) {
		Intent intent = new Intent();
		// NEW_TASK is added because the given context may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
