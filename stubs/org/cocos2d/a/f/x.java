// Stand-in for the cocos2d-android game engine under the obfuscated names Quiz23 uses: a spawn (a.f.x), its actions all at once.
package org.cocos2d.a.f;

public class x extends org.cocos2d.a.a {
	public final org.cocos2d.a.a[] actions;

	private x(float duration, org.cocos2d.a.a[] actions) {
		super(duration);
		this.actions = actions;
	}

	public static x a(org.cocos2d.a.a... actions) {
		float duration = 0;
		for (org.cocos2d.a.a action : actions) {
			duration = Math.max(duration, action.duration);
		}
		return new x(duration, actions);
	}
}
