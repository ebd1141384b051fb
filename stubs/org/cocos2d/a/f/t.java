// Stand-in for the cocos2d-android game engine under the obfuscated names Quiz23 uses: a rotation (a.f.t) by an angle in degrees over a time.
package org.cocos2d.a.f;

public class t extends org.cocos2d.a.a {
	public final float angle;

	private t(float duration, float angle) {
		super(duration);
		this.angle = angle;
	}

	public static t a(float duration, float angle) {
		return new t(duration, angle);
	}
}
