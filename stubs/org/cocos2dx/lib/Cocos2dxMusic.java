/*
 * Stand-in for the cocos2d-x engine's background-music player. The engine and its native alarm game can't be
 * had, so no game music is ever started; end() has nothing to stop.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxMusic {

    public Cocos2dxMusic(Context context) {
    }

    public void end() {
    }
}
