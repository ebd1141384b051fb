/*
 * Holds the splash screen for one second, then opens MenuActivity and finishes the splash; an
 * interrupted sleep only shortens the wait.
 */
package com.pelsania.shizi;

import android.content.Intent;

class ShortcutStartThread extends Thread {
	final Splash splash;

	ShortcutStartThread(Splash splash) {
		super();
		this.splash = splash;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		splash.startActivity(new Intent(splash, MenuActivity.class));
		splash.finish();
	}
}
