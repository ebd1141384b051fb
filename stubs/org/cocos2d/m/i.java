// Stand-in for the cocos2d-android game engine under the obfuscated names Quiz23 uses: a size (m.i) with width in a and height in b.
package org.cocos2d.m;

public class i {
	public final float a;
	public final float b;

	public i(float width, float height) {
		a = width;
		b = height;
	}
}
