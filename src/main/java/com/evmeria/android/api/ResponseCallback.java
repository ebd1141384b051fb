/*
 * A JSON callback whose isSuccess is true only when a result exists and its retcode is the string
 * "0"; a missing result counts as failure.
 */
package com.evmeria.android.api;

import com.evmeria.android.utils.JsonCallback;

/**
 * 接口返回的回调，retcode为"0"表示成功
 */
public class ResponseCallback extends JsonCallback {

	public boolean isSuccess() {
		return getResult() != null && "0".equals(getResult().getString("retcode"));
	}
}
