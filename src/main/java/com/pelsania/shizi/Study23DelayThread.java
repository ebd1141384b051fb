/*
 * Sleeps two seconds, then posts an empty Message to the study screen's messageHandler; if the
 * sleep is interrupted, no message is sent.
 */
package com.pelsania.shizi;

import android.os.Message;

class Study23DelayThread extends Thread {
	final Study23 study;

	Study23DelayThread(Study23 study) {
		super();
		this.study = study;

	}

	@Override
	public void run() {
		try {
			sleep(2000);
			Message m = Message.obtain();
			study.messageHandler.sendMessage(m);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
