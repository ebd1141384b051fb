/*
 * Wraps a DefaultHttpClient together with a tag and forwards GET and POST execution to that
 * client; the package-private constructor keeps creation inside this package.
 */
package com.evmeria.android.common.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HttpClientFactory按tag保存的客户端
 */
public class HttpExecutor {

	private final DefaultHttpClient client;
	private final String tag;

	HttpExecutor(DefaultHttpClient client, String tag) {
		this.client = client;
		this.tag = tag;
	}

	public HttpResponse execute(HttpPost post) throws IOException {
		return client.execute(post);
	}

	public HttpResponse execute(HttpGet get) throws IOException {
		return client.execute(get);
	}

	/**
	 * 关闭连接池，之后此客户端不再可用
	 */
	public void shutdown() {
		// Shutting down the connection manager releases its pooled connections.
		client.getConnectionManager().shutdown();
	}
}
