/*
 * Dialog key listener that swallows the first Back event (repeat count 0) so it cannot close the
 * dialog; everything else passes through.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;
import android.view.KeyEvent;

class Quiz67KeyListener implements DialogInterface.OnKeyListener {
	final Quiz67 quiz;

	Quiz67KeyListener(Quiz67 quiz) {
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
