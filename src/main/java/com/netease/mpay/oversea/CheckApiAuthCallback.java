/*
 * Callback interface reporting, for a channel type, whether that channel's stored authorization
 * still holds.
 */
package com.netease.mpay.oversea;

/**
 * Receives whether a channel's stored authorization is still valid (see
 * ThirdPartyAuthHandler.checkAuthValid).
 */
public interface CheckApiAuthCallback {
    void onResult(int type, boolean valid);
}
