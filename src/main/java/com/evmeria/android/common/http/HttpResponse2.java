/*
 * Holds one request outcome: a result code that starts as NORMAL, the payload parsed by a
 * DefaultJsonPayload, trimmed raw and decoded text, and the time the data was fetched or cached.
 */
package com.evmeria.android.common.http;

import com.evmeria.android.common.model.DataBean;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse2
{
	public ResultCode resultCode = ResultCode.NORMAL;

	private JsonPayload parser = new DefaultJsonPayload();

	private String content;
	private String rawResponse;
	private long cacheTime;

	public boolean isEmpty()
	{
		return !parser.hasData();
	}

	public List<Object> getItems()
	{
		return parser.getItems();
	}

	public DataBean getParsedJson()
	{
		return parser.getModel();
	}

	public void parseJson(JSONObject jo) throws JSONException
	{
		parser.parseObject(jo);
	}

	public void parseJsonArray(JSONArray ja) throws JSONException
	{
		parser.parseArray(ja);
	}

	public String getContent()
	{
		return content;
	}

	public String getRawResponse()
	{
		return rawResponse;
	}

	public void setContent(String content)
	{
		// A null argument leaves the previous value unchanged; non-null text is stored with
		// surrounding whitespace removed.
		if (content != null)
		{
			this.content = content.trim();
		}
	}

	public void setRawResponse(String rawResponse)
	{
		if (rawResponse != null)
		{
			this.rawResponse = rawResponse.trim();
		}
	}

	public void setCacheTime(long modifyTime)
	{
		this.cacheTime = modifyTime;
	}

	public Date getCacheDate()
	{
		// An unset or non-positive time falls back to the current time.
		return cacheTime > 0 ? new Date(cacheTime) : new Date();
	}

	public boolean isSuccess()
	{
		// Only NORMAL counts as success; every other code, ERROR_TOKEN_INVALIDATE included, is a
		// failure.
		return this.resultCode == ResultCode.NORMAL;
	}
}
