/*
 * Refreshes a cached entry in the background with the owning CachedRequestTask's client and api.
 * The parameters are already merged, so the entry it writes has the same key as the one that was
 * read.
 */
package com.evmeria.android.common.http;

import java.util.TreeMap;

class CacheRefreshTask implements Runnable
{
	final CachedRequestTask task;
	
	final TreeMap params;
	
	CacheRefreshTask(CachedRequestTask task,TreeMap params){
		this.task = task;
		this.params = params;
	}
	
	@Override
	public void run()
	{
		HttpResponse2 newResult = task.http.executeGet(task.api, task.http.buildRequest(task.api, params));
		// 统一处理token失效问题
				task.http.handleTokenError(newResult);
				task.http.cacheResponse(task.api, params, newResult);
	}
}
