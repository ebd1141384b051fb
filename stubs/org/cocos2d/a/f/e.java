// Stand-in for the cocos2d-android game engine under the obfuscated names Quiz23 uses: a timed action (a.f.e) that only lasts its time.
package org.cocos2d.a.f;

public class e extends org.cocos2d.a.a {
	private e(float duration) {
		super(duration);
	}

	public static e e(float duration) {
		return new e(duration);
	}
}
