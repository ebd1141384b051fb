/*
 * Runnable that builds a StatsReporter and reports with the Splash application context and the
 * shared HTTP client from MyApplication.
 */
package com.pelsania.shizi;

import com.evmeria.android.common.stats.StatsReporter;
import com.evmeria.android.core.MyApplication;

class SplashStatsRunnable implements Runnable {
	final Splash splash;

	SplashStatsRunnable(Splash splash) {
		this.splash = splash;
	}

	@Override
	public void run() {
		StatsReporter reporter = new StatsReporter();
		reporter.report(splash.getApplicationContext(),
				MyApplication.getInstance().getHttpClient());
	}
}
