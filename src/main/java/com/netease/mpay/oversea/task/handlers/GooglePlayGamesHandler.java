/*
 * Reuses the whole Google login flow, including its success task, its dialog-driven failure
 * handling and its switched-off auto-login. Only three things change: the channel name shown, the
 * error texts, and the API object, which becomes a GooglePlayGamesApi built for the current action
 * type.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.common.text.MessageBuilder;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.thirdapi.AuthResult;
import com.netease.mpay.oversea.thirdapi.GooglePlayGamesApi;
import com.netease.mpay.oversea.thirdapi.ThirdApi;

public class GooglePlayGamesHandler extends GoogleHandler {

    public GooglePlayGamesHandler(Activity activity, TransmissionData.LoginData loginData) {
        // The protected GoogleHandler constructor keeps the GOOGLE channel type but shows the Play
        // Games name.
        super(activity, activity.getString(R.string.netease_mpay_oversea__google_play_games), loginData);
    }

    @Override
    protected ApiError buildApiError(AuthResult authResult) {
        // As in GoogleHandler, the main message has no code; the reason holds the retry or error
        // text followed by the code, and the FAQ category is the same as Google's.
        ApiError apiError = new ApiError(
                activity.getString(R.string.netease_mpay_oversea__login_google_play_games_connect_err));
        apiError.faqUrl = getFaqUrl(null, 3);
        int textId = R.string.netease_mpay_oversea__login_google_play_games_connect_err;
        if (apiLoginAttempted) {
            textId = R.string.netease_mpay_oversea__login_google_play_games_connect_retry;
        }
        apiError.reason = new MessageBuilder(loginData.gameId).appendString(activity, textId).appendCode(activity, authResult.errorCode).build().getText();
        return apiError;
    }

    @Override
    protected ThirdApi createThirdApi() {
        return new GooglePlayGamesApi(loginData.actionType);
    }

}
