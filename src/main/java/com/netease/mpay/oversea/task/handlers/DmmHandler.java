/*
 * Drives the DMM sign-in for the login flow by overriding BaseLoginHandler hooks. startLogin nests
 * the login data in an intent and hands it to MpayActivity. createThirdApi builds a DmmApi aimed
 * at the channel URL held by MpaySdkManager. onLoginSuccess passes the account token to a
 * DmmLoginTask, and buildApiError writes a failure message and FAQ link that include any stored
 * account id. Both of those branch on apiLoginAttempted, and the bind fields they send come from
 * lastAccount and isBindAction, which the base class holds.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mpay.oversea.MpaySdkManager;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.storage.AccountStore;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.storage.model.LoginResult;
import com.netease.mpay.oversea.task.DmmLoginTask;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.faq.FaqUrlBuilder;
import com.netease.mpay.oversea.thirdapi.AuthResult;
import com.netease.mpay.oversea.thirdapi.DmmApi;
import com.netease.mpay.oversea.thirdapi.ThirdApi;

public class DmmHandler extends BaseLoginHandler {

    public DmmHandler(Activity activity, TransmissionData.LoginData loginData) {
        super(activity, ChannelType.DMM, activity.getString(R.string.netease_mpay_oversea__dmm), loginData);
    }

    /**
     * Puts loginData in a bundle under "data" and launches through MpayActivity with 14.
     */
    public static void startLogin(Activity activity, TransmissionData.LoginData loginData) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", loginData);
        // The extra key and the bundle key are both "data", so a receiver must read the bundle
        // first and then the parcelable inside it.
        intent.putExtra("data", bundle);
        MpayActivity.launchLogin(activity,
                14,
                intent);
    }

    @Override
    protected ApiError buildApiError(AuthResult authResult) {
        StringBuilder messageBuilder = null;
        // The opening text is the retry message once apiLoginAttempted is set, and the plain
        // connect-error message otherwise.
        if (apiLoginAttempted) {
            messageBuilder = new StringBuilder(activity.getString(R.string.netease_mpay_oversea__login_dmm_connect_retry));
        } else {
            messageBuilder = new StringBuilder(activity.getString(R.string.netease_mpay_oversea__login_dmm_connect_err));
        }
        // The third-party error text is added straight after the opening text, with no separator,
        // and only when it is non-empty.
        if (!TextUtils.isEmpty(authResult.errorMessage)) {
            messageBuilder.append(authResult.errorMessage);
        }
        // 若存在已存储的账号，追加其标识
        LoginResult loginResult = new AccountStore(activity, loginData.gameId).getLoginStore().getLoginResult();
        // A missing stored result and a result with an empty accountId both count as no account,
        // so nothing is added to the message.
        boolean isDmmAccountEmpty = loginResult == null || TextUtils.isEmpty(loginResult.accountId);
        String dmmAccount = "";
        if (!isDmmAccountEmpty) {
            // For a stored accountId of 12345, dmmAccount becomes the open-paren string, then
            // 12345, then the close-paren string, and that is appended to the message.
            dmmAccount = new StringBuilder(activity.getString(R.string.netease_mpay_oversea__open_paren))
                    .append(loginResult.accountId)
                    .append(activity.getString(R.string.netease_mpay_oversea__close_paren)).toString();
        }
        messageBuilder.append(dmmAccount);
        ApiError apiError = new ApiError(messageBuilder.toString());
        // The FAQ link gets the same parenthesized account string, or an empty one, along with the
        // last account's uid, which is null when there is no last account.
        apiError.faqUrl = FaqUrlBuilder.build(activity,
                loginData.gameId,
                dmmAccount,
                lastAccount == null ? null : lastAccount.uid,
                6);
        return apiError;
    }

    @Override
    protected ThirdApi createThirdApi() {
        // The channel URL is read from the MpaySdkManager singleton each time an API object is
        // created.
        return new DmmApi(MpaySdkManager.getInstance().getDmmChannelUrl());
    }

    @Override
    protected void onLoginSuccess(String deviceToken, String accountToken) {
        // The deviceToken argument is not used in either branch; DmmLoginTask gets only the
        // account token.
        if (apiLoginAttempted) {
            new DmmLoginTask(activity, loginData.gameId,
                    accountToken, loginData.actionType,
                    null == lastAccount ? null : lastAccount.uid, callback).execute();
        } else {
            // On this path the bind uid and bind token are sent only when isBindAction is set and
            // a last account exists; in every other case both are null.
            new DmmLoginTask(activity, loginData.gameId,
                    accountToken,
                    isBindAction && lastAccount != null ? lastAccount.uid : null,
                    isBindAction && lastAccount != null ? lastAccount.token : null,
                    loginData.actionType, null == lastAccount ? null : lastAccount.uid, callback).execute();
        }
    }

}
