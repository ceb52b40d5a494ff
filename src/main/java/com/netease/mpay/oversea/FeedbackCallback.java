/*
 * Callback interface with a single failure notice for a feedback request.
 */
package com.netease.mpay.oversea;

public interface FeedbackCallback {
    void onFailure();
}
