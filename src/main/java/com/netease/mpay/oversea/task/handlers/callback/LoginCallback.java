/*
 * Declares the steps a login handler takes through a login, and the hooks through which login
 * tasks report the server's answer, a refusal or a network failure.
 */
package com.netease.mpay.oversea.task.handlers.callback;

import com.netease.mpay.oversea.task.ActionType;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;

import java.util.HashMap;

/**
 * A login handler's way through a login: the login tasks report the server's answer here.
 */
public interface LoginCallback {
    ActionType getAction();

    void start();

    /**
     * The sign-in or the server refused the login.
     */
    void onApiFailed(int code, ApiError error);

    /**
     * The server no longer knows the account or its token.
     */
    void onLoginError(ApiError error);

    void onLoginResult(String responseName, LoginResponse response, boolean isGuest);

    /**
     * The request did not get through; the player may retry.
     */
    void onRequestFailed(ApiError error);

    /**
     * Extra request fields of this login: the action it runs as.
     */
    default HashMap<String, String> getLoginParams() {
        HashMap<String, String> params = new HashMap<>();
        // String.valueOf turns a null action into the text "null"; otherwise the value is the
        // enum's toString.
        params.put("action", String.valueOf(getAction()));
        return params;
    }

    /**
     * What a login task reports to.
     */
    default LoginCallback getTaskCallback() {
        // Returns the handler itself, so tasks report straight to it unless an implementation
        // sends the reports elsewhere.
        return this;
    }
}
