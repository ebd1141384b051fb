/*
 * Group-picker listener that sets Review45.x to the chosen index and y to 0 before
 * resetByGroupNum() runs and the dialog closes.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;

class Review45ClickListener implements DialogInterface.OnClickListener {
	final Review45 review;

	Review45ClickListener(Review45 review) {
		this.review = review;
	}

	@Override
	public void onClick(DialogInterface dialog, int x) {
		Review45.x = x;
		Review45.y = 0;
		review.resetByGroupNum();
		dialog.dismiss();
	}
}
