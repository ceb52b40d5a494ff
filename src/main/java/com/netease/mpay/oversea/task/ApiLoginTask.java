/*
 * Builds the parameter map for a channel login request and sends it with FetchUrl to path. The
 * public constructors fill in channel AMAZON, the token as the third id, an optional bind uid with
 * the stored account's token, the callback's action and the last uid. execute sends these and
 * routes the answer to the LoginCallback, either as a login result or as one of three kinds of
 * failure. The protected constructor takes the channel as an argument, and path is protected and
 * not final.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.common.GlobalConfig;

import com.netease.mpay.oversea.storage.AccountStore;
import com.netease.mpay.oversea.storage.model.Account;
import com.netease.mpay.oversea.storage.model.LoginResult;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.task.handlers.callback.LoginCallback;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.LoginResponseParser;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;
import com.netease.mpay.oversea.task.net.FetchUrl;
import com.netease.mpay.oversea.tools.Utils;

import java.util.HashMap;

/**
 * Signs a channel user in at the SDK's server (Amazon's task, and the base of the other channels'):
 * the account bound to the channel user, or with a bind uid that account with the channel bound
 * to it. The answer goes to the handler's LoginCallback.
 */
public class ApiLoginTask {
    protected final Activity activity;
    protected final String gameId;
    /**
     * Values may be null, for example bind_uid and bind_token when no bind is made.
     */
    protected final HashMap<String, String> params = new HashMap<>();
    private final LoginCallback callback;
    protected String path = "/api/login/channel";

    /**
     * Stores every argument, null or not, under its request key; app_key is not set here.
     */
    protected ApiLoginTask(Activity activity, String gameId, ChannelType channel, String thirdId, String bindUid, String bindToken,
                           ActionType action, String lastUid, LoginCallback callback) {
        this.activity = activity;
        this.gameId = gameId;
        this.callback = callback;
        params.put("game_id", gameId);
        params.put("channel", String.valueOf(channel.value));
        params.put("third_id", thirdId);
        params.put("bind_uid", bindUid);
        params.put("bind_token", bindToken);
        params.put("action", action == null ? null : action.name());
        params.put("old_uid", lastUid);
    }

    public ApiLoginTask(Activity activity, String gameId, String token, String appKey, String lastUserId, LoginCallback callback) {
        // A plain login: with no bind uid and no bind type, bind_token is null too.
        this(activity, gameId, token, null, null, appKey, lastUserId, callback);
    }

    /**
     * Binding sends the stored account's token with its uid.
     */
    public ApiLoginTask(Activity activity, String gameId, String token, String bindUserId, ChannelType bindType, String appKey,
                        String lastUserId, LoginCallback callback) {
        // The stored token is read only when a bind uid is given. The action comes from the
        // callback, so getAction must already answer when the task is built.
        this(activity, gameId, ChannelType.AMAZON, token, bindUserId, bindUserId == null ? null : storedToken(activity, gameId),
                callback.getAction(), lastUserId, callback);
        // app_key is added after the shared fields, so only tasks built through the public
        // constructors send it.
        params.put("app_key", appKey);
    }

    private static String storedToken(Activity activity, String gameId) {
        Account account = new AccountStore(activity, gameId).getAccountDao().getLastAccount();
        // Null when no account is stored, and also after dropToken has cleared the token.
        return account == null ? null : account.token;
    }

    public void execute() {
        FetchUrl.call(activity, path, params, null, LoginResponseParser::parse, new ServerApiCallback() {
            @Override
            public void onSuccess(Object response) {
                LoginResponse login = (LoginResponse) response;
                // A null parse result becomes a failure with status 200 and a localized parsing
                // message. It then goes through the same sorting as a server failure below.
                if (login == null) {
                    onFailure(200, new ApiError(Utils.getString(activity, GlobalConfig.language, R.string.netease_mpay_oversea__network_err_data_parsing)));
                    return;
                }
                // Reads the device's account id that ConfigRequest saves; null if no config was
                // ever saved.
                LoginResult device = new AccountStore(activity, gameId).getLoginStore().getLoginResult();
                // The third argument is true only when the server reports the GUEST login type.
                callback.onLoginResult(device == null ? null : device.accountId, login, login.loginType == ChannelType.GUEST);
            }

            @Override
            public void onFailure(int httpStatusCode, ApiError error) {
                // Retryable statuses are checked first, then invalid-account codes. Everything
                // else is passed on with its code mapped through ErrorCodeUtils.getCode.
                if (ErrorCodeUtils.isRetryable(httpStatusCode)) {
                    callback.onRequestFailed(error);
                } else if (ErrorCodeUtils.isAccountInvalid(error.code)) {
                    callback.onLoginError(error);
                } else {
                    callback.onApiFailed(ErrorCodeUtils.getCode(error.code), error);
                }
            }
        });
    }
}
