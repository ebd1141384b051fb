/*
 * Posts the queued events and the device id asynchronously to the aps.stats API through HttpTools;
 * on a retcode of "0" it removes exactly as many events as it sent.
 */
package com.evmeria.android.common.stats;

import android.content.Context;

import com.evmeria.android.common.analytics.event.EventLogger;
import com.evmeria.android.common.device.DeviceIdUtils;
import com.evmeria.android.common.http.HttpResponse2;
import com.evmeria.android.common.http.HttpTools;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * 把EventLogger记录的事件发送到接口服务器（aps.stats），服务器回复retcode "0"后删除已发送的事件
 */
public class StatsReporter {

	public static final String API = "aps.stats";

	public void report(Context context, HttpTools http) {
		JSONArray events = EventLogger.getEvents();
		// An empty queue sends no request.
		if (events.length() == 0) {
			return;
		}
		// The count is taken now, so events recorded while the request is in flight stay queued,
		// e.g. 4 sent and 2 added meanwhile leaves 2.
		final int sent = events.length();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("device_id", DeviceIdUtils.getDeviceId(context));
		params.put("events", events.toString());
		http.requestAsync(API, params, new HttpTools.HttpCallback() {
			@Override
			public void onSuccess(HttpResponse2 rs) {
				// Any other reply leaves the events for the next report.
				if (rs.getParsedJson() != null && "0".equals(rs.getParsedJson().getString("retcode"))) {
					EventLogger.removeEvents(sent);
				}
			}
		});
	}
}
