// Stand-in for the cocos2d-android game engine under the obfuscated names Quiz23 uses: a sprite frame (i.g), named by its image.
package org.cocos2d.i;

public class g {
	public final String name;

	public g(String name) {
		this.name = name;
	}
}
