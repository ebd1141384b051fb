/*
 * Delivers cache-backed results like ResultHandler, but does nothing when the callback is null. It
 * keeps the cache time set by the task, so cached responses still report their file's date. A
 * message without obj, as posted after a failure, is reported as ERROR_UNKNOWN.
 */
package com.evmeria.android.common.http;

import android.os.Handler;
import android.os.Message;

class SafeResultHandler extends Handler
{

	final HttpTools http;
	
	final HttpTools.HttpCallback callback;

	SafeResultHandler(HttpTools http, HttpTools.HttpCallback callback)
	{
		this.http = http;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (callback != null)
		{
			callback.onFinish();

			if (msg.obj == null)
			{
				callback.onError(ResultCode.ERROR_UNKNOWN, "error unknown(msg.obj null)");
				return;
			}

			HttpResponse2 response = (HttpResponse2) msg.obj;
			if (response == null)
			{
				callback.onError(ResultCode.ERROR_UNKNOWN, "error unknown(response null)");
				return;
			}

			if (response.isSuccess())
			{
				callback.onSuccess(response);
			}
			else
			{
				// 统一处理token失效问题
				http.handleTokenError(response);
				callback.onError(response.resultCode, "error unknown ");
			}
		}
	}
}
