/*
 * Adapts ApiLoginTask to guest sign-in: it sends this device's id, or a fresh variant of it, to
 * the guest path. The action comes from the callback.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.config.DeviceInfo;

import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.task.handlers.callback.LoginCallback;

/**
 * Signs this device's guest account in at the SDK's server; a new guest gets a new account.
 */
public class GuestLoginTask extends ApiLoginTask {
    public GuestLoginTask(Activity activity, String gameId, boolean createNew, String lastUid, LoginCallback callback) {
        super(activity, gameId, ChannelType.GUEST, null, null, null, callback.getAction(), lastUid, callback);
        String device = DeviceInfo.getInstance(activity).getDeviceId();
        // With createNew the id gets a dash and the current milliseconds, so device d becomes
        // d-<millis> and each such call sends a different id.
        params.put("device_id", createNew ? device + "-" + System.currentTimeMillis() : device);
        // Set after super, so it overrides whatever path the superclass chose.
        path = "/api/login/guest";
    }
}
