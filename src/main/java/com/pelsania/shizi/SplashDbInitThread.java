/*
 * Background thread that calls DBManager.getInstances() so that call runs off the UI thread; any
 * exception is only printed.
 */
package com.pelsania.shizi;

import com.pelsania.shizi.db.DBManager;

class SplashDbInitThread extends Thread {
	final Splash splash;

	SplashDbInitThread(Splash splash) {
		super();
		this.splash = splash;
	}

	@Override
	public void run() {
		try {
			DBManager.getInstances();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
