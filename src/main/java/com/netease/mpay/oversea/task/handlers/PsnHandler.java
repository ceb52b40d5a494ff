/*
 * Drives the PSN sign-in through the web flow of WebLoginHandler rather than a native third-party
 * API. The constructor turns the login data into WebData, keeping the game id, the action type and
 * the extras. buildLoginUrl builds the page URL from the stored device account, the last account
 * and the action type. A cancel tears down the web view and reports a failure through onApiFailed
 * with a fixed code.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.common.text.MessageBuilder;
import com.netease.mpay.oversea.storage.AccountStore;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.storage.model.LoginResult;
import com.netease.mpay.oversea.task.ActionType;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.RequestBuilder;

/**
 * PSN login through the web flow.
 */
public class PsnHandler extends WebLoginHandler {

    public PsnHandler(Activity activity, TransmissionData.LoginData loginData) {
        // The two middle WebData fields are left null; only the game id, the action type and the
        // extras carry over from the login data.
        super(activity, ChannelType.PSN, activity.getString(R.string.netease_mpay_oversea__psn),
                new TransmissionData.WebData(loginData.gameId, loginData.actionType, null, null, loginData.getExtras()));
    }

    /**
     * Unlike the other handlers, this entry point takes WebData, so a caller has to build the web
     * data before launching.
     */
    public static void startLogin(Activity activity, TransmissionData.WebData webData) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", webData);
        intent.putExtra("data", bundle);
        MpayActivity.launchLogin(activity, 25, intent);
    }

    @Override
    protected void handleApiLoginCancel() {
        // The web view is destroyed before the failure is reported, so it is gone by the time the
        // callback runs.
        destroyWebView();
        int textId = R.string.netease_mpay_oversea__login_psn_connect_err;
        if (apiLoginAttempted) {
            textId = R.string.netease_mpay_oversea__login_psn_connect_retry;
        }
        // This message has no error code and no FAQ link, and it is reported with the fixed code
        // 10001, unlike the other handlers, whose messages are built from an AuthResult.
        ApiError apiError = new ApiError(new MessageBuilder(loginData.gameId).appendString(activity, textId).build().getText());
        callback.onApiFailed(10001, apiError);
    }

    @Override
    protected String buildLoginUrl() {
        // All three stay null without a last account. bindUserId and bindSdkToken are set only for
        // BIND_USER or API_BIND.
        String oldUserId = null;
        String bindUserId = null;
        String bindSdkToken = null;
        if (null != lastAccount) {
            oldUserId = lastAccount.uid;
            if (ActionType.BIND_USER.equals(loginData.actionType)
                    || ActionType.API_BIND.equals(loginData.actionType)) {
                bindUserId = lastAccount.uid;
                // For a bind, bindSdkToken carries the last account's token.
                bindSdkToken = lastAccount.token;
            }
        }
        // The device account id comes from the login store for this game, which is kept apart from
        // the last account used above.
        LoginResult deviceLoginResult = new AccountStore(activity, loginData.gameId).getLoginStore().getLoginResult();
        // For a BIND_USER action with a last account of uid u and token t, the call receives the
        // old uid u, the bind uid u and the bind token t; for a plain login, the last two are
        // null.
        return RequestBuilder.LoginUrlBuilder.build(
                activity,
                loginData.gameId,
                deviceLoginResult.accountId,
                oldUserId,
                bindUserId,
                bindSdkToken,
                loginData.actionType,
                ChannelType.PSN);
    }
}
