/*
 * Looks up the pinyin of the current Study67 character off the UI thread and sends it as the
 * message object to pymessageHandler; a failed lookup is printed and sends nothing.
 */
package com.pelsania.shizi;

import android.os.Message;

import com.pelsania.shizi.db.DBManager;

class Study67PinyinThread extends Thread {
	final Study67 study;

	Study67PinyinThread(Study67 study) {
		super();
		this.study = study;

	}

	@Override
	public void run() {
		try {

			String py = DBManager.getPinyin(Study67.hz[Study67.x][Study67.y]);

			Message m = Message.obtain();
			m.obj = py;
			study.pymessageHandler.sendMessage(m);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
