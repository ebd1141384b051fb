/*
 * Request interceptor that throws a RuntimeException before sending when the calling thread's
 * AppHttpClient.threadBlocked flag is true; a flag that was never set reads as null and lets the
 * request through.
 */
package com.evmeria.android.core;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class HttpThreadGuard implements HttpRequestInterceptor{

	@Override
	public void process(HttpRequest request, HttpContext context) {
		final ThreadLocal<Boolean> block = AppHttpClient.threadBlocked;
		if(block.get() != null && block.get()){
			throw new RuntimeException("This thread forbids HTTP requests");
		}
	}

}
