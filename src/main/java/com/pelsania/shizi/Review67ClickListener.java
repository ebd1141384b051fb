/*
 * Group-picker listener that sets Review67.x to the chosen index and y to 0 before reset() runs
 * and the dialog closes.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;

class Review67ClickListener implements DialogInterface.OnClickListener {
	final Review67 review;

	Review67ClickListener(Review67 review) {
		this.review = review;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Review67.x = which;
		Review67.y = 0;
		review.reset();
		dialog.dismiss();
	}
}
