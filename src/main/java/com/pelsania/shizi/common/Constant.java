package com.pelsania.shizi.common;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.evmeria.android.core.MyApplication;

public class Constant {

	private static final AssetManager ASSETS = MyApplication.getInstance().getAssets();

	/** Kai style: characters, sample words, radical names. */
	public static final Typeface FONT_KAITI = Typeface.createFromAsset(ASSETS, "fonts/kaiti.ttf");

	/** Hei style: pinyin with tone marks. */
	public static final Typeface FONT_HEITI = Typeface.createFromAsset(ASSETS, "fonts/heiti.ttc");

	/** Set when the preload finds a newer version; the next resumed screen shows the update dialog. */
	public static boolean isUpdateAPK = false;

	/** Set when the preload stores a new push message; the next resumed screen shows it. */
	public static boolean isPushMsg = false;
}
