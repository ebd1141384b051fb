/*
 * Writes a string to dirPath plus fileName on whichever thread runs it, creating the directory
 * first and overwriting any existing file. The content makes a round trip through the platform
 * default charset and is copied one character at a time into a writer. Errors are printed and both
 * streams are closed in finally, so a failed run can leave a partial file behind.
 */
package com.evmeria.android.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

final class FileWriteTask implements Runnable
{
	final String dirPath;
	final String fileName;
	final String content;

	FileWriteTask(String dirPath, String fileName, String content)
	{
		this.dirPath = dirPath;
		this.fileName = fileName;
		this.content = content;
	}

	@Override
	public void run() {
		File d = new File(this.dirPath);
		if (!d.exists())
			d.mkdirs();
		// As in FileUtils, the path is formed by plain concatenation, so dirPath needs a trailing
		// separator.
		File f = new File(this.dirPath + this.fileName);
		OutputStreamWriter os = null;
		BufferedReader in = null;
		try {
			// FileOutputStream truncates an existing file before writing.
			os = new OutputStreamWriter(new FileOutputStream(f));
			byte[] buffer = this.content.getBytes();
			ByteArrayInputStream bytesIn = new ByteArrayInputStream(buffer);
			in = new BufferedReader(new InputStreamReader(bytesIn));
			int ch;
			while ((ch = in.read()) != -1) {
				os.write(ch);
			}
			// Flushing pushes the buffered characters to the file before the streams are closed.
			os.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (os != null)
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
}
