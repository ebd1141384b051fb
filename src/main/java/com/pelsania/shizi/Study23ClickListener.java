/*
 * Group-picker listener: it sets Study23.x to the chosen group and y to 0, plays the sound of that
 * group's first character, refreshes the display through setHanzi(), then closes the dialog.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;
import android.util.Log;

class Study23ClickListener implements DialogInterface.OnClickListener {
	final Study23 study;

	Study23ClickListener(Study23 study) {
		this.study = study;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		study.tempx = which;

		Study23.x = study.tempx;
		Study23.y = 0;
		SoundSystem.playSoundByHz(Study23.hz[Study23.x][Study23.y],
				study.context);
		study.setHanzi();

		Log.e("clickTest", "+++=");
		dialog.dismiss();
	}
}
