/*
 * Dialog key listener that, on Back, sets the activity's isExit flag and dismisses the dialog; it
 * returns false in every case, so the key is never consumed here.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BaseActivityExitKeyListener implements DialogInterface.OnKeyListener {
	final BaseActivity activity;

	BaseActivityExitKeyListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.isExit = true;
			dialog.dismiss();
		}

		return false;
	}
}
