/*
 * Background loop that fetches server replies about once a minute, stores them and asks the
 * handler to refresh the list while running stays true.
 */
package com.evmeria.android.guestfeedback;

import android.os.Message;

import com.evmeria.android.guestfeedback.model.Reply;

import java.util.List;

class ReplyPollThread extends Thread {
	final GuestFeedbackActivity activity;
	
	ReplyPollThread(GuestFeedbackActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		while (activity.running) {
			final Message msg = activity.handler.obtainMessage(1);
			final List<Reply> replies = activity.fetchReplies();
			if (replies != null) {
				boolean newMessages = false;
				// Every returned reply is inserted. An empty list leaves newMessages false, so no
				// reload or message follows.
				for (Reply r : replies) {
					activity.dao.insert(r);
					if (!newMessages)
						newMessages = true;
				}
				if (newMessages) {
					activity.replies = activity.loadReplies(activity.dao);
					activity.handler.sendMessage(msg);
				}
			}
			// An offline or failed fetch still waits the full interval before the next try.
			try {
				Thread.sleep(GuestFeedbackActivity.POLL_INTERVAL_MS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
