/*
 * Shows the bundled agreement page from the app's assets in a WebView, with three text buttons
 * that close the screen, step back in the page history, or reload the current page.
 */
package com.pelsania.shizi;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public class AboutUsDetail extends BaseActivity implements View.OnClickListener {
	private TextView back_btn;
	private TextView back_web;
	private TextView reload_web;

	WebView webView;

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.about_us_detail);
		back_btn = (TextView) findViewById(R.id.back_tv);
		back_btn.setOnClickListener(this);
		back_web = (TextView) findViewById(R.id.back_web);
		back_web.setOnClickListener(this);
		reload_web = (TextView) findViewById(R.id.reload_web);
		reload_web.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.web_about_us);
		webView.loadUrl("file:///android_asset/appshare_agreement.html");
		webView.getSettings().setJavaScriptEnabled(true);// 加起本地js文件的作用
	}

	@Override
	public void onClick(View view) {
		if (view == back_btn) {
			AboutUsDetail.this.finish();
		} else if (view == back_web) {
			// There is no canGoBack check; with no earlier page in the history, this leaves the
			// current page showing.
			webView.goBack();
		} else if (view == reload_web) {
			webView.reload();
		}

	}
}
