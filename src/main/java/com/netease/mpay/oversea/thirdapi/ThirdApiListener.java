/*
 * Passed to ThirdApi.login to hear how a provider's sign-in ended.
 */
package com.netease.mpay.oversea.thirdapi;

/**
 * Receives the end of a third-party sign-in: the two provider tokens, or the failure.
 */
public interface ThirdApiListener {
    void onSuccess(String token, String secret);

    void onFailure(AuthResult result);
}
