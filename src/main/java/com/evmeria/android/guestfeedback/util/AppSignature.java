package com.evmeria.android.guestfeedback.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;

import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.core.AppHttpClient;
import com.evmeria.android.core.MyApplication;
import com.evmeria.android.utils.ApiClient;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Signed calls of the API server for the guestbook, and the keys they rest on.
 */
public class AppSignature {

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}

	/**
	 * A call of that api with those params (may be null), signed as ApiClient signs its calls.
	 */
	public static HttpPost createPost(Context context, String method, Map<String, String> params) {
		HttpPost post = new HttpPost(MyApplication.apiUrl);
		post.setHeader("content_type", "text/xml");
		post.setEntity(new ByteArrayEntity(ApiClient.buildRequestBody(params, method)));
		return post;
	}

	/**
	 * Sends the post on a client of its own, so a response its caller leaves unread holds no
	 * connection of the shared pool.
	 */
	public static HttpResponse execute(HttpPost post, Context context) throws IOException {
		return AppHttpClient.newInstance(MyApplication.getInstance().userAgent).execute(post);
	}

	/**
	 * The AES key of the team's replies: the hash of the device id the calls carry.
	 */
	public static String getUserKey(Context context) {
		return Hasher.hash(MyApplication.getInstance().getDeviceId());
	}

	/**
	 * The hash of the app's signing certificate; "" when the package has none.
	 */
	public static String getSignature(Context context) {
		try {
			Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures;
			if (signatures == null || signatures.length == 0) {
				return "";
			}
			return Hasher.hash(signatures[0].toCharsString());
		} catch (NameNotFoundException e) {
			return "";
		}
	}
}
