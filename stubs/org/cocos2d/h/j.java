// Stand-in for the cocos2d-android game engine under the obfuscated names Quiz23 uses: a sprite (h.j), drawn from a bitmap or a sprite frame.
package org.cocos2d.h;

import android.graphics.Bitmap;

public class j extends e {
	private final Bitmap bitmap;
	private final org.cocos2d.i.g frame;

	private j(Bitmap bitmap, org.cocos2d.i.g frame) {
		this.bitmap = bitmap;
		this.frame = frame;
	}

	public static j a(Bitmap bitmap) {
		return new j(bitmap, null);
	}

	public static j b(org.cocos2d.i.g frame) {
		return new j(null, frame);
	}
}
