/*
 * Stores the account from a successful login and tells the callback. ResultDispatcher.Success uses
 * it, and so does unbind in ThirdPartyAuthHandler.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;

import com.netease.mpay.oversea.MpayLoginCallback;
import com.netease.mpay.oversea.MpaySdkManager;
import com.netease.mpay.oversea.User;
import com.netease.mpay.oversea.storage.AccountStore;
import com.netease.mpay.oversea.storage.model.Account;
import com.netease.mpay.oversea.task.ActionType;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;

/**
 * Ends a successful login: the server's account becomes the stored current account and the
 * game's callback gets it.
 */
public class LoginResultHandler {
    /**
     * Lets a caller receive the stored Account itself, before the User-level login success.
     */
    public interface LoginResultCallback extends MpayLoginCallback {
        void onAccountReady(Account account);
    }

    static void onSuccess(Activity activity, ActionType action, LoginResponse response, Object callback) {
        // The store is keyed by the SDK's app id, not by any game id that came with the request.
        AccountStore.AccountDao dao = new AccountStore(activity, MpaySdkManager.getInstance().getAppId()).getAccountDao();
        Account account = new Account.LoginInfoBuilder(response.uid, response.account, response.nickname, response.token, response.loginType, response.bindInfo, response.extra)
                .setPrevious(dao.getLastAccount()).setAction(action).build();
        dao.save(account);
        // Both checks run, so a LoginResultCallback gets onAccountReady and then onLoginSuccess. A
        // callback of neither type gets nothing, but the account is still saved.
        if (callback instanceof LoginResultCallback) {
            ((LoginResultCallback) callback).onAccountReady(account);
        }
        if (callback instanceof MpayLoginCallback) {
            ((MpayLoginCallback) callback).onLoginSuccess(new User(account.uid, account.token, account.loginType.value));
        }
    }
}
