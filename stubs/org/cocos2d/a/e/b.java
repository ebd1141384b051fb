// Stand-in for the cocos2d-android game engine under the obfuscated names Quiz23 uses: an instant call (a.e.b) of the named method on a target, given the node that runs it.
package org.cocos2d.a.e;

public class b extends org.cocos2d.a.a {
	public final Object target;
	public final String selector;

	private b(Object target, String selector) {
		super(0);
		this.target = target;
		this.selector = selector;
	}

	public static b b(Object target, String selector) {
		return new b(target, selector);
	}
}
