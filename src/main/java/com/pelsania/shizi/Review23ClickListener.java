/*
 * Group-picker listener that sets Review23.x to the chosen index and y to 0 before
 * resetByGroupNum() runs and the dialog closes.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;

class Review23ClickListener implements DialogInterface.OnClickListener {
	final Review23 review;

	Review23ClickListener(Review23 review) {
		this.review = review;
	}

	@Override
	public void onClick(DialogInterface dialog, int x) {
		Review23.x = x;
		Review23.y = 0;
		review.resetByGroupNum();
		dialog.dismiss();
	}
}
