/*
 * Builds the HttpTools instance the app shares from fixed endpoint and key constants, common
 * parameters and a token handler. The parameters are filled from the app version, device model and
 * device id. The token handler is backed by the same app_setting preferences file that
 * SettingsStore uses.
 */
package com.http.tools.factory;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.evmeria.android.common.http.FileHttpCache;
import com.evmeria.android.common.http.HttpTools;
import com.evmeria.android.core.MyApplication;

import java.util.HashMap;

/**
 * 创建应用共用的HttpTools：接口地址、公共参数、签名密钥、token和文件缓存
 */
public class HttpToolsFactory {

	private static final String POST_API = "http://api.service.example/api.php";
	private static final String GET_API = "http://newapi.service.example/api.php";
	private static final String SKEY = "YOUR_HTTP_SKEY16";
	/** 不缓存的接口 */
	private static final String[] NO_CACHE_APIS = { "aps.regDevice" };

	public HttpTools create(Context context) {
		HashMap<String, String> commonParams = new HashMap<String, String>();
		commonParams.put("caller", "YOUR_CALLER_ID");
		commonParams.put("format", "json");
		commonParams.put("ver", "1.1");
		commonParams.put("prd_ver", MyApplication.getInstance().getVersionName());
		commonParams.put("mode", Build.MODEL);
		commonParams.put("device_id", MyApplication.getInstance().getDeviceId());

		// The handler reads this file anew on each call, so a token stored into it later from the
		// same process is picked up without rebuilding HttpTools.
		final SharedPreferences sp = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
		HttpTools.HttpToolsHandler tokenHandler = new HttpTools.HttpToolsHandler() {
			@Override
			public String getToken() {
				return sp.getString("token", "");
			}

			@Override
			public void onTokenInvalid() {
				// commit writes synchronously, so a getToken call right after this gets the
				// default instead of the removed token.
				sp.edit().remove("token").commit();
			}
		};
		return new HttpTools(POST_API, GET_API, commonParams, NO_CACHE_APIS, null, SKEY, tokenHandler,
				new FileHttpCache(context), context);
	}
}
