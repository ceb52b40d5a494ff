/*
 * Handles sign-in through Amazon on top of a shared base handler, which supplies the activity,
 * login data, last account, callback and the apiLoginAttempted and isBindAction flags read here.
 * startLogin wraps the login data in an intent and hands it to MpayActivity. When Amazon returns a
 * token, onLoginSuccess sends it with the game id and app key through ApiLoginTask, which reports
 * to the shared callback. Failures become ApiError texts whose extra reason depends on whether an
 * API login was already attempted.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.task.ApiLoginTask;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.thirdapi.AmazonApi;
import com.netease.mpay.oversea.thirdapi.ThirdApi;
import com.netease.mpay.oversea.thirdapi.AuthResult;
import com.netease.mpay.oversea.common.text.MessageBuilder;
import com.netease.mpay.oversea.widget.ProgressDialogManager;

/**
 * Amazon variant of BaseLoginHandler: it supplies the Amazon API, its error texts and a
 * cancellable loading dialog.
 */
public class AmazonLoginHandler extends BaseLoginHandler {
    public AmazonLoginHandler(Activity activity, TransmissionData.LoginData loginData) {
        // The channel's display name is read from the passed activity's resources before the base
        // constructor runs, so the activity must not be null.
        super(activity, ChannelType.AMAZON, activity.getString(R.string.netease_mpay_oversea__amazon), loginData);
    }

    @Override
    protected void onLoginSuccess(String account, String token) {
        // After an API login attempt, the shorter constructor is used and no bind account is sent.
        // The last account's uid still goes along when there is one.
        if (this.apiLoginAttempted) {
            new ApiLoginTask(this.activity, this.loginData.gameId, token, this.loginData.appKey, this.lastAccount != null ? this.lastAccount.uid : null, this.callback).execute();
        } else {
            // while binding, the current account is passed along with its type
            new ApiLoginTask(this.activity, this.loginData.gameId, token, this.isBindAction && this.lastAccount != null ? this.lastAccount.uid : null, this.isBindAction && this.lastAccount != null ? this.lastAccount.loginType : null, this.loginData.appKey, this.lastAccount != null ? this.lastAccount.uid : null, this.callback).execute();
        }
    }

    public static void startLogin(Activity activity, TransmissionData.LoginData loginData) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The login data is nested in a bundle under "data", and that bundle is stored under the
        // same key in the intent, so the receiver must unwrap both levels.
        bundle.putParcelable("data", loginData);
        intent.putExtra("data", bundle);
        MpayActivity.launchLogin(activity, 19, intent);
    }

    @Override
    protected ThirdApi createThirdApi() {
        return new AmazonApi();
    }

    @Override
    protected ApiError buildApiError(AuthResult error) {
        ApiError apiError = new ApiError(new MessageBuilder(this.loginData.gameId).appendString(this.activity, R.string.netease_mpay_oversea__login_amazon_connect_err).appendText(error.errorMessage).build().getText());
        // Both error wordings share this FAQ link.
        apiError.faqUrl = getFaqUrl(null, 8);
        // Only after an earlier API login attempt is the retry wording set as the reason;
        // otherwise reason is left as ApiError sets it.
        if (this.apiLoginAttempted) {
            apiError.reason = new MessageBuilder(this.loginData.gameId).appendString(this.activity, R.string.netease_mpay_oversea__login_amazon_connect_retry).appendText(error.errorMessage).build().getText();
        }
        return apiError;
    }

    @Override
    protected void showLoading() {
        ProgressDialogManager.getInstance().showProgressWithCancel(this.activity, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling the dialog goes to the base class's cancel handling instead of only
                // closing the dialog.
                AmazonLoginHandler.this.handleApiLoginCancel();
            }
        });
    }
}
