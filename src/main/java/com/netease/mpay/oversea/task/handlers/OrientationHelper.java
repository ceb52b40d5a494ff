/*
 * Forces sensor landscape from attach until release, then restores the orientation that was
 * requested before attach.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Holds a landscape build's screen in landscape while a page is up, and gives the orientation back.
 */
public class OrientationHelper {
    private Activity activity;
    private final int previous;

    private OrientationHelper(Activity activity) {
        this.activity = activity;
        // Saved before the change so release can restore it.
        previous = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public static OrientationHelper attach(Activity activity) {
        return new OrientationHelper(activity);
    }

    public void release() {
        if (activity != null) {
            activity.setRequestedOrientation(previous);
            // Cleared so later release calls do nothing and the activity is no longer held.
            activity = null;
        }
    }
}
