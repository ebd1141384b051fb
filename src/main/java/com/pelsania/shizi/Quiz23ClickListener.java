/*
 * Group-picker listener that stores the picked index in both tempx and the static groupIndex, and
 * sets y to 0, before reset() runs and the dialog closes.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;

class Quiz23ClickListener implements DialogInterface.OnClickListener {
	final Quiz23 quiz;

	Quiz23ClickListener(Quiz23 quiz) {
		this.quiz = quiz;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		quiz.tempx = which;
		Quiz23.groupIndex = quiz.tempx;
		// 组选表默认为第0题
		Quiz23.y = 0;
		// 每次选择组选表后，初始化数据
		quiz.reset();
		dialog.dismiss();
	}
}
