// Stand-in for the cocos2d-android game engine under the obfuscated names Quiz23 uses: a move (a.f.m) to a point over a time.
package org.cocos2d.a.f;

public class m extends org.cocos2d.a.a {
	public final org.cocos2d.m.g target;

	private m(float duration, org.cocos2d.m.g target) {
		super(duration);
		this.target = target;
	}

	public static m c(float duration, org.cocos2d.m.g target) {
		return new m(duration, target);
	}
}
