package com.evmeria.android.utils;

final class DeleteFileTask implements Runnable {
	final String path;

	DeleteFileTask(String file) {
		this.path = file;
	}

	public void run() {
		FileUtils.deleteRecursively(path);
	}
}
