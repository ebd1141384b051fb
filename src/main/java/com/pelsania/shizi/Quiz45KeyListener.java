/*
 * Dialog key listener that consumes an initial Back press (repeat count 0), so the dialog stays
 * open; any other key returns false.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;
import android.view.KeyEvent;

class Quiz45KeyListener implements DialogInterface.OnKeyListener {
	final Quiz45 quiz;

	Quiz45KeyListener(Quiz45 quiz) {
		this.quiz = quiz;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 如果返回键被按下就不作响应，屏蔽此键
			return true;
		}
		return false;
	}
}
