/*
 * Sends GET and form POST requests through one AppHttpClient kept in a static volatile field and
 * turns the responses into bytes or UTF-8 strings. requestString and fetchBytes go through
 * doRequest, which builds the request with createGet or createPost and hands it to requestBytes;
 * that calls execute and then reads the body, unzipping it when the entity declares gzip. A
 * failure inside execute aborts the request and swaps in a newly built client under the class
 * lock, so later calls use the new client.
 */
package com.evmeria.android.core;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * HTTP helper holding one shared client; the client's proxy is taken from
 * the current network when it is created.
 */
public class HttpHelper {
	
	private static final int retryCount = 2;
	
	private static HttpHelper instance = null;

	private static volatile AppHttpClient client = null;
	
	private static final String USER_AGENT = "Mozilla/5.0 AppleWebKit/530.17(KHTML,like Gecko) Version/4.0 Mobile Safari/530.17";

	/**
	 * Each construction assigns a new client to the static field that every instance shares.
	 */
	public HttpHelper() {
		client = newClient();
	}
	
	/**
	 * Creates the instance on the first call and returns that same one afterward.
	 */
	public static HttpHelper getInstance(){
		if(instance == null){
			instance = new HttpHelper();
		}
		return instance;
	}
	
	/**
	 * Holds the same class lock that execute takes, so the two never replace the client at the
	 * same moment; if close throws, newClient is not reached and the field keeps the old client.
	 */
	public void resetClient(){
		synchronized(HttpHelper.class){
			try {
				client.close();
				client = newClient();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public  HttpResponse execute(HttpRequestBase request) throws Exception {
		// After a failure the client is rebuilt only if it is still the one this request used, so
		// one that another thread rebuilt meanwhile is kept.
		final AppHttpClient used = client;
		try {
			// Expired pooled connections are dropped before each request so one of them is not
			// picked up for this call.
			used.getConnectionManager().closeExpiredConnections();
			return  used.execute(request);
		} catch (Exception e) {
			e.printStackTrace();
			// Aborting stops the request and frees the connection it held before the client is
			// swapped.
			request.abort();
			synchronized (HttpHelper.class){
				if(client == used){
					client.close();
					client = newClient();
				}
			}
			// The original exception still reaches the caller after the rebuild.
			throw e;
		} 
	}
	
	/**
	 * Wraps the stream only when the Content-Encoding value contains "gzip" (so "x-gzip" matches
	 * too); a null stream, a missing header or a header without a value all return the raw stream.
	 * The GZIPInputStream constructor reads the gzip header at once, so a body that is not gzip
	 * throws IOException here.
	 */
	public static InputStream getContentStream(HttpEntity entity)
			throws IOException {

		final InputStream wrappedStream = entity.getContent();
		if (wrappedStream == null) {
			return wrappedStream;
		}

		final Header contentEncoding = entity.getContentEncoding();
		if (contentEncoding == null) {
			return wrappedStream;
		}

		final String encoding = contentEncoding.getValue();
		if (encoding == null) {
			return wrappedStream;
		}

		return encoding.contains("gzip") ? new GZIPInputStream(wrappedStream)
				: wrappedStream;
	}

	/**
	 * Returns the whole body on status 200 and null when execute gives no response. Any other
	 * status consumes the body and throws IOException with the code in the message, so a 404
	 * throws "statuCode:404".
	 */
	public byte[] requestBytes(HttpRequestBase req, String tag)
			throws IOException, Exception {
		
		HttpResponse response = execute(req);
		if (response == null) {
			return null;
		}

		final int statusCode = response.getStatusLine().getStatusCode();
		switch (statusCode) {
		case HttpStatus.SC_OK:
			InputStream in = getContentStream(response.getEntity());
			byte[] suckedBytes = null;
			byte[] buf = new byte[4096]; // 4K
			// Both branches copy 4096-byte chunks into a growing buffer until read returns -1 and
			// then close the stream; they differ only in the wrapper they read through.
			if (in instanceof GZIPInputStream) {
				GZIPInputStream gin = (GZIPInputStream) in;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int read = 0;
				while ((read = gin.read(buf, 0, 4096)) != -1)
					baos.write(buf, 0, read);
				suckedBytes = baos.toByteArray();
				baos.close();
				gin.close();
			} else {
				DataInputStream ddIn = new DataInputStream(in);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int read = 0;
				while ((read = ddIn.read(buf)) != -1)
					baos.write(buf, 0, read);
				suckedBytes = baos.toByteArray();
				baos.close();
				ddIn.close();
			}
			return suckedBytes;
		// These four codes follow exactly the same path as the default case.
		case HttpStatus.SC_BAD_REQUEST:
		case HttpStatus.SC_UNAUTHORIZED:
		case HttpStatus.SC_NOT_FOUND:
		case HttpStatus.SC_INTERNAL_SERVER_ERROR:
			response.getEntity().consumeContent();
			throw new IOException("statuCode:" + statusCode);
		default:
			response.getEntity().consumeContent();
			throw new IOException("statuCode:" + statusCode);
		}
	}

	public HttpGet createGet(String url){
		HttpGet get = new HttpGet(url);
		// Asking for gzip lets the server compress the body; getContentStream undoes that on the
		// way back.
		get.addHeader("Accept-Encoding", "gzip");
		return  get;
	}
	
	/**
	 * Builds a UTF-8 form body from the pairs whose value is not null, so with no pairs the body
	 * is empty. Java always supports UTF-8, so the catch is not expected to run.
	 */
	public HttpPost createPost(String url ,NameValuePair...nvps){
		HttpPost post = new HttpPost(url);
		try{
			List<NameValuePair> params = nonNullParams(nvps);
			HttpEntity entity = new UrlEncodedFormEntity(params,"UTF-8");
			post.setEntity(entity);
		}catch(UnsupportedEncodingException e){
			throw new IllegalArgumentException("Unable to encode http parameters.");
		}
		return post;
	}
	
	/**
     * Do a HTTP_POST or GET; the post data, tag and retry count are not used.
     */
    private byte[] doRequest(String url, boolean usePostMethod,
            Map<String, String> postData, String requestTag,final int retryCount)
            throws IOException, Exception {
        // A POST from here carries no form fields, since createPost receives only the url.
        if(usePostMethod){
        	return requestBytes(createPost(url), null);
        }else{
        	return requestBytes(createGet(url), null);
        }
    }
    
	/**
	 * Returns null for a null or empty url and for a null or zero-length body, so these cases look
	 * the same to the caller; network failures and non-200 statuses propagate as exceptions.
	 */
	public String requestString(String url, boolean usePostMethod,
            String requestTag) throws IOException, Exception {
        String result = null;
        if (!TextUtils.isEmpty(url)) {
            byte[] resultBytes = doRequest(url, usePostMethod, null,
                    requestTag, retryCount);
            if (resultBytes != null && resultBytes.length != 0) {
                result = new String(resultBytes,"UTF-8");
            }
        }
        return result;
    }
	
	
	/**
	 * Always uses GET and, unlike requestString, turns every exception into null, so null means
	 * either failure or an empty body. The instance lock lets only one fetchBytes run at a time
	 * per helper but does not hold back requestString.
	 */
	public synchronized byte[] fetchBytes(final String url) {

		byte[] bytes;
		try {
			bytes = doRequest(url, false, null,
                    null, retryCount);
			if(bytes != null && bytes.length != 0){
				return bytes;
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}
	
	/**
	 * Drops pairs whose value is null so absent optional fields are left out of the form; a null
	 * pair itself would throw NullPointerException at getValue.
	 */
	private List<NameValuePair> nonNullParams(NameValuePair ... params){
		List<NameValuePair> realParams = new ArrayList<NameValuePair>();
		for(NameValuePair pair: params){
			if(pair.getValue() != null){
				realParams.add(pair);
			}
		}
		return realParams;
	}
	
	/**
	 * The default-proxy parameter is set only when getProxyHost finds one; otherwise the client
	 * connects directly.
	 */
	private static final AppHttpClient newClient(){
		final AppHttpClient c = AppHttpClient.newInstance(USER_AGENT);
		HttpHost proxy = MyApplication.getProxyHost();
		if(proxy != null){
			c.getParams().setParameter("http.route.default-proxy", proxy);
		}
		return c;
	}
}
