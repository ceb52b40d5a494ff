/*
 * Callback interface for unbinding: it reports the resulting user on success, or a code and a
 * reason on failure.
 */
package com.netease.mpay.oversea;

public interface UnBindCallback {
    void onUnBindSuccess(User user);

    void onFailure(int code, String reason);
}
