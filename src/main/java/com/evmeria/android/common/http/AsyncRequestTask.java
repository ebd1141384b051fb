/*
 * Runs a request on a worker thread without a callback: it merges the parameters, builds the
 * signed request and executes it as a GET, and the response is dropped.
 */
package com.evmeria.android.common.http;

import java.util.Map;
import java.util.TreeMap;

class AsyncRequestTask implements Runnable
{
	final HttpTools http;
	
	final Map params;
	
	final String api;
	
	AsyncRequestTask(HttpTools http, Map realParams, String api)
	{
		this.http = http;
		this.params = realParams;
		this.api = api;
	}
	
	@Override
	public void run()
	{
		TreeMap<String, String> realParamMap = http.buildParams(params);
		http.executeGet(api, http.buildRequest(api, realParamMap));
	}
}
