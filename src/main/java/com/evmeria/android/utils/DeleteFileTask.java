/*
 * Runnable that deletes the given path recursively through FileUtils.
 */
package com.evmeria.android.utils;

final class DeleteFileTask implements Runnable {
	final String path;

	DeleteFileTask(String path) {
		this.path = path;
	}

	public void run() {
		FileUtils.deleteRecursively(path);
	}
}
