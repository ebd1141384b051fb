// Stand-in for the cocos2d-android game engine under the obfuscated names Quiz23 uses: a scaling (a.f.v) to a scale over a time.
package org.cocos2d.a.f;

public class v extends org.cocos2d.a.a {
	public final float scale;

	private v(float duration, float scale) {
		super(duration);
		this.scale = scale;
	}

	public static v c(float duration, float scale) {
		return new v(duration, scale);
	}
}
