/*
 * Keeps analytics events as one JSON array string under a single key in a private
 * SharedPreferences file. Each on* and logEvent call goes through record, which reads the whole
 * array, appends an object with event, label and time, and writes it back. A reporter reads the
 * queue with getEvents and drops the sent prefix with removeEvents. These methods are synchronized
 * on the class, so a read-append-save cannot interleave with a removal. appContext is set by init
 * or by the first record call, and getEvents returns an empty array before either.
 */
package com.evmeria.android.common.analytics.event;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计事件记录：把收到的事件（名称、值、时间）存入SharedPreferences，等StatsReporter发送
 */
public class EventLogger {

	private static final String PREFS = "app_stats";
	private static final String KEY_EVENTS = "events";

	/**
	 * Application context used by prefs(); set by init, or by the first record call if init has
	 * not run.
	 */
	private static Context appContext;

	public static synchronized void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void onResume(Context context) {
		// The label is the context's simple class name, e.g. "MainActivity".
		record(context, "app_resume", context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		record(context, "app_pause", context.getClass().getSimpleName());
	}

	public static void onPageStart(Context context) {
		record(context, "page_start", context.getClass().getSimpleName());
	}

	public static void onPageEnd(Context context) {
		record(context, "page_end", context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId) {
		// Stores an empty label, the same as passing "" to the three-argument form.
		record(context, eventId, "");
	}

	public static void onEvent(Context context, String eventId, String label) {
		record(context, eventId, label);
	}

	public static void logEvent(Context context, String eventId, String label) {
		record(context, eventId, label);
	}

	/**
	 * 未发送的事件，按记录的先后
	 */
	public static synchronized JSONArray getEvents() {
		if (appContext == null) {
			return new JSONArray();
		}
		return read();
	}

	/**
	 * 删除最早的count个事件（已发送的），之后记录的保留
	 */
	public static synchronized void removeEvents(int count) {
		JSONArray events = read();
		JSONArray rest = new JSONArray();
		// Starting at count drops the first count entries and keeps anything recorded after
		// getEvents, e.g. 5 stored and count 3 leaves entries 3 and 4; a count at or above the
		// length leaves an empty array.
		for (int i = count; i < events.length(); i++) {
			rest.put(events.opt(i));
		}
		save(rest);
	}

	private static synchronized void record(Context context, String eventId, String label) {
		if (appContext == null) {
			appContext = context.getApplicationContext();
		}
		JSONArray events = read();
		try {
			JSONObject event = new JSONObject();
			event.put("event", eventId);
			// A null label is stored as "", so every event has a string label.
			event.put("label", label == null ? "" : label);
			event.put("time", System.currentTimeMillis());
			events.put(event);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		save(events);
	}

	private static SharedPreferences prefs() {
		return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static JSONArray read() {
		try {
			// A missing key reads as "[]", an empty queue; unparsable text also gives an empty
			// array, which the next save overwrites.
			return new JSONArray(prefs().getString(KEY_EVENTS, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	private static void save(JSONArray events) {
		// commit writes synchronously, so the change is on disk before the class lock is released.
		prefs().edit().putString(KEY_EVENTS, events.toString()).commit();
	}
}
