/*
 * An AlertDialog whose whole content is a custom horizontal row built in the constructor: a
 * ProgressBar, then a TextView. The row is padded by 16 density-independent pixels, which is 32 px
 * at density 2. setMessage is overridden to write into that TextView, because the row is set with
 * setView instead of as the dialog's message.
 */
package com.pelsania.shizi.common.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a spinning progress bar beside a message.
 */
public class MyProgressDialog extends AlertDialog {

	private final TextView messageView;

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		messageView = new TextView(context);
		messageView.setPadding(pad, 0, 0, 0);
		layout.addView(messageView);
		setView(layout);
	}

	@Override
	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}
}
