package com.evmeria.android.guestfeedback.util;

public class TextTransform {

	/**
	 * Gives the text back as it is: the seed stays a placeholder and nothing is decoded here.
	 */
	public static String apply(String text) {
		return text;
	}
}
