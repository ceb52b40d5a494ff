/*
 * Callback interface for reading a channel's stored authorization. It reports the channel type and
 * open id, or a failure code and a reason.
 */
package com.netease.mpay.oversea;

/**
 * Receives a channel's stored authorization (see ThirdPartyAuthHandler.getCredentials).
 */
public interface SyncApiAuthCallback {
    void onSuccess(int type, String openId);

    void onFailure(int code, String reason);
}
