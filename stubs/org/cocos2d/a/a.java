// Stand-in for the cocos2d-android game engine under the obfuscated names Quiz23 uses: an action (a.a), the base of every action a node runs, lasting a given time.
package org.cocos2d.a;

public class a {
	public final float duration;

	protected a(float duration) {
		this.duration = duration;
	}
}
