/*
 * Adapts ApiLoginTask to the DMM channel; the superclass builds and sends the request, so these
 * constructors only pick its arguments. The short form forwards null for bindUid and bindToken.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.task.handlers.callback.LoginCallback;

/**
 * Signs the DMM user in at the SDK's server.
 */
public class DmmLoginTask extends ApiLoginTask {
    public DmmLoginTask(Activity activity, String gameId, String token, ActionType action, String lastUid, LoginCallback callback) {
        this(activity, gameId, token, null, null, action, lastUid, callback);
    }

    public DmmLoginTask(Activity activity, String gameId, String token, String bindUid, String bindToken, ActionType action,
                        String lastUid, LoginCallback callback) {
        // The channel is fixed to DMM here, so callers cannot route this task to another channel.
        super(activity, gameId, ChannelType.DMM, token, bindUid, bindToken, action, lastUid, callback);
    }
}
