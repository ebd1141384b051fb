/*
 * Dialog key listener that returns true, consuming the key, only for an initial Back press (repeat
 * count 0), so that press cannot close the dialog.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;
import android.view.KeyEvent;

class Review23KeyListener implements DialogInterface.OnKeyListener {
	final Review23 review;

	Review23KeyListener(Review23 review) {
		this.review = review;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// 如果返回键被按下就不作响应，屏蔽此键
		return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
	}
}
