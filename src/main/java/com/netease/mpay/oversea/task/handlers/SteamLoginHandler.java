/*
 * Drives a Steam login through the shared web-view login flow. The constructor turns the incoming
 * login data into web data that keeps only the game id, action type and request id. buildLoginUrl
 * later makes the page address from the stored login result and the last account. Cancelling tears
 * down the web view and reports a failure whose text depends on whether an API login was already
 * attempted.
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

public class SteamLoginHandler extends WebLoginHandler {

    SteamLoginHandler(Activity activity, TransmissionData.LoginData loginData) {
        // Only game id, action type and request id carry over; the two other web-data fields are
        // left null, so the page address has to come from buildLoginUrl.
        super(activity, ChannelType.STEAM, activity.getString(R.string.netease_mpay_oversea__steam), new TransmissionData.WebData(loginData.gameId, loginData.actionType, null, null, loginData.getRequestId()));
    }

    public static void startLogin(Activity activity, TransmissionData.WebData loginData) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", loginData);
        intent.putExtra("data", bundle);
        // The data is stored as a parcelable under "data" inside a bundle that is itself under
        // "data", which is the layout checkLoginState unpacks; request code 18 is passed to
        // launchLogin as is.
        MpayActivity.launchLogin(activity, 18, intent);
    }

    @Override
    protected void handleApiLoginCancel() {
        // The web view is removed before the failure is reported, so the page doesn't stay on
        // screen behind the error.
        destroyWebView();
        int textId = R.string.netease_mpay_oversea__login_steam_connect_err;
        // After an API login attempt the retry text replaces the plain connect-error text.
        if (apiLoginAttempted) {
            textId = R.string.netease_mpay_oversea__login_steam_connect_retry;
        }

        ApiError error = new ApiError(new MessageBuilder(loginData.gameId).appendString(activity, textId).build().getText());

        callback.onApiFailed(10001, error);
    }

    @Override
    protected String buildLoginUrl() {
        String oldUserId = null;
        String bindUserId = null;
        String bindSdkToken = null;
        if (lastAccount != null) {
            oldUserId = lastAccount.uid;
            // Bind uid and token are filled only for BIND_USER and API_BIND; any other action with
            // a stored account sends just the old uid, and with no stored account all three stay
            // null.
            if (ActionType.BIND_USER == loginData.actionType || ActionType.API_BIND == loginData.actionType) {
                bindUserId = lastAccount.uid;
                bindSdkToken = lastAccount.token;
            }
        }

        // result.accountId comes from the account store and is passed into the URL alongside the user
        // fields.
        LoginResult result = new AccountStore(activity, loginData.gameId).getLoginStore().getLoginResult();
        // The URL builder also gets the game id, the action type and the fixed STEAM channel.
        return RequestBuilder.LoginUrlBuilder.build(activity, loginData.gameId, result.accountId, oldUserId, bindUserId, bindSdkToken, loginData.actionType, ChannelType.STEAM);
    }
}
