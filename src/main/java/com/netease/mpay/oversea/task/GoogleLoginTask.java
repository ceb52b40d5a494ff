/*
 * Adapts ApiLoginTask to the Google channel and adds the handler's extra login params to the
 * request it sends. The superclass is given null as the action.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import java.util.HashMap;

import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.task.handlers.callback.LoginCallback;

/**
 * Signs the Google user of the account token in at the SDK's server, with the handler's login params.
 */
public class GoogleLoginTask extends ApiLoginTask {
    public GoogleLoginTask(Activity activity, String gameId, String accountToken, HashMap<String, String> loginParams, String lastUid, LoginCallback callback) {
        // The long form takes lastUid before the bind values, so the short form puts lastUid
        // fourth and the two nulls after it.
        this(activity, gameId, accountToken, lastUid, null, null, loginParams, callback);
    }

    public GoogleLoginTask(Activity activity, String gameId, String accountToken, String lastUid, String bindUid, String bindToken,
                           HashMap<String, String> loginParams, LoginCallback callback) {
        super(activity, gameId, ChannelType.GOOGLE, accountToken, bindUid, bindToken, null, lastUid, callback);
        // Runs after super, so a key in loginParams replaces the same key the superclass already
        // set.
        params.putAll(loginParams);
    }
}
