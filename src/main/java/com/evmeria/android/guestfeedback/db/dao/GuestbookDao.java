package com.evmeria.android.guestfeedback.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evmeria.android.guestfeedback.model.Reply;

/**
 * The guestbook kept on the device: the guest's messages and the team's replies, listed in the
 * order they were stored.
 */
public class GuestbookDao extends SQLiteOpenHelper {
	private static final String TABLE = "guestbook";

	public GuestbookDao(Context context) {
		super(context, "guestbook.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, reply_id TEXT, content TEXT, create_ts TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// version 1 is the only one
	}

	public void insert(Reply reply) {
		getWritableDatabase().execSQL("INSERT INTO " + TABLE + " (type, reply_id, content, create_ts) VALUES (?, ?, ?, ?)",
				new Object[] { reply.getType(), reply.getReplyId(), reply.getContent(), reply.getCreateTs() });
	}

	/**
	 * Columns: id, type, reply_id, content, create_ts.
	 */
	public Cursor queryAll() {
		return getReadableDatabase().rawQuery(
				"SELECT id, type, reply_id, content, create_ts FROM " + TABLE + " ORDER BY id", null);
	}
}
