// Stand-in for the cocos2d-android game engine under the obfuscated names Quiz23 uses: a layer (f.b), a node that may take touches.
package org.cocos2d.f;

import android.view.MotionEvent;

public class b extends org.cocos2d.h.e {
	private boolean touchEnabled;

	protected b() {
	}

	/** Turns touch handling on or off. */
	public void b(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	/** A touch began; true when the layer took it. A plain layer ignores it. */
	public boolean a(MotionEvent event) {
		return false;
	}
}
