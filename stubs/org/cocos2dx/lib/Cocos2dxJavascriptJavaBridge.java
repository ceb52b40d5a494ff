/*
 * Stand-in for the cocos2d-x JavaScript bridge (the game's JS engine, not rebuilt): evalString
 * logs each script it is given under its own tag, where the game's JS would run it.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    /**
     * This stub only logs the script, unlike cocos2d-x, where evalString is a native method that
     * runs the script and returns an int.
     */
    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
