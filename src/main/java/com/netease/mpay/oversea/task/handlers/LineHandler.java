/*
 * Drives the standard LINE sign-in by overriding BaseLoginHandler hooks. It uses the same LINE
 * error texts, FAQ category and LineLoginTask as LineGameHandler, but a LineApi, a different
 * launch code and the LINE channel type. startLogin nests the login data in an intent for
 * MpayActivity. onLoginSuccess picks a plain login or a bind-capable login based on
 * apiLoginAttempted.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.common.text.MessageBuilder;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.task.ActionType;
import com.netease.mpay.oversea.task.LineLoginTask;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.thirdapi.AuthResult;
import com.netease.mpay.oversea.thirdapi.LineApi;
import com.netease.mpay.oversea.thirdapi.ThirdApi;

public class LineHandler extends BaseLoginHandler {

    public LineHandler(Activity activity, TransmissionData.LoginData loginData) {
        super(activity, ChannelType.LINE, activity.getString(R.string.netease_mpay_oversea__line), loginData);
    }

    public static void startLogin(Activity activity, TransmissionData.LoginData loginData) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", loginData);
        intent.putExtra("data", bundle);
        MpayActivity.launchLogin(activity, 21, intent);
    }

    @Override
    protected ApiError buildApiError(AuthResult authResult) {
        // The error message is the connect-error text, or the retry text once an API login was
        // tried, followed by the error code.
        int textId = R.string.netease_mpay_oversea__login_line_connect_err;
        if (apiLoginAttempted) {
            textId = R.string.netease_mpay_oversea__login_line_connect_retry;
        }
        ApiError apiError = new ApiError(new MessageBuilder(loginData.gameId).appendString(activity, textId).appendCode(activity, authResult.errorCode).build().getText());
        apiError.faqUrl = getFaqUrl(null, 9);
        return apiError;
    }

    @Override
    protected ThirdApi createThirdApi() {
        return new LineApi();
    }

    @Override
    protected void onLoginSuccess(String deviceToken, String accountToken) {
        if (apiLoginAttempted) {
            // This is a re-login after an earlier API attempt: it sends only the action type and
            // the old uid, with no bind data.
            new LineLoginTask(activity, loginData.gameId,
                    accountToken, loginType,
                    loginData.actionType, null == lastAccount ? null : lastAccount.uid, callback).execute();
        } else {
            // The final boolean is true for any action other than LOGIN; the bind uid and token
            // are set only when isBindAction holds and a last account exists.
            new LineLoginTask(activity, loginData.gameId,
                    accountToken, loginType,
                    isBindAction && lastAccount != null ? lastAccount.uid : null,
                    isBindAction && lastAccount != null ? lastAccount.token : null,
                    loginData.actionType, null == lastAccount ? null : lastAccount.uid, loginData.actionType != ActionType.LOGIN, callback).execute();
        }
    }

}
