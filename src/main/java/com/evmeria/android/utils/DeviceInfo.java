/*
 * Caches device, build, locale, network and SIM details in a static EnumMap that init fills and
 * getValue reads. getValue returns "" for any key init has not stored or has stored as null. Both
 * methods are synchronized on the class, so a read during init waits until it finishes. Calling
 * init again overwrites each value with fresh readings.
 */
package com.evmeria.android.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.evmeria.android.common.device.DeviceIdUtils;
import com.evmeria.android.core.MyApplication;

import java.util.EnumMap;
import java.util.Locale;

/**
 * 设备信息：init时读取一次，之后由getValue取出（没有的项为""）
 */
public class DeviceInfo {

	public enum DeviceInfoKey {
		DEVICE_TYPE, DEVICE_MODEL, DEVICE_UUID, WIDTH_PX, HEIGHT_PX, OS_VERSION, SDK_VERSION,
		BUILD_VERSION, HTTP_AGENT, SIM_COUNTRY, SIM_IMSI, MAC_ADDRESS, USER_REGION,
		USER_LANGUAGE, LOCAL_IP
	}

	/**
	 * Keyed by DeviceInfoKey; DeviceRegister sends one parameter per key.
	 */
	private static final EnumMap<DeviceInfoKey, String> values = new EnumMap<DeviceInfoKey, String>(DeviceInfoKey.class);

	public static synchronized void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		values.put(DeviceInfoKey.DEVICE_TYPE, "android");
		values.put(DeviceInfoKey.DEVICE_MODEL, Build.MODEL);
		// The same id DeviceIdUtils returns, either ANDROID_ID or the stored UUID.
		values.put(DeviceInfoKey.DEVICE_UUID, DeviceIdUtils.getDeviceId(context));
		values.put(DeviceInfoKey.WIDTH_PX, String.valueOf(dm.widthPixels));
		values.put(DeviceInfoKey.HEIGHT_PX, String.valueOf(dm.heightPixels));
		values.put(DeviceInfoKey.OS_VERSION, Build.VERSION.RELEASE);
		values.put(DeviceInfoKey.SDK_VERSION, String.valueOf(Build.VERSION.SDK_INT));
		// Reads MyApplication's instance, which must exist before init runs.
		values.put(DeviceInfoKey.BUILD_VERSION, MyApplication.getInstance().getVersionName());
		values.put(DeviceInfoKey.HTTP_AGENT, System.getProperty("http.agent"));
		values.put(DeviceInfoKey.USER_REGION, Locale.getDefault().getCountry());
		values.put(DeviceInfoKey.USER_LANGUAGE, Locale.getDefault().getLanguage());
		values.put(DeviceInfoKey.LOCAL_IP, ApiClient.getInstance().getLocalIpAddress());
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		values.put(DeviceInfoKey.SIM_COUNTRY, tm.getSimCountryIso());
		try {
			// 没有READ_PHONE_STATE权限时不可读
			values.put(DeviceInfoKey.SIM_IMSI, tm.getSubscriberId());
		} catch (SecurityException e) {
			// Without the permission, SIM_IMSI is stored as "" rather than left absent.
			values.put(DeviceInfoKey.SIM_IMSI, "");
		}
		WifiInfo wifi = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
				.getConnectionInfo();
		// No connection info stores "" for MAC_ADDRESS.
		values.put(DeviceInfoKey.MAC_ADDRESS, wifi == null ? "" : wifi.getMacAddress());
	}

	public static synchronized String getValue(DeviceInfoKey key) {
		String value = values.get(key);
		// EnumMap accepts null values, so a null reading and a missing key both come back as "".
		return value == null ? "" : value;
	}
}
