/*
 * Callback interface for binding: it reports the bound user on success, or a code and a reason on
 * failure.
 */
package com.netease.mpay.oversea;

public interface MpayBindCallback {
    void onBindSuccess(User user);

    void onFailure(int code, String reason);
}
