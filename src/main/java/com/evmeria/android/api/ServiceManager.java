/*
 * A lazily created single instance; init casts the Application to MyApplication and calls
 * getHttpClient, discarding the returned client.
 */
package com.evmeria.android.api;

import android.app.Application;

import com.evmeria.android.core.MyApplication;

/**
 * 接口服务：应用创建时建好共用的HttpTools（MyApplication.getHttpClient），设备注册和统计都通过它发送
 */
public class ServiceManager {

	private static ServiceManager instance;

	/**
	 * Synchronized, so two threads calling together get the same instance.
	 */
	public static synchronized ServiceManager getInstance() {
		if (instance == null) {
			instance = new ServiceManager();
		}
		return instance;
	}

	public void init(Application application) {
		((MyApplication) application).getHttpClient();
	}
}
