/*
 * Stores API responses as files in an "http" folder under the app cache directory, one file per
 * url and params pair, named by the hash of their concatenation. Each save writes the whole body,
 * and reads return null when the file is missing or unreadable. Expiry is the file's modification
 * time plus thirty minutes, so rewriting a file restarts its window.
 */
package com.evmeria.android.common.http;

import android.content.Context;

import com.evmeria.android.common.model.DataBean;
import com.evmeria.android.guestfeedback.util.Hasher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 把接口返回保存为应用缓存目录下的文件，文件名取接口名和参数的md5
 */
public class FileHttpCache implements HttpCache {

	/** 缓存有效期：30分钟 */
	static final long EXPIRE_MS = 30 * 60 * 1000L;

	private final File dir;
	private DataBean jsonModel;

	public FileHttpCache(Context context) {
		// The folder is not created here; saveBytes calls mkdirs before each write.
		dir = new File(context.getCacheDir(), "http");
	}

	@Override
	public void clear() {
		// listFiles returns null when the folder does not exist yet, so clearing before any save
		// does nothing.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	@Override
	public void setJsonModel(DataBean jsonModel) {
		this.jsonModel = jsonModel;
	}

	/**
	 * 有缓存且已过期时为true，调用方据此异步刷新
	 */
	@Override
	public boolean isCached(String url, Map<String, String> params) {
		// True only for a file that exists and is past its expiry, so a fresh file gives false;
		// e.g. written at T and checked at T plus 31 minutes gives true.
		return getFile(url, params).exists() && System.currentTimeMillis() > getExpireTime(url, params);
	}

	@Override
	public boolean saveString(String url, Map<String, String> params, String content) {
		try {
			// UTF-8 is always supported, so the false branch is not expected.
			return saveBytes(url, params, content.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return false;
		}
	}

	@Override
	public boolean saveBytes(String url, Map<String, String> params, byte[] data) {
		dir.mkdirs();
		OutputStream out = null;
		try {
			// FileOutputStream truncates an earlier file, and the write also updates lastModified
			// and therefore the expiry.
			out = new FileOutputStream(getFile(url, params));
			out.write(data);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	@Override
	public File getFile(String url, Map<String, String> params) {
		// params enters the key through its toString, so maps with the same entries in a different
		// iteration order give different files, and null params becomes the text "null".
		return new File(dir, Hasher.hash(url + params));
	}

	@Override
	public String getString(String url, Map<String, String> params) {
		byte[] data = getBytes(url, params);
		try {
			return data == null ? null : new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	@Override
	public byte[] getBytes(String url, Map<String, String> params) {
		File f = getFile(url, params);
		if (!f.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(f);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies in 4 KB chunks until read returns -1 at end of stream.
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 缓存文件的过期时刻
	 */
	@Override
	public long getExpireTime(String url, Map<String, String> params) {
		// lastModified is 0 for a missing file; e.g. a file modified at 1,000,000 ms expires at
		// 2,800,000 ms.
		return getFile(url, params).lastModified() + EXPIRE_MS;
	}

	/**
	 * Close errors are only printed, so they never replace the result of the read or write.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
