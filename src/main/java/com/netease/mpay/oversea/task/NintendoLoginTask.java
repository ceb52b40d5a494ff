/*
 * Adapts ApiLoginTask to Nintendo Account sign-in, with the channel chosen by the caller. The
 * short form passes null bind values and false for notLogin; the superclass builds and sends the
 * request.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.task.handlers.callback.LoginCallback;

/**
 * Signs the Nintendo Account user in at the SDK's server.
 */
public class NintendoLoginTask extends ApiLoginTask {
    public NintendoLoginTask(Activity activity, String gameId, String token, ChannelType channel, ActionType action, String lastUid, LoginCallback callback) {
        this(activity, gameId, token, channel, null, null, action, lastUid, false, callback);
    }

    /**
     * notLogin: the action is other than a plain login.
     */
    public NintendoLoginTask(Activity activity, String gameId, String token, ChannelType channel, String bindUid, String bindToken,
                         ActionType action, String lastUid, boolean notLogin, LoginCallback callback) {
        // The channel is forwarded as given, not fixed, so the caller's choice decides the channel
        // the task uses.
        super(activity, gameId, channel, token, bindUid, bindToken, action, lastUid, callback);
    }
}
