/*
 * Executes a merged, signed request as a GET on a worker thread and posts the response as msg.obj
 * to the handler. The handler's Looper thread then runs the callback, so the network call blocks
 * only this worker.
 */
package com.evmeria.android.common.http;

import android.os.Handler;
import android.os.Message;

import java.util.Map;
import java.util.TreeMap;

class SyncRequestTask implements Runnable
{
	final HttpTools http;
	
	final Map params;
	
	final String api;
	
	final Handler handler;
	
	SyncRequestTask(HttpTools http, Map realParams, String api, Handler handler)
	{
		this.http = http;
		this.params = realParams;
		this.api = api;
		this.handler = handler;
	}
	
	@Override
	public void run()
	{
		TreeMap<String, String> realParmsTreeMap = http.buildParams(params);
		HttpResponse2 raw = http.executeGet(api, http.buildRequest(api, realParmsTreeMap));
		Message msg = new Message();
		msg.obj = raw;
		handler.sendMessage(msg);
	}
}
