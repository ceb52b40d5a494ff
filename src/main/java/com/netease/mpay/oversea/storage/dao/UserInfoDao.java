/*
 * Reads the user name of the game's stored account. Each instance opens its own AccountStore for
 * the game id given to of.
 */
package com.netease.mpay.oversea.storage.dao;

import android.content.Context;

import com.netease.mpay.oversea.storage.AccountStore;
import com.netease.mpay.oversea.storage.model.Account;
import com.netease.mpay.oversea.storage.model.UserInfo;

/**
 * The user name of the game's stored account.
 */
public class UserInfoDao {
    private final AccountStore store;

    private UserInfoDao(Context context, String gameId) {
        store = new AccountStore(context, gameId);
    }

    public static UserInfoDao of(Context context, String gameId) {
        return new UserInfoDao(context, gameId);
    }

    /**
     * Null when no account is stored. Otherwise userName is the stored account field, which may
     * itself be null.
     */
    public UserInfo load() {
        Account account = store.getAccountDao().getLastAccount();
        if (account == null) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.userName = account.account;
        return info;
    }
}
