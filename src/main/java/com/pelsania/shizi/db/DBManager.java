package com.pelsania.shizi.db;

import android.database.Cursor;

import com.evmeria.android.core.MyApplication;

/**
 * Looks characters up in DBHelper's table.
 */
public class DBManager {
	private static DBManager instance = null;
	private final DBHelper helper;

	private DBManager(DBHelper helper) {
		this.helper = helper;
	}

	/**
	 * The manager of the running application; the first call opens (and on the first start fills)
	 * the database, which is why the start screens call it on a thread of their own.
	 */
	public static synchronized DBManager getInstances() {
		DBHelper helper = DBHelper.getDBListenInstence(MyApplication.getAppContext());
		if (instance == null || instance.helper != helper) {
			helper.initData();
			instance = new DBManager(helper);
		}
		return instance;
	}

	/**
	 * The pinyin of hz with tone marks, or null for a radical or a character not in the table.
	 */
	public static String getPinyin(String hz) {
		return getInstances().find("pinyin", hz);
	}

	/**
	 * The name of hz's voice file, assets/voice/<name>.mp3 (its pinyin with the tone as a digit,
	 * e.g. "ma1"), or null for a character not in the table.
	 */
	public static String getPinyinToMap3(String hz) {
		return getInstances().find("voice", hz);
	}

	private String find(String column, String hz) {
		Cursor cursor = helper.getReadableDatabase().query(DBHelper.TABLE, new String[] { column }, "hz = ?",
				new String[] { hz }, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
