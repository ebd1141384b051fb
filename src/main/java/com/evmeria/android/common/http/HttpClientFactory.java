/*
 * Creates HttpClient instances, wraps each in an HttpExecutor and caches it by tag in a static
 * map. Every client has its own thread-safe connection manager capped at one connection, plus
 * connect, socket-read and pool-wait timeouts, HTTP/1.1 with UTF-8, redirects, HttpRetryHandler
 * and KeepAliveStrategy. getClient builds a client the first time a tag is used. closeAll shuts
 * down every cached executor and empties the map, after which getClient builds fresh ones.
 */
package com.evmeria.android.common.http;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpVersion;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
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
import org.apache.http.protocol.HTTP;

/**
 * 网络客户端
 */
public class HttpClientFactory {
    /**
     * With one connection per client, a second concurrent request on the same tag waits up to
     * CONN_MANAGER_TIMEOUT (20 s) for it. If the pool then times out, sendRequest catches the
     * exception and returns null, which execute reports as ERROR_CONN.
     */
    private final static int MAX_TOTAL_CONNECTIONS = 1;
    private final static int CONN_MANAGER_TIMEOUT = 20 * 1000;

    /**
     * Values are in milliseconds: 10 s to set up a connection and 7 s of read inactivity before a
     * socket timeout.
     */
    private final static int CONNECT_TIMEOUT = 10 * 1000;
    private final static int SO_TIMEOUT = 7 * 1000;

    private final static int BUFFER_SIZE = 8 * 1024; // socket buffer

    // 按tag保存的http客户端
    private static HashMap<String, HttpExecutor> clients = new HashMap<String, HttpExecutor>(2);

    /**
     * Every distinct tag string adds its own client and connection pool to the map; a tag seen
     * before returns the cached executor.
     */
    public static HttpExecutor getClient(String clientTag) {
        HttpExecutor client = clients.get(clientTag);
        if (client == null) {
            client = new HttpExecutor(createClient(), clientTag);
            clients.put(clientTag, client);
        }
        return client;
    }

    private static DefaultHttpClient createClient() {
        HttpParams httpParams = new BasicHttpParams();
        // set max connection
        ConnManagerParams.setMaxTotalConnections(httpParams, MAX_TOTAL_CONNECTIONS);
        ConnManagerParams.setTimeout(httpParams, CONN_MANAGER_TIMEOUT);
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);
        HttpClientParams.setRedirecting(httpParams, true);
        HttpProtocolParams.setUserAgent(httpParams, "Android client");
        HttpConnectionParams.setTcpNoDelay(httpParams, true);
        HttpConnectionParams.setSocketBufferSize(httpParams, BUFFER_SIZE);

        // Registers http on port 80 and https on port 443, the latter using the default
        // SSLSocketFactory with the browser-compatible hostname verifier. If the https setup
        // throws, the exception is swallowed and only http is registered.
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            Scheme httpsScheme = new Scheme("https", sf, 443);
            schemeRegistry.register(httpsScheme);
        } catch (Exception e) {
        }
        ClientConnectionManager manager = new ThreadSafeClientConnManager(
                httpParams, schemeRegistry);
        DefaultHttpClient httpclient = new DefaultHttpClient(manager, httpParams);
        httpclient.setHttpRequestRetryHandler(new HttpRetryHandler());
        httpclient.setKeepAliveStrategy(new KeepAliveStrategy());
        return httpclient;
    }

    private HttpClientFactory() {
    }

    /**
     * Executors are shut down before the map is cleared, so no cached client is dropped without
     * being closed.
     */
    public static void closeAll() {
        Iterator<String> keys = clients.keySet().iterator();
        while (keys.hasNext()) {
            HttpExecutor client = clients.get(keys.next());
            client.shutdown();
        }
        clients.clear();
    }

    /**
     * HTTPS所使用的socketFactory
     */
    static class TrustAllSocketFactory extends SSLSocketFactory {
        /**
         * The TLS context is created in a field initializer, so any NoSuchAlgorithmException it
         * throws is covered by the constructor's throws clause.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public TrustAllSocketFactory(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            // The context gets only this TrustAllManager, with no key managers and the default
            // random source. Both createSocket overrides take their sockets from that context
            // instead of from the parent factory.
            TrustManager tm = new TrustAllManager(this);
            sslContext.init(null, new TrustManager[]{tm}, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose) throws IOException, UnknownHostException {
            return sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }

}
