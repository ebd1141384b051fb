// Stand-in for the cocos2d-android game engine under the obfuscated names Quiz23 uses: the sprite frame cache (h.n), one frame per name.
package org.cocos2d.h;

import java.util.HashMap;
import java.util.Map;

public class n {
	private static final n shared = new n();
	private final Map<String, org.cocos2d.i.g> frames = new HashMap<String, org.cocos2d.i.g>();

	public static n a() {
		return shared;
	}

	/** The frame of the given image name, made on first use. */
	public synchronized org.cocos2d.i.g a(String name) {
		org.cocos2d.i.g frame = frames.get(name);
		if (frame == null) {
			frame = new org.cocos2d.i.g(name);
			frames.put(name, frame);
		}
		return frame;
	}
}
