/*
 * Request signing that passes the sorted parameters and the secret unchanged to
 * ApiClient.signParams.
 */
package com.evmeria.android.common.http;

import com.evmeria.android.utils.ApiClient;

import java.util.TreeMap;

/**
 * 请求参数签名
 */
public class UrlBuilder {

	/**
	 * 按key排序的 key=value 依次拼接，再拼上密钥，取md5
	 */
	public static String sign(TreeMap<String, String> params, String secret) {
		return ApiClient.signParams(params, secret);
	}
}
