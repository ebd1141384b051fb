/*
 * Static helpers for external storage that check the mount state and free space, save bitmaps as
 * PNG, read whole files as text and convert drawables to bitmaps. Writing, deleting and cache work
 * are handed to FileWriteTask, DeleteFileTask and CacheTrimTask on new threads, so those calls
 * return before the work is done. The file writers first require mounted storage and at least
 * 10240 KB free.
 */
package com.evmeria.android.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	public static void saveBitmap(Bitmap bitmapImg, String dirPath,
			String fileName) {
		if ((!isSdCardMounted())
				|| (bitmapImg == null)
				|| (10240 > getAvailableStorageKb()))
			return;

		File d = new File(dirPath);
		if (!d.exists())
			d.mkdirs();
		// The directory and name are joined without a separator, so dirPath must end with one.
		File f = new File(dirPath + fileName);
		try (BufferedOutputStream os = new BufferedOutputStream(
					new FileOutputStream(f))) {
			if (bitmapImg != null) {
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				bitmapImg.compress(Bitmap.CompressFormat.PNG, 100, os);
				os.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String sanitizeFileName(String str) {
		String sanitizedStr = str == null ? "" : str;

		// The replacement only happens when a slash appears after index 0. For example, "a/b:c"
		// becomes "a_b$c", but "/abc:d" is returned unchanged.
		if (str != null && str.lastIndexOf("/") > 0)
			sanitizedStr = sanitizedStr.replace("/", "_").replace(":", "$");
		return sanitizedStr;
	}

	public static void writeStringAsync(String dirPath, String fileName,
			String content) {
		// Empty content or an empty file name is silently ignored.
		if ((!isSdCardMounted())
				|| (10240 > getAvailableStorageKb())
				|| (StringUtils.isEmpty(content))
				|| (StringUtils.isEmpty(fileName)))
			return;

		new Thread(new FileWriteTask(dirPath, fileName, content)).start();
	}

	/**
	 * Returns "" when storage is unmounted, the file is missing or any read fails, so callers
	 * cannot tell an empty file from an error.
	 */
	public static String readFileText(String filePath) {
		if (!isSdCardMounted())
			return "";
		File file = new File(filePath);
		if (!file.exists())
			return "";
		// Bytes are decoded once at the end, so a character split between two reads stays whole.
		ByteArrayOutputStream lines = new ByteArrayOutputStream();
		InputStream in = null;
		try {
			in = new FileInputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		if (in == null)
			return "";
		byte[] buffer = new byte[1024];
		try {
			int len;
			while ((len = in.read(buffer)) != -1)
				lines.write(buffer, 0, len);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
				return "";
			}
		}
		// Decodes the collected bytes with the platform default charset.
		return lines.toString();
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (!isSdCardMounted())
			return null;
		// A non-opaque drawable gets ARGB_8888 so its alpha is kept. An opaque one uses RGB_565,
		// which stores 2 bytes per pixel. A drawable without an intrinsic size reports -1, and
		// createBitmap rejects that.
		Bitmap bitmap = Bitmap.createBitmap(
				drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public static boolean isSdCardMounted() {
		// "mounted" is the value of Environment.MEDIA_MOUNTED.
		return Environment.getExternalStorageState().equals("mounted");
	}

	public static void deleteFileAsync(String fileName) {
		if (!isSdCardMounted())
			return;

		new Thread(new DeleteFileTask(fileName)).start();
	}

	/**
	 * A path that does not exist is ignored, and the results of delete are not checked.
	 */
	static void deleteRecursively(String path) {
		File file = new File(path);
		if (file.exists())
			if (file.isDirectory()) {
				File[] childFile = file.listFiles();
				// Children go first because File.delete fails on a non-empty directory; a listing
				// that fails gives null, and then the delete below fails too.
				if (childFile != null)
					for (File f : childFile) {
						deleteRecursively(f.getPath());
					}
				file.delete();
			} else {
				file.delete();
			}
	}

	public static int getAvailableStorageKb() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// The block count is held as a double so the product cannot overflow int. For example,
		// 4096-byte blocks × 1,000,000 blocks is 4,096,000,000 bytes, which is past the int range,
		// and dividing by 1024 gives 4,000,000 KB.
		double availableBlocks = stat.getAvailableBlocks();

		return (int) (stat.getBlockSize() * availableBlocks / 1024.0D);
	}

	public static void createDirAsync(String dirPath) {
		if (!isSdCardMounted())
			return;

		// Passes dirPath to a CacheTrimTask on a new thread and returns immediately.
		new Thread(new CacheTrimTask(dirPath)).start();
	}
}
