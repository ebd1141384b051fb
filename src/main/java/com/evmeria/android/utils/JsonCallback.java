/*
 * Takes JSON that a caller has already parsed and forwards it into one DefaultJsonPayload owned by
 * this instance. Both handleJson and parse go to parseObject or parseArray, chosen by the
 * overload's argument type. isValid, getList and getResult then read back from that same payload.
 */
package com.evmeria.android.utils;

import com.evmeria.android.common.http.DefaultJsonPayload;
import com.evmeria.android.common.model.DataBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收ApiClient解析出的json：对象保存为DataBean，数组保存为列表
 */
public class JsonCallback {

	private final DefaultJsonPayload payload = new DefaultJsonPayload();

	public void handleJson(JSONObject json) throws JSONException {
		parse(json);
	}

	public void handleJson(JSONArray json) throws JSONException {
		parse(json);
	}

	public void parse(JSONObject json) throws JSONException {
		payload.parseObject(json);
	}

	public void parse(JSONArray json) throws JSONException {
		payload.parseArray(json);
	}

	/**
	 * 收到了非空的对象或数组
	 */
	public boolean isValid() {
		return payload.hasData();
	}

	public List<Object> getList() {
		return payload.getItems();
	}

	public DataBean getResult() {
		return payload.getModel();
	}
}
