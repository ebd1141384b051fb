/*
 * Keeps pooled connections alive for as long as the server's Keep-Alive timeout allows, and for 30
 * seconds when the response gives none.
 */
package com.evmeria.android.common.http;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.protocol.HttpContext;

/**
 * keep alive policy
 */
final class KeepAliveStrategy extends DefaultConnectionKeepAliveStrategy {

    /*
     * (non-Javadoc)
     *
     * @see
     * org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy#getKeepAliveDuration
     * (org.apache.http.HttpResponse, org.apache.http.protocol.HttpContext)
     */
    @Override
    public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
        long keepAlive = super.getKeepAliveDuration(response, context);
        // The parent returns -1 when the response carries no Keep-Alive timeout, which would keep
        // the connection indefinitely; that case is replaced with 30 000 ms.
        if (keepAlive == -1) {

            keepAlive = 30 * 1000;
        }
        return keepAlive;
    }

}
