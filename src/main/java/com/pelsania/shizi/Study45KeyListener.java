/*
 * Dialog key listener that consumes an initial Back press (repeat count 0) so the dialog stays
 * open; all other key events return false.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;
import android.view.KeyEvent;

class Study45KeyListener implements DialogInterface.OnKeyListener {
	final Study45 study;

	Study45KeyListener(Study45 study) {
		this.study = study;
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
