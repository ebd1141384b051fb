/*
 * Group-picker listener: the chosen index becomes Quiz67.x and y returns to 0 before reset() runs
 * and the dialog closes.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;

class Quiz67ClickListener implements DialogInterface.OnClickListener {
	final Quiz67 quiz;

	Quiz67ClickListener(Quiz67 quiz) {
		this.quiz = quiz;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		quiz.tempx = which;
		Quiz67.x = quiz.tempx;
		Quiz67.y = 0;
		quiz.reset();
		dialog.dismiss();
	}
}
