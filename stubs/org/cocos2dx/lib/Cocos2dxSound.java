/*
 * Stand-in for the cocos2d-x engine's sound-effect player. The engine and its native alarm game can't be had,
 * so no effect is ever loaded; end() has nothing to release.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxSound {

    public Cocos2dxSound(Context context) {
    }

    public void end() {
    }
}
