/*
 * Closes the activity's loading dialog after six seconds even if the page never finishes; an
 * interrupted sleep closes it at once.
 */
package com.pelsania.shizi;

class WebAdCloseRunnable implements Runnable {
	final WebAdViewClient client;

	WebAdCloseRunnable(WebAdViewClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000 * 6);
		} catch (Exception e) {
			e.printStackTrace();
			client.activity.closeLoadingDialog();
		}
		client.activity.closeLoadingDialog();
	}
}
