/*
 * Background thread that posts a product-list request with type android through the shared
 * ApiClient, then reads the call's outcome and sends MoreAppActivity's handler one of three
 * messages: 1 carrying the products value, 2 when the request status was NORMAL but the call
 * failed or had no products, and 3 when the status was anything else.
 */
package com.pelsania.shizi;

import android.os.Message;

import com.evmeria.android.api.ResponseCallback;
import com.evmeria.android.utils.ApiClient;

import java.util.HashMap;
import java.util.Map;

class ProductListThread extends Thread {
	final MoreAppActivity activity;
	final ResponseCallback listener;

	ProductListThread(MoreAppActivity activity, ResponseCallback listener) {
		super();
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void run() {
		super.run();
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "android");
		ApiClient.getInstance().postWithCallback("aps.getProductList", params,
				listener);
		if (ApiClient.getInstance().getLastResult() == ApiClient.RequestStatus.NORMAL) {
			if (listener.isSuccess()
					&& listener.getResult()
							.get("products") != null) {
				Message message = new Message();
				message.obj = listener.getResult().get("products");
				message.what = 1;
				activity.handler.sendMessage(message);
			} else {
				activity.handler.sendEmptyMessage(2);
			}
		} else {
			activity.handler.sendEmptyMessage(3);
		}
	}
}
