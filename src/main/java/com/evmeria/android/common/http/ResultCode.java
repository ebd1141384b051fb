package com.evmeria.android.common.http;

public enum ResultCode
{

	/**
	 * 正常返回
	 */
	NORMAL,
	/**
	 * 网络错误,服务器无法连接
	 */
	ERROR_CONN,
	/**
	 * 服务器返回错误
	 */
	ERROR_SERVER,
	/**
	 * 数据解析错误
	 */
	ERROR_PARSE,
	/**
	 * token失效
	 */
	ERROR_TOKEN_INVALIDATE,
	/**
	 * 其它未知错误
	 */
	ERROR_UNKNOWN
}
