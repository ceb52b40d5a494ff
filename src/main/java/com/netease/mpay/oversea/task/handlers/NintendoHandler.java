/*
 * Drives the Nintendo sign-in by overriding BaseLoginHandler hooks, this time with a typed base
 * class. startLogin nests the login data in an intent for MpayActivity. createThirdApi builds a
 * NintendoApi for the game id. On success, the device token from the API, not the account token,
 * goes to a NintendoLoginTask. On failure, buildApiError shows the third-party error text when one
 * is present, and falls back to the channel's own connect-error or retry text when it is not.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.common.text.MessageBuilder;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.task.ActionType;
import com.netease.mpay.oversea.task.NintendoLoginTask;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.thirdapi.AuthResult;
import com.netease.mpay.oversea.thirdapi.NintendoApi;
import com.netease.mpay.oversea.thirdapi.ThirdApi;

public class NintendoHandler extends BaseLoginHandler<TransmissionData.LoginData> {

    public NintendoHandler(Activity activity, TransmissionData.LoginData loginData) {
        super(activity, ChannelType.NINTENDO, activity.getString(R.string.netease_mpay_oversea__nintendo), loginData);
    }

    public static void startLogin(Activity activity, TransmissionData.LoginData loginData) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", loginData);
        intent.putExtra("data", bundle);
        MpayActivity.launchLogin(activity, 29, intent);
    }

    @Override
    protected ApiError buildApiError(AuthResult authResult) {
        String extraMsg = null;
        // If no result was given, extraMsg stays null, so the stock text below is chosen.
        if (authResult != null) {
            extraMsg = authResult.errorMessage;
        }
        String message;
        // The choice hangs on the text alone: a non-empty errorMessage is shown verbatim, and
        // either way the error code is appended.
        if (TextUtils.isEmpty(extraMsg)) {
            int textId = R.string.netease_mpay_oversea__login_nintendo_connect_err;
            if (apiLoginAttempted) {
                textId = R.string.netease_mpay_oversea__login_nintendo_connect_retry;
            }
            message = new MessageBuilder(loginData.gameId).appendString(activity, textId).appendCode(activity, authResult.errorCode).build().getText();
        } else {
            // The stock text is skipped here, so apiLoginAttempted has no effect when the third
            // party supplied its own message.
            message = new MessageBuilder(loginData.gameId).appendText(extraMsg).appendCode(activity, authResult.errorCode).build().getText();
        }
        ApiError apiError = new ApiError(message);
        apiError.faqUrl = getFaqUrl(null, 10);
        return apiError;
    }

    @Override
    protected ThirdApi createThirdApi() {
        return new NintendoApi(loginData.gameId);
    }

    @Override
    protected void onLoginSuccess(String deviceToken, String accountToken) {
        // Both branches pass deviceToken; accountToken is not used by this handler.
        if (apiLoginAttempted) {
            new NintendoLoginTask(activity, loginData.gameId,
                    deviceToken, loginType,
                    loginData.actionType, null == lastAccount ? null : lastAccount.uid, callback).execute();
        } else {
            // Bind data is sent only when isBindAction is set and a last account exists, and the
            // last flag is true for any action other than LOGIN.
            new NintendoLoginTask(activity, loginData.gameId,
                    deviceToken, loginType,
                    (isBindAction && lastAccount != null) ? lastAccount.uid : null,
                    (isBindAction && lastAccount != null) ? lastAccount.token : null,
                    loginData.actionType, null == lastAccount ? null : lastAccount.uid, loginData.actionType != ActionType.LOGIN, callback).execute();
        }
    }

}
