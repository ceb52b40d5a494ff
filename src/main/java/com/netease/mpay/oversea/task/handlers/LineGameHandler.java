/*
 * Drives the LINE Game sign-in by overriding BaseLoginHandler hooks. startLogin nests the login
 * data in an intent for MpayActivity, and createThirdApi supplies a LineGameApi. Success goes to
 * the same LineLoginTask that LineHandler uses, with the handler's loginType. Teardown also
 * releases the LineGameApi LoginManager singleton, so that shared state does not outlive the
 * handler.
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
import com.netease.mpay.oversea.thirdapi.LineGameApi;
import com.netease.mpay.oversea.thirdapi.ThirdApi;
import com.netease.mpay.oversea.tools.Logging;

public class LineGameHandler extends BaseLoginHandler {

    public LineGameHandler(Activity activity, TransmissionData.LoginData loginData) {
        super(activity, ChannelType.LINE_GAME, activity.getString(R.string.netease_mpay_oversea__line), loginData);
        // The activity and the handler instance are logged together, which ties each handler to
        // the activity that created it.
        Logging.log("activity:LineGameHandler:" + activity + ", handler:" + this);
    }

    public static void startLogin(Activity activity, TransmissionData.LoginData loginData) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", loginData);
        intent.putExtra("data", bundle);
        MpayActivity.launchLogin(activity, 22, intent);
    }

    @Override
    protected ApiError buildApiError(AuthResult authResult) {
        // The LINE error texts and FAQ category are shared with LineHandler; the retry text
        // replaces the error text once an API login has been attempted.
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
        return new LineGameApi();
    }

    @Override
    protected void onLoginSuccess(String deviceToken, String accountToken) {
        if (apiLoginAttempted) {
            // This path sends no bind data and no trailing flag; the other path adds the bind uid
            // and token, plus a flag that is true when the action is anything other than LOGIN.
            new LineLoginTask(activity, loginData.gameId,
                    accountToken, loginType,
                    loginData.actionType, null == lastAccount ? null : lastAccount.uid, callback).execute();
        } else {
            // The bind uid and token are sent only when isBindAction is set and a last account
            // exists, and are null otherwise.
            new LineLoginTask(activity, loginData.gameId,
                    accountToken, loginType,
                    isBindAction && lastAccount != null ? lastAccount.uid : null,
                    isBindAction && lastAccount != null ? lastAccount.token : null,
                    loginData.actionType, null == lastAccount ? null : lastAccount.uid, loginData.actionType != ActionType.LOGIN, callback).execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The singleton is released after the base teardown runs, so the base class finishes its
        // own cleanup first.
        LineGameApi.LoginManager.getInstance().release();
    }
}
