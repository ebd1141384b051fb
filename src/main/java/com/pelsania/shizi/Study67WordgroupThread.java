/*
 * Builds the word-group text for the current Study67 character, sends it to messageHandler, then
 * plays the character's sound.
 */
package com.pelsania.shizi;

import android.os.Message;

class Study67WordgroupThread extends Thread {
	final Study67 study;

	Study67WordgroupThread(Study67 study) {
		super();
		this.study = study;

	}

	@Override
	public void run() {
		try {

			String word = Hanzi.wordgroup67[Study67.x][Study67.y];
			if (word != "") {
				// Words split on runs of spaces are joined with 、, so "ab  cd" becomes "ab、cd";
				// each copy of the character is then wrapped in a red font tag for HTML display.
				StringBuffer sb = new StringBuffer();
				String[] words = word.split(" +");
				for (int i = 0; i < words.length; i++) {
					if (i != words.length - 1) {
						sb.append(words[i] + "、");
					} else {
						sb.append(words[i]);
					}
				}
				word = sb.toString().replace(Study67.hz[Study67.x][Study67.y],
						"<font color='red'>"
								+ Study67.hz[Study67.x][Study67.y] + "</font>");
			}

			Message m = Message.obtain();
			m.obj = word;

			study.messageHandler.sendMessage(m);
			SoundSystem.playSoundByHz(Study67.hz[Study67.x][Study67.y],
					Study67.context);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
