package com.pelsania.shizi.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class ComUtil {

	/**
	 * The picture assets/<path><fileName>.jpg, or null when there is none.
	 */
	public static Bitmap getImageFromAssetFile(String fileName, Context context, String path) {
		try {
			InputStream is = context.getAssets().open(path + fileName + ".jpg");
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * count distinct indices in random order: answer and count - 1 others drawn from [0, range).
	 */
	public static int[] getRandom(int answer, int count, int range) {
		ArrayList<Integer> others = new ArrayList<Integer>();
		for (int i = 0; i < range; i++) {
			if (i != answer) {
				others.add(i);
			}
		}
		Collections.shuffle(others);
		ArrayList<Integer> picked = new ArrayList<Integer>(others.subList(0, count - 1));
		picked.add(answer);
		Collections.shuffle(picked);
		int[] rnd = new int[count];
		for (int i = 0; i < count; i++) {
			rnd[i] = picked.get(i);
		}
		return rnd;
	}

	/**
	 * Characters take the Kai face and anything else (pinyin) the Hei face; color is the text colour.
	 */
	public static void setWordType(TextView tv, int color) {
		CharSequence text = tv.getText();
		boolean hanzi = text.length() > 0
				&& Character.UnicodeBlock.of(text.charAt(0)) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS;
		tv.setTypeface(hanzi ? Constant.FONT_KAITI : Constant.FONT_HEITI);
		tv.setTextColor(color);
	}
}
