/*
 * After a half-second sleep, passes Quiz45's static x and result to Hanzi.wakeUp; an interruption
 * is logged and the call still happens.
 */
package com.pelsania.shizi;

class Quiz45GroupEndThread extends Thread {
	final Quiz45 quiz;

	Quiz45GroupEndThread(Quiz45 quiz) {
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
		Hanzi.wakeUp(quiz, TestResult.class, true, "1", Quiz45.x + "", Quiz45.result);
	}
}
