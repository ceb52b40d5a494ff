/*
 * Callback interface telling the caller whether an automatic login should be attempted.
 */
package com.netease.mpay.oversea;

public interface CheckAutoLoginCallback {
    void shouldAutoLogin(boolean shouldAutoLogin);
}
