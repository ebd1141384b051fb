/*
 * Dialog key listener that sets the activity's isExit flag when Back is pressed, but returns false
 * so the dialog still handles the key as usual.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BaseActivityBackKeyListener implements DialogInterface.OnKeyListener {
	final BaseActivity activity;

	BaseActivityBackKeyListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.isExit = true;
		}

		return false;
	}
}
