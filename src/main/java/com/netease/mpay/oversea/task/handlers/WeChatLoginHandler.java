/*
 * Runs a WeChat login through the shared login handler. checkLoginState stops the flow when the
 * channel is disabled or the device is offline. createThirdApi supplies the WeChat API, and
 * onLoginSuccess reapplies the configured language before starting a WeChatLoginTask. Failures
 * become an ApiError whose text is one of the connect-error, retry or not-found messages.
 * showLoading replaces the screen with a loading layout, and this class's hideLoading leaves it
 * there.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.MpaySdkManager;
import com.netease.mpay.oversea.common.GlobalConfig;
import com.netease.mpay.oversea.common.text.MessageBuilder;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.task.ActionType;
import com.netease.mpay.oversea.task.WeChatLoginTask;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.thirdapi.AuthResult;
import com.netease.mpay.oversea.thirdapi.ThirdApi;
import com.netease.mpay.oversea.thirdapi.WeChatThirdApi;
import com.netease.mpay.oversea.tools.Utils;

public class WeChatLoginHandler extends BaseLoginHandler {
    public WeChatLoginHandler(Activity activity, TransmissionData.LoginData loginData) {
        super(activity, ChannelType.WECHAT, activity.getString(R.string.netease_mpay_oversea__wechat), loginData);
    }

    public static void startLogin(Activity activity, TransmissionData.LoginData loginData) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", loginData);
        intent.putExtra("data", bundle);
        // Uses the same nested "data" bundle layout as the other handlers, with request code 30
        // passed to launchLogin.
        MpayActivity.launchLogin(activity, 30, intent);
    }

    @Override
    protected ApiError buildApiError(AuthResult authResult) {
        int textId = R.string.netease_mpay_oversea__login_wechat_connect_err;
        // An earlier API login attempt switches from the connect-error text to the retry text.
        if (apiLoginAttempted)
            textId = R.string.netease_mpay_oversea__login_wechat_connect_retry;

        // Sub-code 30 overrides both earlier choices with the not-found text. The null checks
        // avoid unboxing a missing sub-code, for example from an AuthResult built without one.
        if (authResult != null && authResult.subCode != null && authResult.subCode == 30)
            textId = R.string.netease_mpay_oversea__login_wechat_not_found;

        // The message is the chosen text followed by the sub-code. Here authResult must be
        // non-null because its subCode is read without a check.
        String msg = new MessageBuilder(loginData.gameId)
                .appendString(activity, textId)
                .appendCode(activity, authResult.subCode)
                .build()
                .getText();

        ApiError apiError = new ApiError(msg);
        // The FAQ link is looked up with a null first argument and the constant 9, passed through
        // unchanged.
        apiError.faqUrl = getFaqUrl(null, 9);
        return apiError;
    }

    @Override
    protected ThirdApi createThirdApi() {
        return new WeChatThirdApi();
    }

    @Override
    protected void onLoginSuccess(String token, String secret) {
        // Language is reapplied before the task is built, so resources loaded from here on use
        // GlobalConfig.language.
        Utils.changeLanguage(activity, GlobalConfig.language);
        WeChatLoginTask loginTask;
        // After an API attempt the task gets only the secret, login type, action and previous uid.
        // Otherwise it also gets the bind uid and token, which are set only for a bind action with
        // a known account. It also gets a flag that is true for every action other than LOGIN.
        if (apiLoginAttempted) {
            loginTask = new WeChatLoginTask(activity, loginData.gameId, secret, loginType, loginData.actionType, lastAccount != null ? lastAccount.uid : null, callback);
        } else {
            loginTask = new WeChatLoginTask(activity, loginData.gameId, secret, loginType, (isBindAction && lastAccount != null ? lastAccount.uid : null), (isBindAction && lastAccount != null ? lastAccount.token : null), loginData.actionType, lastAccount != null ? lastAccount.uid : null, loginData.actionType != ActionType.LOGIN, callback);
        }
        loginTask.execute();
    }

    @Override
    protected boolean checkLoginState(Intent intent) {
        // A loginType of UNKNOWN skips the enabled check, so only the network check applies.
        // Example: with WECHAT disabled in the SDK manager, the flow exits even when the device is
        // online.
        if (((ChannelType.UNKNOWN != loginType && !MpaySdkManager.getInstance().isChannelEnabled(loginType))
                || !Utils.Network.isNetworkConnected(activity))) {
            // A blocked auto-login also turns off the global auto-login switch.
            if (ActionType.AUTO_LOGIN == loginData.actionType) {
                GlobalConfig.autoLoginEnabled.set(false);
            }
            ActionType at = loginData.actionType == null ? ActionType.LOGIN : loginData.actionType;
            // The error is built as an auth failure with sub-code 30, so the not-found text is
            // shown whether the cause is a disabled channel or no network. A null action type is
            // reported as LOGIN.
            resultDispatcher.dispatch(new ResultDispatcher.Exit(at, buildApiError(new AuthResult(AuthResult.ThirdApiErrorCode.LOGIN_FAILED, 30))), loginData.getCallback());
            return false;
        }
        return true;
    }

    @Override
    protected void showLoading() {
        // setContentView replaces the whole activity content with the loading layout, rather than
        // adding an overlay.
        activity.setContentView(R.layout.netease_mpay_oversea__loading_layout);
    }

    @Override
    protected void hideLoading() {
        //do nothing
    }
}
