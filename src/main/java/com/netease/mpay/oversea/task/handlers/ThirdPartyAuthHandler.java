/*
 * Gathers the calls that act on the account and its channels. logout and the auto login check use
 * only the stored account and the auto login flag. bind, unbind and the two auth queries need a
 * valid signed-in account, found through signedIn, whose uid and token become the request params.
 * bind reuses a channel's login flow with ActionType.API_BIND; unbind and the auth queries call
 * the server through FetchUrl and answer through the caller's callback. A missing sign-in is
 * reported at once: bind and unbind call onFailure, and the auth queries return false.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;

import com.netease.mpay.oversea.CheckApiAuthCallback;
import com.netease.mpay.oversea.MpayBindCallback;
import com.netease.mpay.oversea.MpayLoginCallback;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.SyncApiAuthCallback;
import com.netease.mpay.oversea.UnBindCallback;
import com.netease.mpay.oversea.User;

import com.netease.mpay.oversea.common.GlobalConfig;
import com.netease.mpay.oversea.storage.AccountStore;
import com.netease.mpay.oversea.storage.model.Account;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.task.ActionType;
import com.netease.mpay.oversea.task.LoginLauncher;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.LoginResponseParser;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;
import com.netease.mpay.oversea.task.net.FetchUrl;
import com.netease.mpay.oversea.tools.Utils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The SDK's calls about the signed-in account and its channels.
 */
public class ThirdPartyAuthHandler {
    /**
     * Signs the current account out on this device: its token is dropped, so it is no longer
     * valid, and auto login stays off until login() or autoLogin() signs in again.
     */
    public static void logout(Activity activity, String appId) {
        new AccountStore(activity, appId).getAccountDao().dropToken();
        // Clearing the flag makes hasAutoLoginChannel answer false until the flag is set again.
        GlobalConfig.autoLoginEnabled.set(false);
    }

    /**
     * Auto login can sign in again when it is on and the stored account is still valid.
     */
    public static boolean hasAutoLoginChannel(Activity activity, String appId) {
        Account account = new AccountStore(activity, appId).getAccountDao().getLastAccount();
        // All three must hold. Example: a valid stored account with the flag off still gives
        // false.
        return GlobalConfig.autoLoginEnabled.get() && account != null && account.isValid();
    }

    /**
     * Binds the channel's account to the current one: the channel's login screen runs with
     * API_BIND, the server binds its sign-in to the account, and the account is saved again.
     */
    public static void bind(Activity activity, String appId, int type, final MpayBindCallback callback) {
        // An int that fromValue maps to UNKNOWN is refused below as unsupported.
        ChannelType channel = ChannelType.fromValue(type);
        // Sign-in is checked before the channel, so a signed-out call with an unsupported channel
        // reports 1003.
        if (signedIn(activity, appId) == null) {
            callback.onFailure(1003, Utils.getString(activity, GlobalConfig.language, R.string.netease_mpay_oversea__bind_error_required_login));
        } else if (channel == ChannelType.UNKNOWN || channel == ChannelType.GUEST || channel == ChannelType.INHERIT) {
            callback.onFailure(1002, Utils.getString(activity, GlobalConfig.language, R.string.netease_mpay_oversea__login_channel_not_support));
        } else {
            // The bind runs as a channel login with API_BIND, and the end of that login is passed
            // to the bind callback's two methods.
            LoginLauncher.channelLogin(activity, channel, new TransmissionData.LoginData(appId, ActionType.API_BIND, new UserCallback() {
                @Override
                public void onFailure(int code, String reason) {
                    callback.onFailure(code, reason);
                }

                @Override
                public void onLoginSuccess(User user) {
                    callback.onBindSuccess(user);
                }
            }));
        }
    }

    /**
     * Unbinds the channel from the current account at the server and saves the account the
     * server answers; the server keeps the channel the account was made with.
     */
    public static void unbind(final Activity activity, String appId, int type, final UnBindCallback callback) {
        // The map holds uid and token; the channel code is added to it below.
        HashMap<String, String> params = signedIn(activity, appId);
        if (params == null) {
            callback.onFailure(3003, Utils.getString(activity, GlobalConfig.language, R.string.netease_mpay_oversea__bind_error_required_login));
            return;
        }
        params.put("channel", String.valueOf(type));
        FetchUrl.call(activity, "/api/unbind", params, null, LoginResponseParser::parse, new ServerApiCallback() {
            @Override
            public void onSuccess(Object response) {
                // The server's answer is stored like a login with API_BIND. The empty onFailure is
                // never reached from LoginResultHandler, which only calls onLoginSuccess.
                LoginResultHandler.onSuccess(activity, ActionType.API_BIND, (LoginResponse) response, new UserCallback() {
                    @Override
                    public void onFailure(int code, String reason) {
                    }

                    @Override
                    public void onLoginSuccess(User user) {
                        callback.onUnBindSuccess(user);
                    }
                });
            }

            @Override
            public void onFailure(int httpStatusCode, ApiError error) {
                // The HTTP status is dropped; the error's own code and reason go to the caller.
                callback.onFailure(error.code, error.reason);
            }
        });
    }

    /**
     * Asks the server for the channel's account bound to the current one; false, with no call,
     * when no account is signed in.
     */
    public static boolean getCredentials(Activity activity, String appId, final int type, final SyncApiAuthCallback callback) {
        // Returns requestAuth's answer: true means the request was sent.
        return requestAuth(activity, appId, type, new ServerApiCallback() {
            @Override
            public void onSuccess(Object response) {
                callback.onSuccess(type, ((JSONObject) response).optString("open_id"));
            }

            @Override
            public void onFailure(int httpStatusCode, ApiError error) {
                callback.onFailure(error.code, error.reason);
            }
        });
    }

    /**
     * The channel's authorization is valid while the server holds the channel's account bound to
     * the current one; false, with no call, when no account is signed in.
     */
    public static boolean checkAuthValid(Activity activity, String appId, final int type, final CheckApiAuthCallback callback) {
        return requestAuth(activity, appId, type, new ServerApiCallback() {
            @Override
            public void onSuccess(Object response) {
                callback.onResult(type, true);
            }

            @Override
            public void onFailure(int httpStatusCode, ApiError error) {
                // Any failure, network or server, counts as invalid, and the error itself is
                // dropped.
                callback.onResult(type, false);
            }
        });
    }

    /**
     * Shared by both auth queries: it adds the channel code to the signed-in params and posts to
     * /api/auth.
     */
    private static boolean requestAuth(Activity activity, String appId, int type, ServerApiCallback callback) {
        HashMap<String, String> params = signedIn(activity, appId);
        if (params == null) {
            return false;
        }
        params.put("channel", String.valueOf(type));
        // The parser passes the JSON through unchanged, so onSuccess gets the JSONObject that
        // getCredentials casts.
        FetchUrl.call(activity, "/api/auth", params, null, json -> json, callback);
        // True only means the request was sent; the result arrives through the callback.
        return true;
    }

    /**
     * The uid and token of the current account as request params, or null without a valid one.
     */
    static HashMap<String, String> signedIn(Activity activity, String appId) {
        // Used by bind, unbind, the auth queries and LoginBindHandler. Each call builds a new map,
        // so callers can add their own params to it.
        Account account = new AccountStore(activity, appId).getAccountDao().getLastAccount();
        if (account == null || !account.isValid()) {
            return null;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", account.uid);
        params.put("token", account.token);
        return params;
    }

    /**
     * A login callback that only reports the end of the action.
     */
    private abstract static class UserCallback implements MpayLoginCallback {
        /**
         * The empty dialog-finish and logout hooks leave subclasses only onFailure and
         * onLoginSuccess to write.
         */
        @Override
        public void onDialogFinish(User user) {
        }

        @Override
        public void onUserLogout() {
        }
    }
}
