/*
 * Sleeps one second, then posts an empty Message to the quiz's messageHandler; if the sleep is
 * interrupted, no message is sent.
 */
package com.pelsania.shizi;

import android.os.Message;

class Quiz23NextQuestionThread extends Thread {
	final Quiz23 quiz;

	Quiz23NextQuestionThread(Quiz23 quiz) {
		super();
		this.quiz = quiz;
	}

	@Override
	public void run() {
		try {
			sleep(1000);
			Message m = Message.obtain();
			quiz.messageHandler.sendMessage(m);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
