// Stand-in for the cocos2d-android game engine under the obfuscated names Quiz23 uses: a scene (f.d), the root node that the director runs.
package org.cocos2d.f;

public class d extends org.cocos2d.h.e {
	public static d a() {
		return new d();
	}
}
