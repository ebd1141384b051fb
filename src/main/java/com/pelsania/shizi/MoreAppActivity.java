/*
 * Shows a list of other apps. onCreate inflates the layout, wires the back button and hands list
 * item clicks to MoreAppItemClickListener, then getMoreApp shows the loading dialog and starts
 * ProductListThread with this activity and a new ResponseCallback. The handler field is a
 * MoreAppHandler bound to this activity.
 */
package com.pelsania.shizi;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.evmeria.android.api.ResponseCallback;

public class MoreAppActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton btn_back;
	final int COMMON_DIALOG = 1;
	@SuppressLint("HandlerLeak")
	Handler handler = new MoreAppHandler(this);
	ListView listView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moreapp_layout);

		btn_back = (ImageButton) findViewById(R.id.mm_btn_Back);
		btn_back.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.moreapp_listview);
		listView.setOnItemClickListener(new MoreAppItemClickListener(this));
		getMoreApp();
	}

	public void onClick(View v) {
		if (v == btn_back) {
			finish();
		}
	}

	private void getMoreApp() {
		this.loadingDialog();
		ResponseCallback callback = new ResponseCallback();
		new ProductListThread(this, callback).start();
	}
}
