// Stand-in for the cocos2d-android game engine under the obfuscated names Quiz23 uses: a sequence (a.f.w), its actions one after another.
package org.cocos2d.a.f;

public class w extends org.cocos2d.a.a {
	public final org.cocos2d.a.a[] actions;

	private w(float duration, org.cocos2d.a.a[] actions) {
		super(duration);
		this.actions = actions;
	}

	public static w a(org.cocos2d.a.a... actions) {
		float duration = 0;
		for (org.cocos2d.a.a action : actions) {
			duration += action.duration;
		}
		return new w(duration, actions);
	}
}
