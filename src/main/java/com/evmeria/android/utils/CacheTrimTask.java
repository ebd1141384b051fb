/*
 * Runnable that, when free storage is low, deletes the files in one directory that sort first
 * under FileModifiedComparator; all errors are swallowed.
 */
package com.evmeria.android.utils;

import java.io.File;
import java.util.Arrays;

final class CacheTrimTask implements Runnable {
	final String directoryPath;

	CacheTrimTask(String directoryPath) {
		this.directoryPath = directoryPath;
	}

	public void run() {
		try {
			int i;
			File file = new File(directoryPath);
			File[] files = file.listFiles();
			if (files == null) {
				return;
			}
			int fileCount = files.length;
			for (i = 0; i < files.length; i++) {
			}
			if (FileUtils.getAvailableStorageKb() < 10240) {
				// Ten files give (int)(4.0 + 1) = 5 deletions.
				int removeCount = (int) ((0.4 * fileCount) + 1);
				Arrays.sort(files, new FileModifiedComparator());
				for (i = 0; i < removeCount; i++) {
					files[i].delete();
				}
			}
		} catch (Exception e) {
		}
	}
}
