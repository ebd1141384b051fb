/*
 * Group-picker listener: the chosen index becomes Quiz45.x, y goes back to 0, then the quiz resets
 * its data and its image before the dialog closes.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;

class Quiz45ClickListener implements DialogInterface.OnClickListener {
	final Quiz45 quiz;

	Quiz45ClickListener(Quiz45 quiz) {
		this.quiz = quiz;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		quiz.tempx = which;
		Quiz45.x = quiz.tempx;
		Quiz45.y = 0;
		quiz.reset();
		quiz.resetImage();
		dialog.dismiss();
	}
}
