/*
 * Signs in with the device's guest account. startLogin starts MpayActivity with launch code 1,
 * which builds this handler. The base handler's flow runs with a ThirdApi that has no third party
 * and ends in onLoginSuccess, which hands the rest to GuestLoginTask.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.task.GuestLoginTask;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.thirdapi.AuthResult;
import com.netease.mpay.oversea.thirdapi.ThirdApi;

/**
 * Guest login: no third party; the server signs in this device's guest account.
 */
public class GuestLoginHandler extends BaseLoginHandler<TransmissionData.LoginData> {
    public GuestLoginHandler(Activity activity, TransmissionData.LoginData loginData) {
        super(activity, ChannelType.GUEST, activity.getString(R.string.netease_mpay_oversea__guest), loginData);
    }

    public static void startLogin(Activity activity, TransmissionData.LoginData loginData, boolean createNewGuest) {
        // Code 1 is the case in MpayActivity.createHandler that builds a GuestLoginHandler; the
        // flag travels in the intent as create_new_guest.
        MpayActivity.launchLogin(activity, 1, TransmissionData.intentOf(loginData).putExtra("create_new_guest", createNewGuest));
    }

    @Override
    protected ApiError buildApiError(AuthResult result) {
        // Every guest error shows the same network error text, whatever the AuthResult holds.
        return new ApiError(activity.getString(R.string.netease_mpay_oversea__login_network_err_others));
    }

    @Override
    protected ThirdApi createThirdApi() {
        return WebLoginHandler.noThirdParty();
    }

    @Override
    protected void onLoginSuccess(String token, String secret) {
        // The token and secret are not used. The task gets the previous account's uid, or null
        // when there was none, together with the createNewGuest flag and the base callback.
        new GuestLoginTask(activity, loginData.gameId, createNewGuest, lastAccount == null ? null : lastAccount.uid, callback).execute();
    }
}
