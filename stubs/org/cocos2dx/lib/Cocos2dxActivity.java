/*
 * Stand-in for the cocos2d-x engine's host activity (a game engine, not rebuilt): there is no GL
 * thread here, so runOnGLThread runs each task on the UI thread, in order.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    /**
     * The task runs on the UI thread in this stub, unlike cocos2d-x, which queues it on its GL
     * surface view's render thread.
     */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
