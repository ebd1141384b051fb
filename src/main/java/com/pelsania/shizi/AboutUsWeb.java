/*
 * Shows the bundled about page from the app's assets in a WebView; the button handling matches the
 * agreement screen, with its own layout and WebView id.
 */
package com.pelsania.shizi;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public class AboutUsWeb extends BaseActivity implements View.OnClickListener {
	private TextView back_btn;
	private TextView back_web;
	private TextView reload_web;

	WebView webView;

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.about_us_web);
		back_btn = (TextView) findViewById(R.id.back_tv);
		back_btn.setOnClickListener(this);
		back_web = (TextView) findViewById(R.id.back_web);
		back_web.setOnClickListener(this);
		reload_web = (TextView) findViewById(R.id.reload_web);
		reload_web.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.about_us_web);
		webView.loadUrl("file:///android_asset/about_us_web.html");
		webView.getSettings().setJavaScriptEnabled(true);// 加起本地js文件的作用
	}

	@Override
	public void onClick(View view) {
		if (view == back_btn) {
			AboutUsWeb.this.finish();
		} else if (view == back_web) {
			// Steps back only inside the WebView's history; leaving the screen is done by the
			// close button, which finishes the activity.
			webView.goBack();
		} else if (view == reload_web) {
			webView.reload();
		}

	}
}
