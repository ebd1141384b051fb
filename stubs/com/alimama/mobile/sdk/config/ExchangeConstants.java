// Stand-in for the Alimama MMU ad SDK: its global settings (the flow-test listener the app sets).
package com.alimama.mobile.sdk.config;

import com.alimama.mobile.sdk.lab.AlimmFlowTest;

public class ExchangeConstants {
	public static AlimmFlowTest alimmFlowTest;
}
