/*
 * Declares the lifecycle, result, permission, back-press and configuration hooks that a screen
 * implements. Each one is abstract, so a subclass must supply every hook, even as an empty body.
 * onActivityResult and onRequestPermissionsResult take the same arguments as the Activity methods
 * of those names.
 */
package com.netease.mpay.oversea.task.handlers;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * A screen's logic; MpayActivity forwards its host activity's lifecycle here.
 */
public abstract class AbstractHandler {
    public abstract boolean onBackPressed();

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onStart();

    public abstract void onRestart();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onConfigurationChanged(Configuration newConfig);
}
