/*
 * Starts a signed-in account's session by setting the shared auto-login switch from whether the
 * account is valid.
 */
package com.netease.mpay.oversea.task.login;

import android.app.Activity;

import com.netease.mpay.oversea.common.GlobalConfig;
import com.netease.mpay.oversea.storage.model.Account;

/**
 * Starts the session of an account that just signed in: auto login, turned off by a declined or
 * failed one, may use the account again.
 */
public class LoginStartTask {
    private final Account account;

    public LoginStartTask(Activity activity, String appId, Account account) {
        this.account = account;
    }

    public void start() {
        // Overwrites the switch on every start, so a valid account turns auto login back on after
        // it was turned off.
        GlobalConfig.autoLoginEnabled.set(account.isValid());
    }
}
