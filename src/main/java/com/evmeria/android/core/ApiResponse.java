/*
 * Wraps one ResponseCallback behind the JsonCallback type: the parse methods feed JSON into it and
 * the getters read back validity, the item list and the result bean, while status and serverUrl
 * are kept alongside without affecting parsing.
 */
package com.evmeria.android.core;

import com.evmeria.android.api.ResponseCallback;
import com.evmeria.android.common.model.DataBean;
import com.evmeria.android.utils.ApiClient;
import com.evmeria.android.utils.JsonCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {

	public ApiClient.RequestStatus status = ApiClient.RequestStatus.NORMAL;
	private String serverUrl;
	private JsonCallback dataSource = new ResponseCallback();

	public boolean isValid() {
		return dataSource.isValid();
	}

	public List<Object> getItems() {
		return dataSource.getList();
	}

	public DataBean getProductInfo() {
		return dataSource.getResult();
	}

	public void parseObject(JSONObject json) throws JSONException {
		dataSource.parse(json);

	}

	public void parseArray(JSONArray array) throws JSONException {
		dataSource.parse(array);
	}

	public String getServerUrl() {
		return this.serverUrl;
	}

	public void setServerUrl(String url) {
		// A null url is ignored and the previous value stays; otherwise surrounding whitespace is
		// trimmed, so " abc " is stored as "abc".
		if (url != null) {
			this.serverUrl = url.trim();
		}
	}

	public boolean isNormal() {
		// status starts as NORMAL, so this is true until a caller assigns another status.
		return this.status == ApiClient.RequestStatus.NORMAL;
	}
}
