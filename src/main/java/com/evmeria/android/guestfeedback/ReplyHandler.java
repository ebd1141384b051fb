package com.evmeria.android.guestfeedback;

import android.os.Handler;
import android.os.Message;

class ReplyHandler extends Handler {
	final GuestFeedbackActivity activity;
	
	ReplyHandler(final GuestFeedbackActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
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
		}
		activity.dismissLoading();
	}
}
