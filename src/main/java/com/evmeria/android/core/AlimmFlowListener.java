/*
 * Receives the four flow callbacks of the AlimmFlowTest base and writes each payload to MMLog
 * behind a "#### " prefix; report arrays go through Arrays.toString so their elements are printed
 * instead of the array identity.
 */
package com.evmeria.android.core;

import com.alimama.mobile.sdk.config.system.MMLog;
import com.alimama.mobile.sdk.lab.AlimmFlowTest;

import java.util.Arrays;

class AlimmFlowListener extends AlimmFlowTest {
	final MyApplication app;
	AlimmFlowListener(MyApplication myapplication) {
		app = myapplication;
	}

	@Override
	public void onConfigDataReady(Object arg0) {
		MMLog.i((new StringBuilder("#### ")).append(arg0).toString());
	}

	@Override
	public void onRequestDataReady(Object arg0) {
		MMLog.i((new StringBuilder("#### ")).append(arg0).toString());
	}

	@Override
	public void onResponseDataReady(Object arg0) {
		MMLog.i((new StringBuilder("#### ")).append(arg0).toString());
	}

	@Override
	public void onReportDataReady(String arg0[]) {
		MMLog.i((new StringBuilder("#### ")).append(Arrays.toString(arg0)).toString());
	}
}
