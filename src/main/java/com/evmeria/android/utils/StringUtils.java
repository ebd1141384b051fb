package com.evmeria.android.utils;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

	/** True for null or a string of length 0; "null" and blanks are not empty. */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/** True when the string is made of decimal digits only. */
	public static boolean isNumeric(String str) {
		if (isEmpty(str))
			return false;
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i)))
				return false;
		}
		return true;
	}

	/** Compares dotted versions part by part, as numbers where both parts are: "1.10" is after "1.9". */
	public static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
			int c = isNumeric(p) && isNumeric(q) ? new BigInteger(p).compareTo(new BigInteger(q)) : p.compareTo(q);
			if (c != 0)
				return c;
		}
		return 0;
	}

	/** The current local time as "yyyy-MM-dd HH:mm:ss". */
	public static String getNowDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
