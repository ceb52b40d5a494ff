/*
 * Adapts ApiLoginTask to Twitter sign-in, with the token secret as the credential. Two callbacks
 * are taken: callback only supplies the action, and taskCallback is the one given to the
 * superclass.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.task.handlers.callback.LoginCallback;

/**
 * Signs the Twitter user of the token secret in at the SDK's server.
 */
public class TwitterLoginTask extends ApiLoginTask {
    public TwitterLoginTask(Activity activity, String gameId, String secret, String lastUid, LoginCallback taskCallback, LoginCallback callback) {
        this(activity, gameId, secret, lastUid, null, null, taskCallback, callback);
    }

    public TwitterLoginTask(Activity activity, String gameId, String secret, String lastUid, String bindUid, String bindToken,
                            LoginCallback taskCallback, LoginCallback callback) {
        super(activity, gameId, ChannelType.TWITTER, secret, bindUid, bindToken, callback.getAction(), lastUid, taskCallback);
    }
}
