/*
 * Ends a screen in a fixed order: unregister its callback, deliver a Result to it, then finish the
 * activity unless it is already finishing. Success hands the login response to LoginResultHandler.
 * Failure reports the error to an MpayLoginCallback. Exit turns any end without an account into a
 * 1002 failure. EmptyResult delivers nothing.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.mpay.oversea.MpayLoginCallback;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.task.ActionType;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;

/**
 * Hands the end of a screen to the callback that waits for it, then closes the screen.
 */
public class ResultDispatcher {
    private final Activity activity;

    public ResultDispatcher(Activity activity) {
        this.activity = activity;
    }

    public void dispatch(Result result, Object callback) {
        // The callback is unregistered first and still gets the result directly afterwards.
        TransmissionData.unregister(callback);
        result.deliver(activity, callback);
        // The check avoids a second finish when the activity is already finishing.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * The answer of a screen started for result: nothing more to report.
     */
    public void dispatch(Intent data, Object callback) {
        // The Intent isn't read; only the unregistering and the finish take place.
        dispatch(new EmptyResult(), callback);
    }

    public abstract static class Result {
        /**
         * The callback may be of any type, and each subclass checks for the interface it needs.
         */
        abstract void deliver(Activity activity, Object callback);
    }

    /**
     * Signed in: the account is saved and reported (see LoginResultHandler).
     */
    public static class Success extends Result {
        final ActionType action;
        final LoginResponse response;

        public Success(ActionType action, String responseName, LoginResponse response) {
            this.action = action;
            this.response = response;
        }

        @Override
        void deliver(Activity activity, Object callback) {
            LoginResultHandler.onSuccess(activity, action, response, callback);
        }
    }

    /**
     * The action failed: the error's code and text.
     */
    public static class Failure extends Result {
        final ActionType action;
        final ApiError error;

        public Failure(ActionType action, ApiError error) {
            this.action = action;
            this.error = error;
        }

        @Override
        void deliver(Activity activity, Object callback) {
            // Callbacks of other types get nothing.
            if (callback instanceof MpayLoginCallback) {
                ((MpayLoginCallback) callback).onFailure(error.code, error.reason);
            }
        }
    }

    /**
     * The action ended without an account: 1002 with the error's text, or the cancel text.
     */
    public static class Exit extends Failure {
        public Exit(ActionType action, ApiError error) {
            super(action, error);
        }

        /**
         * With no error, deliver falls back to the cancel text.
         */
        public Exit(ActionType action) {
            this(action, null);
        }

        @Override
        void deliver(Activity activity, Object callback) {
            // Example: Exit(action), or an error with an empty reason, gives the cancel string;
            // Exit(action, new ApiError("x")) keeps "x". Either way the code becomes 1002 and the
            // error's own code is dropped.
            String reason = error == null || TextUtils.isEmpty(error.reason) ? activity.getString(R.string.netease_mpay_oversea__login_error_cancel) : error.reason;
            new Failure(action, new ApiError(1002, reason)).deliver(activity, callback);
        }
    }

    /**
     * Nothing to report.
     */
    public static class EmptyResult extends Result {
        @Override
        void deliver(Activity activity, Object callback) {
        }
    }
}
