package com.evmeria.android.utils;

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

	/** The current local time as "yyyy-MM-dd HH:mm:ss". */
	public static String getNowDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
