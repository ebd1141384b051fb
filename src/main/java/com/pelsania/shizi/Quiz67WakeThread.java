/*
 * Waits half a second off the UI thread, then calls Hanzi.wakeUp with TestResult, "2", the current
 * group x and Quiz67.result.
 */
package com.pelsania.shizi;

class Quiz67WakeThread extends Thread {
	final Quiz67 quiz;

	Quiz67WakeThread(Quiz67 quiz) {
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
		Hanzi.wakeUp(quiz, TestResult.class, true, "2", Quiz67.x + "", Quiz67.result);
	}
}
