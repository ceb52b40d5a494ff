/*
 * Connects the shared login handler to the Twitter third-party API. createThirdApi supplies the
 * API object, and when sign-in succeeds onLoginSuccess starts a TwitterLoginTask that reports
 * through the handler's callback. Auth failures become an ApiError whose text depends on whether
 * an API login was already attempted, followed by the auth sub-code and a FAQ link. Pressing Back
 * leaves the flow with an exit that carries no error.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.common.text.MessageBuilder;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.task.TwitterLoginTask;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.thirdapi.AuthResult;
import com.netease.mpay.oversea.thirdapi.ThirdApi;
import com.netease.mpay.oversea.thirdapi.TwitterThirdApi;

public class TwitterLoginHandler extends BaseLoginHandler {

    public TwitterLoginHandler(Activity activity, TransmissionData.LoginData loginData) {
        super(activity, ChannelType.TWITTER, activity.getString(R.string.netease_mpay_oversea__twitter), loginData);
    }

    public static void startLogin(Activity activity, TransmissionData.LoginData loginData) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", loginData);
        intent.putExtra("data", bundle);
        // Uses the same nested "data" bundle layout as the other handlers, with request code 13
        // passed to launchLogin unchanged.
        MpayActivity.launchLogin(activity, 13, intent);
    }

    @Override
    protected ApiError buildApiError(AuthResult authResult) {
        int textId = R.string.netease_mpay_oversea__login_twitter_connect_err;
        // The retry text is chosen once an API login has been attempted; otherwise the plain
        // connect-error text is used.
        if (apiLoginAttempted) {
            textId = R.string.netease_mpay_oversea__login_twitter_connect_retry;
        }

        // The message is the chosen text followed by the auth result's sub-code, so authResult
        // must be non-null here because subCode is read directly.
        String msg = new MessageBuilder(loginData.gameId)
                .appendString(activity, textId)
                .appendCode(activity, authResult.subCode)
                .build()
                .getText();
        ApiError apiError = new ApiError(msg);
        // The FAQ link is looked up with a null first argument and the constant 5, passed through
        // unchanged.
        apiError.faqUrl = getFaqUrl(null, 5);
        return apiError;
    }

    @Override
    protected ThirdApi createThirdApi() {
        return new TwitterThirdApi();
    }

    @Override
    protected void onLoginSuccess(String token, String secret) {
        TwitterLoginTask loginTask;
        // After an API login attempt the task gets only the secret and the previous uid.
        // Otherwise, on a bind action with a known last account, it also gets that account's uid
        // and token. With no last account, both bind values are null.
        if (apiLoginAttempted) {
            loginTask = new TwitterLoginTask(activity, loginData.gameId, secret, lastAccount == null ? null : lastAccount.uid, callback.getTaskCallback(), callback);
        } else {
            loginTask = new TwitterLoginTask(activity, loginData.gameId, secret, lastAccount == null ? null : lastAccount.uid, isBindAction && lastAccount != null ? lastAccount.uid : null, isBindAction && lastAccount != null ? lastAccount.token : null, callback.getTaskCallback(), callback);
        }
        // The task takes the callback's task callback and the callback itself, so its result goes
        // back through the same callback object.
        loginTask.execute();
    }

    @Override
    public boolean onBackPressed() {
        // Back dispatches an Exit that carries no error. Returning true consumes the key
        // event.
        resultDispatcher.dispatch(new ResultDispatcher.Exit(loginData.actionType), loginData.getCallback());
        return true;
    }
}
