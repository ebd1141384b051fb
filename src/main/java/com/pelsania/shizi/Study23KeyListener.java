/*
 * Dialog key listener that reattaches the study activity as click and touch listener of btnChoice
 * on every key event; only Back is consumed, so Back cannot close the dialog.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;
import android.view.KeyEvent;

class Study23KeyListener implements DialogInterface.OnKeyListener {
	final Study23 study;

	Study23KeyListener(Study23 study) {
		this.study = study;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			study.btnChoice.setOnClickListener(study);
			study.btnChoice.setOnTouchListener(study);
			return true;
		} else {
			study.btnChoice.setOnClickListener(study);
			study.btnChoice.setOnTouchListener(study);
			return false;
		}
	}
}
