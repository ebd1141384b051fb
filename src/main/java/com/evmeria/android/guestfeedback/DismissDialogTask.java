/*
 * Runnable that closes the activity's loading dialog once showLoading's three-second delay passes.
 */
package com.evmeria.android.guestfeedback;

class DismissDialogTask implements Runnable {
	final GuestFeedbackActivity activity;

	DismissDialogTask(final GuestFeedbackActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.dismissLoading();
	}

}
