/*
 * Shows the bundled contact page from the app's assets in a WebView with JavaScript on; it adds no
 * controls or state of its own.
 */
package com.pelsania.shizi;

import android.os.Bundle;
import android.webkit.WebView;

public class ContactUsActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.contact_us);
		
		WebView webView = (WebView) findViewById(R.id.web_contact_us);
		webView.loadUrl("file:///android_asset/web_contact_us.html");

		//要加这一句才能调用本地的JS文件
		webView.getSettings().setJavaScriptEnabled(true);
	}
}
