/*
 * Callbacks a login handler gives its host: turning the loading state on and off, plus the
 * activity's lifecycle events and forwarded activity results.
 */
package com.netease.mpay.oversea.task.handlers;

import android.content.Intent;

/**
 * Follows a login handler's loading state and lifecycle.
 */
public interface HandlerListener {
    void setLoading(boolean enable);

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();

    void onPause();
}
