// Stand-in for the Alimama MMU ad SDK: the listener of its request flow (this stand-in makes no requests, so never calls it).
package com.alimama.mobile.sdk.lab;

public abstract class AlimmFlowTest {
	public abstract void onConfigDataReady(Object config);

	public abstract void onRequestDataReady(Object request);

	public abstract void onResponseDataReady(Object response);

	public abstract void onReportDataReady(String[] report);
}
