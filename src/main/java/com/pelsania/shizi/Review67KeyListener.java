/*
 * Dialog key listener whose result is true only for an initial Back press (repeat count 0), which
 * keeps that press from closing the dialog.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;
import android.view.KeyEvent;

class Review67KeyListener implements DialogInterface.OnKeyListener {
	final Review67 review;

	Review67KeyListener(Review67 review) {
		this.review = review;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// 如果返回键被按下就不作响应，屏蔽此键
		return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
	}
}
