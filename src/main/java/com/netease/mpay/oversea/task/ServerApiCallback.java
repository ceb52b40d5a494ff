/*
 * Base for the answer of a FetchUrl call: onSuccess gets the parsed object, and failures enter
 * through onServerFailure.
 */
package com.netease.mpay.oversea.task;

import com.netease.mpay.oversea.task.modules.ApiError;

/**
 * The answer of a server call, on the main thread.
 */
public abstract class ServerApiCallback {
    public abstract void onSuccess(Object response);

    public abstract void onFailure(int httpStatusCode, ApiError error);

    /**
     * Every failed call arrives here; ApiCallback sorts it by the error's code.
     */
    public void onServerFailure(int httpStatusCode, ApiError error) {
        // The default passes straight to onFailure; a subclass may override this to handle some
        // codes first.
        onFailure(httpStatusCode, error);
    }
}
