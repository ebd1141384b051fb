/*
 * Group-picker listener: the chosen index becomes Study45.x and y returns to 0 before the
 * highlight and the word-group text refresh and the dialog closes.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;

class Study45ClickListener implements DialogInterface.OnClickListener {
	final Study45 study;

	Study45ClickListener(Study45 study) {
		this.study = study;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		study.tempx = which;
		Study45.x = study.tempx;
		Study45.y = 0;
		study.sethighlight();
		study.getcizou();
		dialog.dismiss();
	}
}
