/*
 * Runs on the main thread and applies the results of the worker threads to the feedback screen.
 */
package com.evmeria.android.guestfeedback;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ReplyHandler extends Handler {
	final GuestFeedbackActivity activity;
	
	ReplyHandler(final GuestFeedbackActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Code 1 (the poll found replies) and code 2 (feedback was stored) both install the
		// reloaded list and scroll to the end. Code 3 reports a failed send.
		switch (msg.what) {
		case 1:
			activity.adapter.setReplies(activity.replies);
			activity.adapter.notifyDataSetChanged();
			activity.getListView().setSelection(activity.adapter.getCount());
			break;
		case 2:
			activity.adapter.setReplies(activity.replies);
			activity.adapter.notifyDataSetChanged();
			activity.getListView().setSelection(activity.adapter.getCount());
			break;
		case 3:
			Toast.makeText(activity, "反馈发送失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
			break;
		}
		// Every message, unknown codes included, closes the loading dialog.
		activity.dismissLoading();
	}
}
