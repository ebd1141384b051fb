/*
 * Sleeps two seconds, then sends an empty message to Study45's messageHandler; if the sleep is
 * interrupted, no message is sent.
 */
package com.pelsania.shizi;

import android.os.Message;

class Study45DelayThread extends Thread {
	final Study45 study;

	Study45DelayThread(Study45 study) {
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
