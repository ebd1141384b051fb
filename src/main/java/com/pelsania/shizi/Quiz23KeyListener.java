/*
 * Dialog key listener that consumes the first Back press (repeat count 0) so it cannot close the
 * dialog; other keys and repeated Back events pass through.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;
import android.view.KeyEvent;

class Quiz23KeyListener implements DialogInterface.OnKeyListener {
	final Quiz23 quiz;

	Quiz23KeyListener(Quiz23 quiz) {
		this.quiz = quiz;
	}

	// 屏蔽按键
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		}
		return false;
	}
}
