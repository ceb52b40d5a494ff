/*
 * Drives the Facebook sign-in by overriding BaseLoginHandler hooks. startLogin nests the login
 * data in an intent for MpayActivity. createThirdApi supplies a FacebookApi. onLoginSuccess
 * forwards the Facebook token and user id to a FacebookLoginTask, choosing between a plain login
 * and a bind-capable login by apiLoginAttempted. buildApiError returns a message that carries the
 * error code, and adds a separate retry reason once an API login has been attempted.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.common.text.MessageBuilder;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.task.FacebookLoginTask;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.thirdapi.AuthResult;
import com.netease.mpay.oversea.thirdapi.FacebookApi;
import com.netease.mpay.oversea.thirdapi.ThirdApi;

public class FacebookHandler extends BaseLoginHandler {

    public FacebookHandler(Activity activity, TransmissionData.LoginData loginData) {
        super(activity, ChannelType.FACEBOOK, activity.getString(R.string.netease_mpay_oversea__facebook), loginData);
    }

    public static void startLogin(Activity activity, TransmissionData.LoginData loginData) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", loginData);
        intent.putExtra("data", bundle);
        MpayActivity.launchLogin(activity,
                10,
                intent);
    }

    @Override
    protected ApiError buildApiError(AuthResult authResult) {
        // The main message is always the connect-error text followed by the error code, whatever
        // apiLoginAttempted is.
        ApiError apiError = new ApiError(
                new MessageBuilder(loginData.gameId)
                        .appendString(activity, R.string.netease_mpay_oversea__login_facebook_connect_err)
                        .appendCode(activity, authResult.errorCode).build().getText());
        apiError.faqUrl = getFaqUrl(null, 4);
        // The reason field is filled only after an API login has been tried; otherwise it keeps
        // whatever the ApiError constructor gives it.
        if (apiLoginAttempted) {
            apiError.reason = new MessageBuilder(loginData.gameId)
                    .appendString(activity, R.string.netease_mpay_oversea__login_facebook_connect_retry)
                    .appendCode(activity, authResult.errorCode).build().getText();
        }
        return apiError;
    }

    @Override
    protected ThirdApi createThirdApi() {
        return new FacebookApi();
    }

    @Override
    protected void onLoginSuccess(String token, String userId) {
        // Unlike the DMM and Google handlers, both branches forward the token and the user id
        // together.
        if (apiLoginAttempted) {
            new FacebookLoginTask(activity, loginData.gameId,
                    token, userId, loginData.actionType,
                    null == lastAccount ? null : lastAccount.uid, callback).execute();
        } else {
            // The bind uid and token are sent only when isBindAction is set and a last account
            // exists, and are null otherwise.
            new FacebookLoginTask(activity, loginData.gameId,
                    token, userId,
                    isBindAction && lastAccount != null ? lastAccount.uid : null,
                    isBindAction && lastAccount != null ? lastAccount.token : null,
                    loginData.actionType, null == lastAccount ? null : lastAccount.uid, callback).execute();
        }
    }
}
