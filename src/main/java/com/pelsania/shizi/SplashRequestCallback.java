/*
 * HTTP callback that calls ResultFlag.markSuccess() only when a non-empty response parses to JSON
 * holding a retcode whose string value is "0"; any other response leaves the flag untouched.
 */
package com.pelsania.shizi;

import com.evmeria.android.common.http.HttpResponse2;
import com.evmeria.android.common.http.HttpTools;
import com.evmeria.android.common.result.ResultFlag;

class SplashRequestCallback extends HttpTools.HttpCallback {
	final Splash splash;

	SplashRequestCallback(Splash splash) {
		super();
		this.splash = splash;
	}

	@Override
	public void onSuccess(HttpResponse2 response) {
		if (!response.isEmpty()) {
			if (response.getParsedJson().has("retcode")) {
				if ("0".equals(response.getParsedJson().getString("retcode"))) {
					ResultFlag.markSuccess();
				}
			}

		}
	}
}
