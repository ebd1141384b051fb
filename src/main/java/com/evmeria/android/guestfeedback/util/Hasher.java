package com.evmeria.android.guestfeedback.util;

import com.evmeria.android.guestfeedback.digest.Md5Digest;

import java.io.UnsupportedEncodingException;

public class Hasher {

	/**
	 * The MD5 of the text's UTF-8 bytes as 32 lowercase hex digits.
	 */
	public static String hash(String text) {
		byte[] digest;
		try {
			// Md5Digest shares one MessageDigest between all threads
			synchronized (Md5Digest.class) {
				digest = Md5Digest.digest(text.getBytes("UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
