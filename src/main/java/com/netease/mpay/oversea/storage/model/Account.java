/*
 * A mutable model of the signed-in SDK account, as AccountStore saves it. LoginInfoBuilder fills
 * one from login data and, when given the previous account, decides in build whether the earlier
 * login type carries over.
 */
package com.netease.mpay.oversea.storage.model;

import android.text.TextUtils;

import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.task.ActionType;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in SDK account: valid while it holds both a uid and a token.
 */
public class Account {
    public String uid;
    public String account;
    public String nickname;
    public String token;
    /**
     * loginType defaults to UNKNOWN and bindInfo to an empty list, so neither is null on a new
     * object.
     */
    public ChannelType loginType = ChannelType.UNKNOWN;
    public List<ChannelType> bindInfo = new ArrayList<>();
    public String extra;
    public ActionType action;

    public boolean isValid() {
        // Empty strings count as missing, so an account whose token was cleared is not valid.
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token);
    }

    public static class LoginInfoBuilder {
        private final Account result = new Account();
        private Account previous;

        public LoginInfoBuilder(String uid, String account, String nickname, String token, ChannelType loginType,
                                List<ChannelType> bindInfo, String extra) {
            result.uid = uid;
            result.account = account;
            result.nickname = nickname;
            result.token = token;
            result.loginType = loginType == null ? ChannelType.UNKNOWN : loginType;
            // A null bindInfo keeps the empty default list. A non-null list is assigned as given,
            // so later changes to it show in the account.
            if (bindInfo != null) {
                result.bindInfo = bindInfo;
            }
            result.extra = extra;
        }

        public LoginInfoBuilder setPrevious(Account previous) {
            this.previous = previous;
            return this;
        }

        public LoginInfoBuilder setAction(ActionType action) {
            result.action = action;
            return this;
        }

        /**
         * The same account signed in again keeps its login type when the new one is unknown, and
         * when the action only bound another channel to it.
         */
        public Account build() {
            // Example: the previous account has uid u1 and type FACEBOOK, and the new result has
            // uid u1, type GUEST and action BIND_USER. sameAccount and bindOnly are both true, so
            // loginType becomes FACEBOOK. With action LOGIN it stays GUEST, and with another uid
            // nothing carries over.
            boolean sameAccount = previous != null && TextUtils.equals(previous.uid, result.uid);
            boolean bindOnly = result.action == ActionType.BIND_USER || result.action == ActionType.API_BIND;
            if (sameAccount && (bindOnly || result.loginType == ChannelType.UNKNOWN)) {
                result.loginType = previous.loginType;
            }
            return result;
        }
    }
}
