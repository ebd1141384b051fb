/*
 * Turns api names and parameters into signed, Base64-encoded HTTP requests, runs them
 * synchronously or on worker threads, and caches successful raw responses through HttpCache.
 * Configuration lives in static fields, so the constructor or init must run before any request,
 * and every instance shares the latest setup. Parameters pass through buildParams, then
 * buildRequest and buildSignedJson, then the inherited execute methods. Worker tasks hand results
 * to Handlers that call HttpCallback.
 */
package com.evmeria.android.common.http;

import android.content.Context;
import android.os.Handler;

import com.evmeria.android.common.util.Base64;
import com.evmeria.android.common.util.Logger;
import com.evmeria.android.utils.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 承载到http的请求，能将逻辑层的参数进行编码、签名，并存储缓存和向client回调结果
 */
@SuppressWarnings("deprecation")
public class HttpTools extends BaseHttpClient
{
	public static String tag = "HttpTools";
	public static String postApi = "http://api.service.example/api.php";
	public static String getApi = "http://newapi.service.example/api.php";
	private static HttpToolsHandler httpToolsHandler;
	/**
	 * Package-visible so the worker tasks can read cache files and freshness directly.
	 */
	static HttpCache apiCache;
	/**
	 * Merged into every request before the caller's parameters, which override it on equal keys.
	 */
	private static HashMap<String, String> commonParams = new HashMap<String, String>();
	static ArrayList<String> noCacheApis = new ArrayList<String>();
	private static ArrayList<String> getApis = new ArrayList<String>(); //使用GET请求的api
	/**
	 * 创建实例，并保存GET方式的接口列表和不需要缓存的接口列表
	 */
	public HttpTools(String postApi, String getApi, HashMap<String, String> commonParams, String[] noCacheApis,
			String[] getApis, String skey, HttpToolsHandler httpToolsHandler, HttpCache apiCacheInteface,
			Context context)
	{
		// Every check runs before any static field is assigned, so a rejected call leaves the
		// previous configuration in place.
		if (commonParams == null)
		{
			throw new IllegalArgumentException("commonPramas is null");
		}

		if (StringUtils.isEmpty(postApi))
		{
			throw new IllegalArgumentException("postApi is empty");
		}
		if (StringUtils.isEmpty(getApi))
		{
			throw new IllegalArgumentException("getApi is empty");
		}
		if (StringUtils.isEmpty(skey))
		{
			throw new IllegalArgumentException("skey is empty");
		}
		if (httpToolsHandler == null)
		{
			throw new IllegalArgumentException("httpToolsHandler is null");
		}
		if (apiCacheInteface == null)
		{
			throw new IllegalArgumentException("apiCacheInteface is null");
		}
		HttpTools.httpToolsHandler = httpToolsHandler;
		HttpTools.commonParams = commonParams;
		HttpTools.apiCache = apiCacheInteface;
		HttpTools.postApi = postApi;
		HttpTools.getApi = getApi;

		super.init(skey, context);

		// Names are appended, not replaced; constructing or initialising again adds them a second
		// time, which contains() ignores.
		if (noCacheApis != null)
		{
			for (String name : noCacheApis)
			{
				HttpTools.noCacheApis.add(name);
			}
		}
		if (getApis != null)
		{
			for (String name : getApis)
			{
				HttpTools.getApis.add(name);
			}
		}

	}

	/**
	 * Affects requests built afterwards by every instance; parameters, cache and handler stay as
	 * they were.
	 */
	public void setApiUrls(String postApi, String getApi) {
		HttpTools.postApi = postApi;
		HttpTools.getApi = getApi;
	}

	public void init(String postApi, String getApi, HashMap<String, String> commonParams, String[] noCacheApis, String[] getApis,
					 String skey, HttpToolsHandler httpToolsHandler, HttpCache apiCacheInteface,
					 Context context)
	{
		if (commonParams == null)
		{
			 throw new IllegalArgumentException("commonPramas is null");
		}

		if (StringUtils.isEmpty(postApi))
		{
			throw new IllegalArgumentException("postApi is empty");
		}
		if (StringUtils.isEmpty(getApi))
		{
			throw new IllegalArgumentException("getApi is empty");
		}
		if (StringUtils.isEmpty(skey))
		{
			throw new IllegalArgumentException("skey is empty");
		}
		if (httpToolsHandler == null)
		{
			throw new IllegalArgumentException("httpToolsHandler is null");
		}
		if (apiCacheInteface == null)
		{
			throw new IllegalArgumentException("apiCacheInteface is null");
		}
		HttpTools.httpToolsHandler = httpToolsHandler;
		HttpTools.commonParams = commonParams;
		HttpTools.apiCache = apiCacheInteface;
		HttpTools.postApi = postApi;
		HttpTools.getApi = getApi;

		super.init(skey, context);

		if (noCacheApis != null)
		{
			for (String name : noCacheApis)
			{
				HttpTools.noCacheApis.add(name);
			}
		}
		if (getApis != null)
		{
			for (String name : getApis)
			{
				HttpTools.getApis.add(name);
			}
		}
	}

	/**
	 * Builds the sorted map that is sent with a request and also used as the cache key. Caller
	 * values override common ones, and the current token is added only when it is non-empty and no
	 * "token" key exists. Example: common {mode=a}, caller {id=1, mode=b} and token "t" give
	 * {id=1, mode=b, token=t}.
	 */
	TreeMap<String, String> buildParams(Map<String, String> params)
	{
		TreeMap<String, String> parmsNew = new TreeMap<String, String>();
		parmsNew.putAll(commonParams);
		if(params != null){
			parmsNew.putAll(params);
		}
		String token = httpToolsHandler.getToken();
		if (!StringUtils.isEmpty(token) && parmsNew != null && !parmsNew.containsKey("token"))
		{
			parmsNew.put("token", token);
		}
		return parmsNew;
	}

	/**
	 * Stores only successful responses with non-empty raw text, in their raw form; false means
	 * nothing was written.
	 */
	boolean cacheResponse(String api, Map<String, String> realParams, HttpResponse2 response)
	{
		if (response != null && response.isSuccess() && !StringUtils.isEmpty(response.getRawResponse()))
		{
			return apiCache.saveString(api, realParams, response.getRawResponse());
		}
		return false;
	}

	/**
	 * Rebuilds a response from the stored string: the raw text is kept as stored, and the content
	 * is the result of decryptResponse, which is then parsed as JSON. Returns null when nothing is
	 * stored, decoding yields nothing, parsing fails, or the text starts with neither "{" nor "[",
	 * so callers fall back to the network.
	 */
	HttpResponse2 readCache(String api, Map<String, String> realParams)
	{
		String rawString = apiCache.getString(api, realParams);
		if (!StringUtils.isEmpty(rawString))
		{
			HttpResponse2 cacheResult = new HttpResponse2();
			cacheResult.setRawResponse(rawString);
			rawString = decryptResponse(rawString);
			if (!StringUtils.isEmpty(rawString))
			{
				cacheResult.setContent(rawString);
				if (rawString.startsWith("{"))
				{
					JSONObject jo = null;
					try
					{
						jo = new JSONObject(rawString);
						cacheResult.parseJson(jo);
					}
					catch (JSONException e)
					{
						return null;
					}

					// 缓存数据中的token失效码
					if (jo.optInt("code") == invalidTokenCode)
					{
						// A cached object whose "code" equals invalidTokenCode reports the expired
						// token and is marked ERROR_SERVER, so isSuccess fails and cached callers
						// fetch again instead of serving it.
						httpToolsHandler.onTokenInvalid();
						cacheResult.resultCode = ResultCode.ERROR_SERVER;
					}
				}
				else if (rawString.startsWith("["))
				{
					try
					{
						JSONArray ja = new JSONArray(rawString);
						cacheResult.parseJsonArray(ja);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						return null;
					}
				}
				else
				{
					return null;
				}

				return cacheResult;
			}
		}
		return null;
	}

	/**
	 * Blocks the calling thread: it builds the request, executes it as a GET, stamps the current
	 * time and reports token errors; nothing is cached.
	 */
	@Deprecated
	public HttpResponse2 request(String api, Map<String, String> params)
	{
		HttpRequestBase requestBase = buildRequest(api, buildParams(params));
		HttpResponse2 raw = executeGet(api, requestBase);
		raw.setCacheTime(System.currentTimeMillis());
		handleTokenError(raw);

		return raw;
	}

	/**
	 * With a callback, the Handler is created on the calling thread, so that thread needs a
	 * Looper; it later receives onFinish and then onSuccess or onError. Without a callback the
	 * request still runs, but its result is dropped.
	 */
	public void requestAsync(final String api, final Map<String, String> params, final HttpCallback callback)
	{
		if (callback != null)
		{
			final Handler handler = new ResultHandler(this, callback);
			new Thread(new SyncRequestTask(this, params, api, handler)).start();
		}
		else
		{
			new Thread(new AsyncRequestTask(this, params, api)).start();
		}
	}

	public void requestWithCacheAsync(final String api, final Map<String, String> params,
			final HttpCallback callback)
	{
		// SafeResultHandler tolerates a null callback, so this method may be called without one.
		final Handler safeHandler = new SafeResultHandler(this, callback);
		new Thread(new CachedRequestTask(this, params, api, safeHandler, callback)).start();
	}

	/**
	 * Blocking counterpart of CachedRequestTask. Here token errors are checked on every path, and
	 * a failure inside the cache branch returns an ERROR_UNKNOWN response instead of propagating.
	 */
	@Deprecated
	public HttpResponse2 requestWithCache(final String api, Map<String, String> params)
	{
		HttpResponse2 cacheResult = null;

		final TreeMap<String, String> realParams = buildParams(params);

		if (noCacheApis.contains(api))
		{
			HttpRequestBase requestBase = buildRequest(api, realParams);
			cacheResult = executeGet(api, requestBase);
			handleTokenError(cacheResult);
			cacheResult.setCacheTime(System.currentTimeMillis());
		}
		else
		{
			cacheResult = readCache(api, realParams);

			try
			{
				if (cacheResult != null && cacheResult.isSuccess())
				{
					// cache 过期了 异步请求
					if (apiCache.isCached(api, realParams))
					{
						new Thread(new OutdatedCacheTask(this, api, realParams)).start();
					}

					Logger.debug("http-requestToParse", "cache data ok");
					cacheResult.setCacheTime(apiCache.getFile(api, realParams).lastModified());

					handleTokenError(cacheResult);
				}
				else
				{
					Logger.debug("http-requestToParse", "cache no data");
					HttpRequestBase requestBase = buildRequest(api, realParams);
					cacheResult = executePost(api, requestBase);
					cacheResult.setCacheTime(System.currentTimeMillis());
					cacheResponse(api, realParams, cacheResult);

					handleTokenError(cacheResult);
				}

			}
			catch (Exception e)
			{
				// Every exit from this branch yields a non-null response, because a failed fetch
				// is replaced by this one.
				cacheResult = new HttpResponse2();
				cacheResult.resultCode = ResultCode.ERROR_UNKNOWN;
			}
		}

		return cacheResult;
	}

	/**
	 * Uploads under the "Filelogdata" field and maps the reply to a status: -1 for an empty reply,
	 * the number itself for digits (reply "0" gives 0), and 1 for any other text.
	 */
	public int uploadLogFile(Map<String, String> params, File file, String path)
	{
		String rawResponse = super.uploadFile(params, file, path, "Filelogdata");

		if (!StringUtils.isEmpty(rawResponse))
		{
			if (StringUtils.isNumeric(rawResponse))
			{
				return Integer.parseInt(rawResponse);
			}
			else
			{
				return 1;
			}
		}
		return -1;
	}

	/**
	 * Uploads under "Filedata"; only a reply that parses as a JSON object yields NORMAL, and
	 * anything else gives ERROR_UNKNOWN.
	 */
	public HttpResponse2 uploadFile(Map<String, String> params, File file, String path)
	{
		String jsonStr = super.uploadFile(params, file, path, "Filedata");
		HttpResponse2 rs = new HttpResponse2();

		if (StringUtils.isEmpty(jsonStr))
		{
			rs.resultCode = ResultCode.ERROR_UNKNOWN;
		}
		else if (jsonStr.startsWith("{"))
		{
			try
			{
				JSONObject jo = new JSONObject(jsonStr);
				rs.parseJson(jo);
				rs.resultCode = ResultCode.NORMAL;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				rs.resultCode = ResultCode.ERROR_UNKNOWN;
			}
		}
		else
		{
			rs.resultCode = ResultCode.ERROR_UNKNOWN;
		}

		return rs;
	}

	/**
	 * Parameters go through buildParams so the key matches the one the request methods use,
	 * including the common parameters and the current token.
	 */
	public boolean saveToCache(String api, HashMap<String, String> realParams, HttpResponse2 response)
	{
		TreeMap<String, String> tp = buildParams(realParams);
		return cacheResponse(api, tp, response);
	}

	public boolean deleteCache(String api, HashMap<String, String> realParams)
	{
		TreeMap<String, String> tp = buildParams(realParams);
		File file = apiCache.getFile(api, tp);
		return file.delete();
	}

	/**
	 * GET apis carry the signed payload URL-encoded in the q query parameter of getApi; all other
	 * apis POST it as the body to postApi.
	 */
	final HttpRequestBase buildRequest(String api, Map<String, String> map)
	{
		HttpRequestBase requestBase;
		if (isGetApi(api))
		{
			try
			{
				HttpGet httpMethod = new HttpGet(getApi + "?q=" + URLEncoder.encode(buildSignedJson(map, api), "UTF-8"));
				httpMethod.setHeader("content_type", "text/xml");
				requestBase = httpMethod;
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();

				// If UTF-8 encoding is unavailable, the request falls back to a POST to postApi.
				HttpPost httpMethod = new HttpPost(postApi);
				httpMethod.setHeader("content_type", "text/xml");
				requestBase = httpMethod;
				HttpEntity entity = new ByteArrayEntity(buildBody(map, api));
				httpMethod.setEntity(entity);
			}
		}
		else
		{
			HttpPost httpMethod = new HttpPost(postApi);
			httpMethod.setHeader("content_type", "text/xml");
			requestBase = httpMethod;
			HttpEntity entity = new ByteArrayEntity(buildBody(map, api));
			httpMethod.setEntity(entity);
		}
		return requestBase;
	}

	private byte[] buildBody(Map<String, String> map, String api)
	{
		return buildSignedJson(map, api).getBytes();
	}

	/**
	 * Copies the map so the caller's map is unchanged, drops "_method" and sets "method" to the
	 * api name. GET apis lose token, device_id and mode and get no timestamp, so equal parameters
	 * give an equal URL; other apis get the current millisecond timestamp. The signature covers
	 * every key present before "sign" is added.
	 */
	private String buildSignedJson(Map<String, String> map, String api)
	{
		TreeMap<String, String> tm = new TreeMap<String, String>(map);
		tm.remove("_method");
		tm.put("method", api);
		if (getApis.contains(api))
		{
			tm.remove("token");
			tm.remove("device_id");
			tm.remove("mode");
		}
		else
		{
			tm.put("timestamp", String.valueOf(System.currentTimeMillis()));
		}
		String sign = signParams(tm);
		tm.put("sign", sign);
		String json = new JSONObject(tm).toString();
		json = Base64.encode(json.getBytes(), 0);
		return json;
	}

	/**
	 * 统一处理token失效问题
	 * */
	void handleTokenError(HttpResponse2 raw)
	{
		// Only ERROR_TOKEN_INVALIDATE triggers the handler; null responses and other codes are
		// ignored.
		if (raw != null && raw.resultCode == ResultCode.ERROR_TOKEN_INVALIDATE)
		{
			if (httpToolsHandler != null)
			{
				httpToolsHandler.onTokenInvalid();
			}
		}
	}

	public Map<String, String> getCommonParams()
	{
		if (commonParams != null)
		{
			// Returns a shallow copy so callers cannot change the shared map used by buildParams.
			return (Map<String, String>) commonParams.clone();
		}
		return commonParams;
	}

	/**
	 * Supplies the token that is merged into requests, and is told when a response or cached entry
	 * shows that the token expired.
	 */
	public interface HttpToolsHandler
	{
		public String getToken();

		public void onTokenInvalid();
	}

	/**
	 * The methods do nothing by default, and subclasses override what they need. The handlers call
	 * onFinish first, then exactly one of onSuccess or onError.
	 */
	public static class HttpCallback
	{
		public void onSuccess(HttpResponse2 rs)
		{
		}

		public void onError(ResultCode resultCode, String msg)
		{
		}

		public void onFinish()
		{
		}
	}

	
	public static boolean isGetApi(String api){
		if (getApis.contains(api))
		{
			return true;
		}
		return false;
	}
}
