/*
 * Group-picker listener: the chosen index becomes Study67.x and y returns to 0 before the
 * character and its word group refresh and the dialog closes.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;

class Study67ClickListener implements DialogInterface.OnClickListener {
	final Study67 study;

	Study67ClickListener(Study67 study) {
		this.study = study;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		study.tempx = which;
		Study67.x = study.tempx;
		Study67.y = 0;

		study.setHanzi();
		study.getcizou();
		dialog.dismiss();
	}
}
