/*
 * Entry points the game calls to sign in, switch account, open the user centre, inheritance or
 * feedback, and to pay. Every screen entry goes through run, which has MpaySdkManager load the
 * server config before the screen's Runnable starts; a config failure is routed to the data's
 * callback instead. Channel logins are dispatched by launchChannelLogin to the handler of each
 * ChannelType. Web pages go to WebLoginHandler with a WebData that carries the game id, action and
 * request id.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;
import android.net.Uri;

import com.netease.mpay.oversea.FeedbackCallback;
import com.netease.mpay.oversea.MpayLoginCallback;
import com.netease.mpay.oversea.MpaySdkManager;
import com.netease.mpay.oversea.PaymentCallback;
import com.netease.mpay.oversea.billing.StoreBilling;
import com.netease.mpay.oversea.common.GlobalConfig;
import com.netease.mpay.oversea.storage.AccountStore;
import com.netease.mpay.oversea.storage.model.Account;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.task.handlers.AmazonLoginHandler;
import com.netease.mpay.oversea.task.handlers.DmmHandler;
import com.netease.mpay.oversea.task.handlers.FacebookHandler;
import com.netease.mpay.oversea.task.handlers.GoogleHandler;
import com.netease.mpay.oversea.task.handlers.GuestLoginHandler;
import com.netease.mpay.oversea.task.handlers.LineGameHandler;
import com.netease.mpay.oversea.task.handlers.LineHandler;
import com.netease.mpay.oversea.task.handlers.LoginPageLauncher;
import com.netease.mpay.oversea.task.handlers.NintendoHandler;
import com.netease.mpay.oversea.task.handlers.PsnHandler;
import com.netease.mpay.oversea.task.handlers.SteamLoginHandler;
import com.netease.mpay.oversea.task.handlers.TransmissionData;
import com.netease.mpay.oversea.task.handlers.TwitterLoginHandler;
import com.netease.mpay.oversea.task.handlers.WeChatLoginHandler;
import com.netease.mpay.oversea.task.handlers.WebLoginHandler;
import com.netease.mpay.oversea.task.modules.request.faq.FaqUrlBuilder;
import com.netease.mpay.oversea.task.net.FetchUrl;
import com.netease.mpay.oversea.tools.Logging;

/**
 * Starts the SDK's login screens.
 */
public class LoginLauncher {
    /**
     * Runs action once the server config is loaded; a failure goes to the data's callback.
     */
    public static void run(Activity activity, final TransmissionData.LoginData data, Runnable action) {
        try {
            // The Runnable is handed to startAction, which runs it once the config is loaded.
            // onError reaches the game only for the two callback types checked below; other
            // callback types get nothing.
            MpaySdkManager.getInstance().startAction(activity, data.gameId, new MpaySdkManager.AppCallback() {
                @Override
                public void onError(int code, String reason) {
                    if (data.getCallback() instanceof MpayLoginCallback) {
                        ((MpayLoginCallback) data.getCallback()).onFailure(code, reason);
                    } else if (data.getCallback() instanceof FeedbackCallback) {
                        ((FeedbackCallback) data.getCallback()).onFailure();
                    }
                }
            }, action);
        } catch (Exception e) {
            // An exception from startAction is only logged, and the game's callback is not told.
            Logging.logStackTrace(e);
        }
    }

    public static void login(Activity activity, TransmissionData.LoginData data) {
        // Passes false for the page's first flag, where switchAccount passes data.showUI.
        run(activity, data, () -> LoginPageLauncher.start(activity, false, data));
    }

    /**
     * The stored account signs in again through its channel while auto login is on; else the page.
     */
    public static void autoLogin(Activity activity, TransmissionData.LoginData data) {
        run(activity, data, () -> {
            Account account = new AccountStore(activity, data.gameId).getAccountDao().getLastAccount();
            // Short-circuit order: auto login off, no stored account or an invalid one skips the
            // channel call. A channel with no case returns false and also falls back to the login
            // page.
            if (!GlobalConfig.autoLoginEnabled.get() || account == null || !account.isValid() || !launchChannelLogin(activity, account.loginType, data)) {
                LoginPageLauncher.start(activity, false, data);
            }
        });
    }

    public static void channelLogin(Activity activity, ChannelType type, TransmissionData.LoginData data) {
        // The boolean result is not used, so for a channel without a case nothing starts.
        run(activity, data, () -> launchChannelLogin(activity, type, data));
    }

    /**
     * Starts the login screen of the channel; false for a channel without one.
     */
    public static boolean launchChannelLogin(Activity activity, ChannelType type, TransmissionData.LoginData data) {
        // Each case starts its handler and breaks to return true; only the default returns false,
        // which autoLogin relies on to fall back to the page.
        switch (type) {
            case GUEST: GuestLoginHandler.startLogin(activity, data, false); break;
            case FACEBOOK: FacebookHandler.startLogin(activity, data); break;
            case GOOGLE: GoogleHandler.startLogin(activity, data); break;
            case TWITTER: TwitterLoginHandler.startLogin(activity, data); break;
            case DMM: DmmHandler.startLogin(activity, data); break;
            // INHERIT goes through inheritLogin, so run wraps this screen a second time. The
            // action is forced to INHERIT_LOGIN, and the url is left null for inheritLogin to
            // fill.
            case INHERIT: inheritLogin(activity, new TransmissionData.WebData(data.gameId, ActionType.INHERIT_LOGIN, null, null, data.getRequestId())); break;
            // STEAM and PSN get WebData built from the login data, keeping its action and request
            // id, with no url.
            case STEAM: SteamLoginHandler.startLogin(activity, new TransmissionData.WebData(data.gameId, data.actionType, null, null, data.getRequestId())); break;
            case AMAZON: AmazonLoginHandler.startLogin(activity, data); break;
            case LINE: LineHandler.startLogin(activity, data); break;
            case LINE_GAME: LineGameHandler.startLogin(activity, data); break;
            case PSN: PsnHandler.startLogin(activity, new TransmissionData.WebData(data.gameId, data.actionType, null, null, data.getRequestId())); break;
            case NINTENDO: NintendoHandler.startLogin(activity, data); break;
            case WECHAT: WeChatLoginHandler.startLogin(activity, data); break;
            default: return false;
        }
        return true;
    }

    public static void switchAccount(Activity activity, TransmissionData.LoginDataWithUI data) {
        run(activity, data, () -> LoginPageLauncher.start(activity, data.showUI, data));
    }

    /**
     * The server's user centre page of the current account; the page asks the bridge for the token.
     */
    public static void openUserCenter(Activity activity, TransmissionData.LoginDataWithUI data) {
        run(activity, data, () -> {
            Account account = new AccountStore(activity, data.gameId).getAccountDao().getLastAccount();
            // With no stored account the uid is an empty string, so the page is still built, for
            // game g as game_id=g&uid=.
            String url = Uri.parse(FetchUrl.url("/web/user_center")).buildUpon().appendQueryParameter("game_id", data.gameId)
                    .appendQueryParameter("uid", account == null ? "" : account.uid).build().toString();
            WebLoginHandler.startLogin(activity, new TransmissionData.WebData(data.gameId, ActionType.USER_CENTER, url, null, data.getRequestId()));
        });
    }

    public static void inheritLogin(Activity activity, TransmissionData.WebData data) {
        run(activity, data, () -> {
            // Only a missing url is filled, with the inherit channel url from MpaySdkManager; a
            // url the caller gave is kept. The field is set on the caller's own data object.
            if (data.url == null) {
                data.url = MpaySdkManager.getInstance().getInheritChannelUrl();
            }
            WebLoginHandler.startLogin(activity, data);
        });
    }

    public static void openFeedback(Activity activity, TransmissionData.FeedbackData data) {
        run(activity, data, () -> {
            Account account = new AccountStore(activity, data.gameId).getAccountDao().getLastAccount();
            String url = FaqUrlBuilder.build(activity, data.gameId, account.account, account.uid, 0);
            WebLoginHandler.startLogin(activity, new TransmissionData.WebData(data.gameId, ActionType.DYNAMIC_WEB, url, null, data.getRequestId()));
        });
    }

    /**
     * Has the store charge the order the server made: 2000 paid, 2002 not paid.
     */
    public static void pay(Activity activity, String appId, String payInfo, final PaymentCallback callback) {
        // paid maps to 2000 and not paid to 2002; the store's info argument is not passed to the
        // game.
        StoreBilling.purchase(activity, payInfo, (paid, info) -> callback.onPaymentFinish(paid ? 2000 : 2002));
    }
}
