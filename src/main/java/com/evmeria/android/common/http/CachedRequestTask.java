/*
 * Serves a cache-backed request on a worker thread and posts the result to the handler as msg.obj.
 * Apis in noCacheApis go straight to the network. Other apis get a successful cached response when
 * one exists, with an optional CacheRefreshTask; otherwise a fresh response is fetched, cached and
 * delivered. A failure inside the cache branch posts a message without obj, and the handler
 * reports that as an error.
 */
package com.evmeria.android.common.http;

import android.os.Handler;
import android.os.Message;

import java.util.Map;
import java.util.TreeMap;

class CachedRequestTask implements Runnable
{
	final HttpTools http;

	final Map params;

	final String api;

	final Handler handler;

	final HttpTools.HttpCallback callback;

	CachedRequestTask(HttpTools http, Map realParams, String api, Handler handler, HttpTools.HttpCallback callback)
	{
		this.http = http;
		this.params = realParams;
		this.api = api;
		this.handler = handler;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		TreeMap<String, String> realParams =  http.buildParams(params);
		HttpResponse2 cacheResult;
		if (HttpTools.noCacheApis.contains(api))
		{
			cacheResult = http.executeGet(api, http.buildRequest(api, realParams));
			cacheResult.setCacheTime(System.currentTimeMillis());
			
			Message msg = new Message();
			msg.obj = cacheResult;
			handler.sendMessage(msg);
		}
		else
		{
			cacheResult = http.readCache(api, realParams);

			try
			{
				if (cacheResult != null && cacheResult.isSuccess())
				{
					// The delivered date is the cache file's modification time, not the current
					// time.
					cacheResult.setCacheTime(HttpTools.apiCache.getFile(api, realParams).lastModified());
					// cache 过期了 异步请求一次最新的数据
					if (HttpTools.apiCache.isCached(api, realParams))
					{
						// The refresh only rewrites the cache; the callback still receives this
						// cached copy.
						new Thread(new CacheRefreshTask(this, realParams)).start();
					}
					// 调用回调  使用缓存的数据
					Message msg = new Message();
					msg.obj = cacheResult;
					handler.sendMessage(msg);
				}
				else
				{
					cacheResult = http.executePost(api, http.buildRequest(api, realParams));
					cacheResult.setCacheTime(System.currentTimeMillis());
					http.cacheResponse(api, realParams, cacheResult);

					Message msg = new Message();
					msg.obj = cacheResult;
					handler.sendMessage(msg);
				}
			}
			catch (Exception e)
			{
				if (callback != null)
				{
					Message msg = new Message();
					msg.what = -1;
					handler.sendMessage(msg);
				}
			}
		}
	}

}
