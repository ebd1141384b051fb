package com.pelsania.shizi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The table of every character's pinyin (with tone marks, null for a radical) and the name of its
 * voice file, filled on the first start from assets/hanzi_pinyin.txt (lines: character, pinyin,
 * voice name, separated by tabs).
 */
public class DBHelper extends SQLiteOpenHelper {
	static final String TABLE = "hanzi";
	private static final String DATA_FILE = "hanzi_pinyin.txt";
	private static DBHelper instance = null;
	private final Context context;

	private DBHelper(Context context) {
		super(context, "hanzi.db", null, 1);
		this.context = context;
	}

	/**
	 * One helper for the application that context belongs to.
	 */
	public static synchronized DBHelper getDBListenInstence(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new DBHelper(app);
		}
		return instance;
	}

	/**
	 * Opens the database, which creates and fills the table on the first start.
	 */
	public void initData() {
		getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (hz TEXT PRIMARY KEY, pinyin TEXT, voice TEXT)");
		SQLiteStatement insert = db.compileStatement("INSERT INTO " + TABLE + " (hz, pinyin, voice) VALUES (?, ?, ?)");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DATA_FILE), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] fields = line.split("\t", -1);
					insert.bindString(1, fields[0]);
					if (fields[1].length() == 0) {
						insert.bindNull(2);
					} else {
						insert.bindString(2, fields[1]);
					}
					insert.bindString(3, fields[2]);
					insert.executeInsert();
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + DATA_FILE, e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}
}
