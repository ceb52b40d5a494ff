/*
 * Callback interface for the login flow: failure, dialog finish, login success and user logout.
 */
package com.netease.mpay.oversea;

public interface MpayLoginCallback {
    void onFailure(int code, String reason);

    void onDialogFinish(User user);

    void onLoginSuccess(User user);

    void onUserLogout();
}
