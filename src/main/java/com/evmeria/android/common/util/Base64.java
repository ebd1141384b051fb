package com.evmeria.android.common.util;

/**
 * The app's base64 calls; android.util.Base64 does the work. flags are android.util.Base64's.
 */
public class Base64 {

	public static String encode(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}

	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}

	public static byte[] decode(String str, int flags) {
		return android.util.Base64.decode(str, flags);
	}

	public static byte[] decode(byte[] input, int flags) {
		return android.util.Base64.decode(input, flags);
	}

	/** One pass of decoding, as decode. */
	public static byte[] decodeOnce(byte[] input, int flags) {
		return android.util.Base64.decode(input, flags);
	}

	/** Decodes the URL-safe alphabet ('-' and '_' for '+' and '/'). */
	public static byte[] decodeUrl(byte[] input, int flags) {
		return android.util.Base64.decode(input, flags | android.util.Base64.URL_SAFE);
	}
}
