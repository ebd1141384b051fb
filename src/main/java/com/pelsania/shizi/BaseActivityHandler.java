/*
 * Handler, bound to the looper of the thread that builds it, that turns progress messages (what 0)
 * into a percentage on the activity's progress dialog and dismisses the dialog at 100.
 */
package com.pelsania.shizi;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Map;

class BaseActivityHandler extends Handler {

	final BaseActivity activity;

	BaseActivityHandler(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 0) {

			if (activity.alertDialog != null) {
				@SuppressWarnings("unchecked")
				Map<String, Integer> map = (Map<String, Integer>) msg.getData()
						.getSerializable("map");
				int fileSize = map.get("FileSize");
				int downloaded = map.get("downloadFile");
				// Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives
				// 512*100/2048 = 25.
				activity.alertDialog.setProgress((downloaded * 100 / fileSize));
				Log.e("test", fileSize + "  " + downloaded);
				if (downloaded * 100 / fileSize == 100) {
					activity.alertDialog.dismiss();
				}
			}
		}
	}
}
