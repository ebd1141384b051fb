// Stand-in for the cocos2d-android game engine under the obfuscated names Quiz23 uses: a timed action (a.f.f) that only lasts its time.
package org.cocos2d.a.f;

public class f extends org.cocos2d.a.a {
	private f(float duration) {
		super(duration);
	}

	public static f e(float duration) {
		return new f(duration);
	}
}
