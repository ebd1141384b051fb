/*
 * Builds a DefaultHttpClient over a thread-safe pooled connection manager, with 20-second connect
 * and read timeouts, redirects on, the given User-Agent, plain http on port 80 and https on 443
 * with the default SSL socket factory. An HttpThreadGuard request interceptor is added to each
 * client made here. Instances come only from newInstance. execute, getParams and
 * getConnectionManager forward to the wrapped client, and close shuts down its pool.
 */
package com.evmeria.android.core;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * HttpHelper所用的客户端：线程安全的连接池，带User-Agent和超时；
 * 请求发出前由HttpThreadGuard检查当前线程是否禁止联网。
 */
public final class AppHttpClient {

	/**
	 * Used for both the connection and the socket timeout, in milliseconds.
	 */
	private static final int TIMEOUT_MS = 20 * 1000;

	/** 为true的线程发请求时失败 */
	static final ThreadLocal<Boolean> threadBlocked = new ThreadLocal<Boolean>();

	private final DefaultHttpClient delegate;

	private AppHttpClient(ClientConnectionManager manager, HttpParams params) {
		delegate = new DefaultHttpClient(manager, params);
		// Added in the constructor, so every request from this client passes the guard before it
		// is sent.
		delegate.addRequestInterceptor(new HttpThreadGuard());
	}

	public static AppHttpClient newInstance(String userAgent) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
		// 8192-byte socket buffer.
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpClientParams.setRedirecting(params, true);
		HttpProtocolParams.setUserAgent(params, userAgent);

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// The same params go to the connection manager and the client, so both share the timeouts
		// and the agent.
		return new AppHttpClient(new ThreadSafeClientConnManager(params, registry), params);
	}

	public HttpParams getParams() {
		return delegate.getParams();
	}

	public ClientConnectionManager getConnectionManager() {
		return delegate.getConnectionManager();
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return delegate.execute(request);
	}

	/**
	 * 关闭连接池，之后不能再用
	 */
	public void close() {
		delegate.getConnectionManager().shutdown();
	}
}
