/*
 * After a half-second sleep, passes Quiz23's static groupIndex and result to Hanzi.wakeUp; an
 * interruption is logged and the call still happens.
 */
package com.pelsania.shizi;

class Quiz23GroupEndThread extends Thread {
	final Quiz23 quiz;

	Quiz23GroupEndThread(Quiz23 quiz) {
		super();
		this.quiz = quiz;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(500);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Hanzi.wakeUp(quiz, TestResult.class, true, "0", Quiz23.groupIndex + "", Quiz23.result);
	}
}
