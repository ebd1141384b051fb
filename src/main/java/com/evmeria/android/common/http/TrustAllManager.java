/*
 * An X509TrustManager whose check methods return without examining the chain or auth type and
 * whose accepted-issuer list is empty; it holds the TrustAllSocketFactory passed to it.
 */
package com.evmeria.android.common.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * HttpClientFactory.TrustAllSocketFactory所用的证书管理：接受所有证书
 */
class TrustAllManager implements X509TrustManager {

	final HttpClientFactory.TrustAllSocketFactory factory;

	TrustAllManager(HttpClientFactory.TrustAllSocketFactory factory) {
		this.factory = factory;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
		// 不校验
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
		// 不校验
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
