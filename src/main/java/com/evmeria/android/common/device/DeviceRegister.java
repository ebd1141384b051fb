/*
 * Decides whether device registration is still pending, from a SettingsStore flag that defaults to
 * true and that ResultFlag.markSuccess sets to false, and builds the registration parameters.
 */
package com.evmeria.android.common.device;

import android.content.Context;

import com.evmeria.android.utils.DeviceInfo;
import com.evmeria.android.utils.SettingsStore;

import java.util.HashMap;
import java.util.Locale;

/**
 * 设备注册（aps.regDevice）：服务器回复一次成功之前，每次启动都注册
 */
public class DeviceRegister {

	/** 为true（或未设置）时还需注册；注册成功后置为false */
	public static final String KEY_SEND_DEVICE_INFO = "send_device_info";

	public static boolean needRegister() {
		return SettingsStore.getBoolean(KEY_SEND_DEVICE_INFO, true);
	}

	/**
	 * 注册参数：设备标识和DeviceInfo的各项（启动时AppInitializer已读取），参数名为键名的小写（device_type、device_model……）
	 */
	public static HashMap<String, String> getRegisterParams(Context context) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("device_id", DeviceIdUtils.getDeviceId(context));
		// One entry per DeviceInfoKey, so adding a key adds a parameter; values are "" until
		// DeviceInfo.init has stored them.
		for (DeviceInfo.DeviceInfoKey key : DeviceInfo.DeviceInfoKey.values()) {
			params.put(key.name().toLowerCase(Locale.US), DeviceInfo.getValue(key));
		}
		return params;
	}
}
