/*
 * Each provider subclass implements login and ends it through the ThirdApiListener it is given;
 * cancel and logout are empty here, so overriding them is optional.
 */
package com.netease.mpay.oversea.thirdapi;

import android.app.Activity;

import com.netease.mpay.oversea.task.handlers.BaseLoginHandler;

/**
 * One third-party sign-in provider as the login handlers use it.
 */
public abstract class ThirdApi {
    /**
     * Signs in; update asks the provider to reuse the session it already holds.
     */
    public abstract void login(Activity activity, BaseLoginHandler handler, boolean update, ThirdApiListener listener);

    public void cancel() {
    }

    public void logout() {
    }
}
