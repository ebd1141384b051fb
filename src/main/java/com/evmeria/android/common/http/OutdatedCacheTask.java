/*
 * Refreshes the cache for requestWithCache on a worker thread. It executes a GET with the already
 * merged parameters and stores the result if cacheResponse accepts it; nothing is delivered to a
 * caller.
 */
package com.evmeria.android.common.http;

import com.evmeria.android.common.util.Logger;

import java.util.TreeMap;

class OutdatedCacheTask implements Runnable
{
	final HttpTools http;
	
	final String api;
	
	final TreeMap params;
	
	OutdatedCacheTask(HttpTools http, String api, TreeMap params){
		this.http = http;
		this.api = api;
		this.params = params;
	}
	
	@Override
	public void run()
	{
		Logger.debug("http-requestToParse", "cache out of date");
		HttpResponse2 raw = http.executeGet(api, http.buildRequest(api, params));
		http.cacheResponse(api, params, raw);
	}
}
