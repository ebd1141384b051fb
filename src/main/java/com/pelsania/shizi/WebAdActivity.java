/*
 * WebAdActivity shows a page in a WebView. The title and URL come from the intent extras "title"
 * and "url". initPage configures the view with JavaScript, zoom and wide viewport, attaches
 * WebAdViewClient and WebAdDownloadListener, loads the URL and wires the title bar, back and
 * reload controls. The title bar closes the activity, the back and reload texts act on the page
 * history, and the hardware back key first walks back through that history.
 */
package com.pelsania.shizi;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * webview页面
 */
@SuppressLint("DefaultLocale")
@SuppressWarnings("deprecation")
public class WebAdActivity extends BaseActivity implements
		View.OnClickListener {
	private WebView webView;
	private RelativeLayout back_top;
	private TextView back_web;
	private TextView reload_web;
	String title = "";
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_layout);
		Bundle extras = getIntent().getExtras();
		// Without extras, initPage never runs, so webView and the three controls stay unset.
		if (extras != null) {
			title = extras.getString("title");
			TextView title_tv = (TextView) findViewById(R.id.title_tv);
			title_tv.setText(title);
			String url = extras.getString("url");
			initPage(url);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initPage(String url) {
		webView = (WebView) findViewById(R.id.web_webview);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true); // 支持缩放
		settings.setUseWideViewPort(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true); // 设置js可以直接打开窗口，如window.open()，默认为false
		// Both the client and the download listener receive this activity.
		webView.setWebViewClient(new WebAdViewClient(this));
		webView.setDownloadListener(new WebAdDownloadListener(this));
		webView.loadUrl(url);
		back_web = (TextView) findViewById(R.id.back_web);
		back_web.setOnClickListener(this);
		reload_web = (TextView) findViewById(R.id.reload_web);
		reload_web.setOnClickListener(this);
		back_top = (RelativeLayout) findViewById(R.id.title_view);
		back_top.setOnClickListener(this);
	}

	public void backWebView() {

	}

	public void reLoad() {

	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id. A tap on the title bar closes the activity.
		switch (v.getId()) {
		case R.id.title_view:
			finish();
			break;
		case R.id.back_web:
			webView.goBack();
			break;
		case R.id.reload_web:
			webView.reload();
			break;
		default:
			break;
		}
		// After any click, the pressed state of both text controls is cleared.
		back_web.setPressed(false);
		reload_web.setPressed(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key steps back in the page history while there is one. Otherwise the default
		// back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
