// Stand-in for the cocos2d-android game engine under the obfuscated names Quiz23 uses: the engine's GL view (i.d); Quiz23 only declares a field of this type.
package org.cocos2d.i;

public class d {
}
