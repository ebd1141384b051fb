/*
 * Sets send_device_info to false, so DeviceRegister.needRegister returns false from then on.
 */
package com.evmeria.android.common.result;

import com.evmeria.android.common.device.DeviceRegister;
import com.evmeria.android.utils.SettingsStore;

/**
 * 记下设备注册已成功，以后启动不再注册
 */
public class ResultFlag {

	public static void markSuccess() {
		SettingsStore.putBoolean(DeviceRegister.KEY_SEND_DEVICE_INFO, false);
	}
}
