/*
 * A read-only view over a JSONObject that turns nested objects into DataBean and arrays into
 * Lists, recursively, on each get; a null object becomes an empty one.
 */
package com.evmeria.android.common.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON对象模型：嵌套的对象取出为DataBean，数组取出为List
 */
public class DataBean {

	private final JSONObject json;

	public DataBean(JSONObject json) {
		this.json = json == null ? new JSONObject() : json;
	}

	/**
	 * 取值：对象返回DataBean，数组返回List（元素为DataBean、List或原值），其它返回原值；没有则为null
	 */
	public Object get(String key) {
		// isNull is true both for a missing key and for a JSON null, so both yield null.
		if (json.isNull(key)) {
			return null;
		}
		return wrap(json.opt(key));
	}

	private static Object wrap(Object value) {
		if (value instanceof JSONObject) {
			return new DataBean((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(wrap(array.opt(i)));
			}
			return list;
		}
		return value;
	}

	/**
	 * 没有或为null时返回""
	 */
	public String getString(String key) {
		// Values that are not strings come back in their text form through optString.
		return json.isNull(key) ? "" : json.optString(key);
	}

	public boolean has(String key) {
		return json.has(key);
	}

	public boolean hasData() {
		// False for an empty object, including one built from null.
		return json.length() > 0;
	}
}
