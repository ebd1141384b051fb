// Stand-in for the cocos2d-android game engine under the obfuscated names Quiz23 uses: a blink (a.f.d), a number of blinks over a time.
package org.cocos2d.a.f;

public class d extends org.cocos2d.a.a {
	public final int blinks;

	private d(float duration, int blinks) {
		super(duration);
		this.blinks = blinks;
	}

	public static d a(float duration, int blinks) {
		return new d(duration, blinks);
	}
}
