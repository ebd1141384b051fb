/*
 * Runnable that MyApplication.showMessage posts to its main-thread handler; run shows the message
 * as a short toast through ToastUtils.
 */
package com.evmeria.android.core;

import android.widget.Toast;

import com.evmeria.android.common.util.ToastUtils;

class MainThreadToast implements Runnable{

	final MyApplication app;
	final CharSequence message;
	
	MainThreadToast(MyApplication app,CharSequence message){
		this.app = app;
		this.message = message;
	}
	
	@Override
	public void run() {
		ToastUtils.show(MyApplication.getInstance(), message, Toast.LENGTH_SHORT);
	}
	
}
