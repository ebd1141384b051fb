/*
 * Each init call reads device details into DeviceInfo, the source the registration parameters are
 * later built from.
 */
package com.evmeria.android.common.init;

import android.content.Context;

import com.evmeria.android.utils.DeviceInfo;

/**
 * 每次启动时的初始化：读取设备信息（DeviceInfo），随后的设备注册（DeviceRegister.getRegisterParams）用它
 */
public class AppInitializer {

	public void init(Context context) {
		DeviceInfo.init(context);
	}
}
