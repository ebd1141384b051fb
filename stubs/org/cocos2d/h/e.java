// Stand-in for the cocos2d-android game engine under the obfuscated names Quiz23 uses: a node (h.e), the base of layers, scenes and sprites: children, actions, position, scale.
package org.cocos2d.h;

import java.util.ArrayList;
import java.util.List;

public class e {
	protected final List<e> children = new ArrayList<e>();
	protected final List<org.cocos2d.a.a> actions = new ArrayList<org.cocos2d.a.a>();
	protected org.cocos2d.m.g position = org.cocos2d.m.g.b(0, 0);
	protected float scale = 1f;

	/** Adds a child. */
	public void b(e child) {
		children.add(child);
	}

	/** Removes a child; with cleanup its actions stop. */
	public void a(e child, boolean cleanup) {
		children.remove(child);
		if (cleanup) {
			child.actions.clear();
		}
	}

	/** Runs an action on this node. */
	public void a(org.cocos2d.a.a action) {
		actions.add(action);
	}

	/** Sets the position. */
	public void c(org.cocos2d.m.g position) {
		this.position = position;
	}

	/** Sets the scale. */
	public void f(float scale) {
		this.scale = scale;
	}
}
