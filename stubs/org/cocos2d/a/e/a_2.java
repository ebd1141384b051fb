// Stand-in for the cocos2d-android game engine under the obfuscated names Quiz23 uses: an instant call (a.e.a_2) of the named method on a target.
package org.cocos2d.a.e;

public class a_2 extends org.cocos2d.a.a {
	public final Object target;
	public final String selector;

	private a_2(Object target, String selector) {
		super(0);
		this.target = target;
		this.selector = selector;
	}

	public static a_2 a(Object target, String selector) {
		return new a_2(target, selector);
	}
}
