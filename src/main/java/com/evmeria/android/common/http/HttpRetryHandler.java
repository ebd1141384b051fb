/*
 * Decides whether HttpClient re-sends a request after an IOException. It allows at most one retry,
 * always for NoHttpResponseException and never after an SSL handshake failure. In any other case
 * it retries only requests that carry no body.
 */
package com.evmeria.android.common.http;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * http请求客户端重试接口
 */
final class HttpRetryHandler implements HttpRequestRetryHandler {

    @Override
    public boolean retryRequest(IOException exception, int executionCount,
                                HttpContext context) {
        // executionCount starts at 1, so a count of 2 means one retry has already run.
        if (executionCount >= 2) {
            return false;
        }

        if (exception instanceof NoHttpResponseException) {
            return true;
        }

        if (exception instanceof SSLHandshakeException) {

            return false;
        }

        HttpRequest request = (HttpRequest) context
                .getAttribute(ExecutionContext.HTTP_REQUEST);
        // Requests with an entity, such as POST, are not re-sent for other IO errors, because a
        // repeat could apply their body twice.
        boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
        if (idempotent) {
            return true;
        }

        return false;
    }

}
