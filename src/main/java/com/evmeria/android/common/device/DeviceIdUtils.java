/*
 * Returns ANDROID_ID when it is non-empty; otherwise returns a random UUID kept under "device_id"
 * in the private "device" preferences.
 */
package com.evmeria.android.common.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识：ANDROID_ID，没有时生成一个UUID并保存，以后一直用它
 */
public class DeviceIdUtils {

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
		id = sp.getString("device_id", "");
		// A UUID is generated only when none is stored, so later calls return the same id.
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("device_id", id).commit();
		}
		return id;
	}
}
