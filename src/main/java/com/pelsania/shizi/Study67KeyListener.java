/*
 * Dialog key listener that consumes the first Back event (repeat count 0) so it cannot close the
 * dialog; other events are left to the dialog.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;
import android.view.KeyEvent;

class Study67KeyListener implements DialogInterface.OnKeyListener {
	final Study67 study;

	Study67KeyListener(Study67 study) {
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
