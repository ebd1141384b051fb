// Stand-in for the cocos2d-android game engine under the obfuscated names Quiz23 uses: a point (m.g) with x in a and y in b.
package org.cocos2d.m;

public class g {
	public final float a;
	public final float b;

	private g(float x, float y) {
		a = x;
		b = y;
	}

	public static g b(float x, float y) {
		return new g(x, y);
	}
}
