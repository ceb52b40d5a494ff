/*
 * Drives the Google sign-in by overriding BaseLoginHandler hooks, and serves as the base for the
 * Play Games handler through its protected constructor, which takes the channel name as an
 * argument. createThirdApi supplies a GoogleApi built for the current action type, and
 * onLoginSuccess forwards the account token and the caller's login params to a GoogleLoginTask. On
 * failure, handleApiLoginFailed builds an ApiError and maps it to a Google-specific error code.
 * For three of those codes it swaps in a more specific reason, and for two of them it opens a
 * confirm dialog that links to the Play services settings page or its store listing. Each path
 * reports through callback.onApiFailed exactly once, whether directly or from a dialog button.
 * Auto-login is switched off, and a cancel is routed into the failure path.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.common.text.MessageBuilder;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.task.ActionType;
import com.netease.mpay.oversea.task.GoogleLoginTask;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.thirdapi.AuthResult;
import com.netease.mpay.oversea.thirdapi.AuthResult.ThirdApiErrorCode;
import com.netease.mpay.oversea.thirdapi.GoogleApi;
import com.netease.mpay.oversea.thirdapi.ThirdApi;
import com.netease.mpay.oversea.widget.Dialog2;

public class GoogleHandler extends BaseLoginHandler {

    public GoogleHandler(Activity activity, TransmissionData.LoginData loginData) {
        super(activity, ChannelType.GOOGLE, activity.getString(R.string.netease_mpay_oversea__google), loginData);
    }

    /**
     * Lets a subclass show its own channel name while keeping the GOOGLE channel type.
     */
    protected GoogleHandler(Activity activity, String channelName, TransmissionData.LoginData loginData) {
        super(activity, ChannelType.GOOGLE, channelName, loginData);
    }

    public static void startLogin(Activity activity, TransmissionData.LoginData loginData) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", loginData);
        intent.putExtra("data", bundle);
        MpayActivity.launchLogin(activity,
                11,
                intent);
    }

    /**
     * Both buttons end in callback.onApiFailed with the reason cleared. The login is reported as
     * failed even when the settings page opens.
     */
    private void showSettingsDialog(final ApiError apiError) {
        showConfirmDialog(apiError, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent();
                    // NEW_TASK together with CLEAR_TASK opens the settings screen as a fresh task
                    // rather than on top of the SDK's activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:com.google.android.gms"));
                    activity.startActivityForResult(intent, 33);
                    // The dialog is dismissed only when the settings page started; if no activity
                    // matches, the exception is printed and the dialog is left open.
                    dialog.dismiss();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // The reason is cleared before the error goes back to the callback, so the
                    // text already shown in the dialog is not shown again.
                    apiError.reason = null;
                    callback.onApiFailed(apiError.code, apiError);
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                apiError.reason = null;
                callback.onApiFailed(apiError.code, apiError);
            }
        });
    }

    private void showConfirmDialog(ApiError apiError, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        String okText = activity.getString(R.string.netease_mpay_oversea__confirm_sure);
        String cancelText = activity.getString(R.string.netease_mpay_oversea__confirm_cancel);
        // The dialog shows apiError.reason as its text, so the caller must set the reason before
        // calling; the FAQ link is passed on as well.
        Dialog2.Factory.createConfirm(activity, apiError.reason, okText, ok, cancelText, cancel, apiError.faqUrl).show();
    }

    private void showMarketDialog(final ApiError apiError) {
        showConfirmDialog(apiError, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The market URI targets the Play services listing; on a device with no
                    // handler for it, ActivityNotFoundException is caught below.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.google.android.gms"));
                    activity.startActivityForResult(intent, 34);
                    dialog.dismiss();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // As in the settings dialog, the failure is reported whether or not the store
                    // page opened.
                    apiError.reason = null;
                    callback.onApiFailed(apiError.code, apiError);
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                apiError.reason = null;
                callback.onApiFailed(apiError.code, apiError);
            }
        });
    }

    @Override
    protected ApiError buildApiError(AuthResult authResult) {
        // The main message is always the plain connect-error text, with no code; only the reason
        // changes between the retry text and the error text, and only the reason carries the error
        // code.
        ApiError apiError = new ApiError(
                activity.getString(R.string.netease_mpay_oversea__login_google_connect_err));
        apiError.faqUrl = getFaqUrl(null, 3);
        int textId = R.string.netease_mpay_oversea__login_google_connect_err;
        if (apiLoginAttempted) {
            textId = R.string.netease_mpay_oversea__login_google_connect_retry;
        }
        // The retry or error text is chosen above by apiLoginAttempted, and the reason ends with
        // the error code.
        apiError.reason = new MessageBuilder(loginData.gameId).appendString(activity, textId).appendCode(activity, authResult.errorCode).build().getText();
        return apiError;
    }

    @Override
    protected ThirdApi createThirdApi() {
        return new GoogleApi(loginData.actionType);
    }

    @Override
    protected void onLoginSuccess(String deviceToken, String accountToken) {
        if (apiLoginAttempted) {
            // The attempted path omits the bind fields and passes the old uid before the login
            // params; the other path passes the old uid first, then the bind uid and token.
            new GoogleLoginTask(activity, loginData.gameId,
                    accountToken, callback.getLoginParams(),
                    null == lastAccount ? null : lastAccount.uid, callback).execute();
        } else {
            new GoogleLoginTask(activity, loginData.gameId,
                    accountToken,
                    null == lastAccount ? null : lastAccount.uid,
                    isBindAction && lastAccount != null ? lastAccount.uid : null,
                    isBindAction && lastAccount != null ? lastAccount.token : null,
                    callback.getLoginParams(), callback).execute();
        }
    }

    @Override
    protected void handleApiLoginFailed(AuthResult authResult) {
        // The error is built before the branch below, so every path starts from the same message,
        // FAQ link and default reason.
        ApiError apiError = buildApiError(authResult);
        // The code from GoogleApi.getErrorCode picks the special message and is also the code
        // passed to onApiFailed.
        int errorCode = GoogleApi.getErrorCode(authResult);
        // The special messages apply only to a first attempt that failed with LOGIN_FAILED and
        // whose action is neither REFRESH nor QUERY; any other case, including a cancel, goes
        // straight to onApiFailed.
        if (!apiLoginAttempted && ThirdApiErrorCode.LOGIN_FAILED == authResult.errorCode && !ActionType.REFRESH.equals(loginData.actionType)
                && !ActionType.QUERY.equals(loginData.actionType)) {
            // 10005 changes only the reason text and then falls through to onApiFailed without a
            // dialog.
            if (errorCode == 10005) {
                apiError.reason = new MessageBuilder(loginData.gameId)
                        .appendString(activity, R.string.netease_mpay_oversea__login_google_unsupported).appendCode(activity, authResult.errorCode).build().getText();
            } else if (errorCode == 10007) {
                apiError.reason = new MessageBuilder(loginData.gameId)
                        .appendString(activity, R.string.netease_mpay_oversea__login_google_service_disabled).appendCode(activity, authResult.errorCode).build().getText();
                // The dialog reports the failure itself. Returning here keeps onApiFailed from being
                // called twice.
                showSettingsDialog(apiError);
                return;
            } else if (errorCode == 10006) {
                apiError.reason = new MessageBuilder(loginData.gameId)
                        .appendString(activity, R.string.netease_mpay_oversea__login_google_service_need_update).appendCode(activity, authResult.errorCode).build().getText();
                showMarketDialog(apiError);
                return;
            }
        }
        // This is reached by the 10005 case, by any other error code, and by every case that skips
        // the branch above.
        callback.onApiFailed(errorCode, apiError);
    }

    @Override
    protected boolean isAutoLoginEligible() {
        // Returning false keeps this handler, and the Play Games subclass that inherits it, out of
        // auto-login.
        return false;
    }

    @Override
    protected void handleApiLoginCancel() {
        // The cancel is wrapped as a LOGIN_CANCEL result. Because that is not LOGIN_FAILED, it
        // skips the dialogs and is reported through onApiFailed with the code
        // GoogleApi.getErrorCode returns.
        handleApiLoginFailed(new AuthResult(ThirdApiErrorCode.LOGIN_CANCEL));
    }
}
