// Stand-in for the cocos2d-android game engine under the obfuscated names Quiz23 uses: the director (h.c), a singleton that runs one scene.
package org.cocos2d.h;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class c {
	private static c shared;
	private int orientation;
	private boolean displayFps = true;
	private float animationInterval = 1f / 60;
	private org.cocos2d.f.d runningScene;

	public static synchronized c l() {
		if (shared == null) {
			shared = new c();
		}
		return shared;
	}

	/** Sets the device orientation. */
	public void d(int orientation) {
		this.orientation = orientation;
	}

	/** Shows or hides the frame rate. */
	public void b(boolean displayFps) {
		this.displayFps = displayFps;
	}

	/** Sets the seconds between frames. */
	public void b(float animationInterval) {
		this.animationInterval = animationInterval;
	}

	/** Runs the scene. */
	public void a(org.cocos2d.f.d scene) {
		runningScene = scene;
	}

	/** Ends the director: the running scene, if any, goes. */
	public void t() {
		runningScene = null;
	}

	/** The window size: the display's size in pixels. */
	public org.cocos2d.m.i m() {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return new org.cocos2d.m.i(metrics.widthPixels, metrics.heightPixels);
	}
}
