/*
 * Base class for server callbacks of calls made for an account. It keeps the activity, game id and
 * action for subclasses, and onServerFailure sorts each failure into one of the abstract handlers
 * or onFailure.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.storage.AccountStore;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;
import com.netease.mpay.oversea.tools.Logging;

/**
 * The answer of a call made for the signed-in account. A failure is sorted by its code: an
 * expired login or an invalid account first clears the stored account's token.
 */
public abstract class ApiCallback extends ServerApiCallback {
    protected final Activity activity;
    protected final String appId;
    protected final ActionType actionType;

    public ApiCallback(Activity activity, String appId, ActionType actionType) {
        this.activity = activity;
        this.appId = appId;
        this.actionType = actionType;
    }

    public abstract void onLoginExpired(ApiError reason);

    public abstract void onAccountInvalid(ApiError reason);

    public abstract void onReLogin(String appUnion, LoginResponse loginResponse);

    public abstract void onServerError(int errorCode, ApiError reason);

    @Override
    public void onServerFailure(int httpStatusCode, ApiError error) {
        Logging.log(actionType + " failed: " + httpStatusCode + " " + error.code + " " + error.reason);
        // The account check runs before the status check, so an invalid-account code is handled as
        // such even on a 5xx response. The stored token is dropped before any handler runs, so
        // every handler sees the account already signed out.
        if (ErrorCodeUtils.isAccountInvalid(error.code)) {
            new AccountStore(activity, appId).getAccountDao().dropToken();
            if (error.code == ErrorCodeUtils.LOGIN_EXPIRED) {
                onLoginExpired(error);
            } else {
                onAccountInvalid(error);
            }
        } else if (httpStatusCode >= 500) {
            onServerError(error.code, error);
        } else {
            onFailure(error.code, error);
        }
    }
}
