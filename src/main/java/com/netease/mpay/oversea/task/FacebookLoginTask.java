/*
 * Adapts ApiLoginTask to the Facebook channel; the superclass builds and sends the request, and
 * the constructors only pick its arguments. The short form passes null for both bind values.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.task.handlers.callback.LoginCallback;

/**
 * Signs the Facebook user in at the SDK's server.
 */
public class FacebookLoginTask extends ApiLoginTask {
    public FacebookLoginTask(Activity activity, String gameId, String token, String userId, ActionType action, String lastUid, LoginCallback callback) {
        this(activity, gameId, token, userId, null, null, action, lastUid, callback);
    }

    public FacebookLoginTask(Activity activity, String gameId, String token, String userId, String bindUid, String bindToken,
                             ActionType action, String lastUid, LoginCallback callback) {
        // The channel is fixed to FACEBOOK, so callers cannot route this task to another channel.
        super(activity, gameId, ChannelType.FACEBOOK, userId, bindUid, bindToken, action, lastUid, callback);
    }
}
