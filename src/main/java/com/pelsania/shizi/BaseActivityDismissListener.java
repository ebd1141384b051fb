/*
 * Dialog button listener that only dismisses the dialog it is attached to, whichever button was
 * pressed.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;

class BaseActivityDismissListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	BaseActivityDismissListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}
}
