/*
 * Runs one third-party channel login inside a host activity and reports the outcome through
 * resultDispatcher as Success, Failure or Exit. onCreate loads the last stored account, rejects
 * disabled channels, picks one of two LoginCallback strategies, creates the subclass's ThirdApi
 * and then calls the callback's start. startApiService hands an ApiCallbackAdapter to
 * thirdApi.login; the adapter sends a token and secret to the subclass's onLoginSuccess, and sends
 * failures to handleApiLoginCancel or handleApiLoginFailed, which pass them to the chosen
 * callback's onApiFailed. Fields such as lastAccount, needApiConnect, apiLoginAttempted, callback
 * and thirdApi are shared by all these paths and are set in onCreate, so onCreate must run before
 * any of them.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mpay.oversea.MpaySdkManager;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.common.GlobalConfig;
import com.netease.mpay.oversea.storage.AccountStore;
import com.netease.mpay.oversea.storage.dao.AppSettingsDao;
import com.netease.mpay.oversea.storage.dao.UserInfoDao;
import com.netease.mpay.oversea.storage.model.Account;
import com.netease.mpay.oversea.storage.model.AppSettings;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.storage.model.UserInfo;
import com.netease.mpay.oversea.task.ActionType;
import com.netease.mpay.oversea.task.LoginLauncher;
import com.netease.mpay.oversea.task.handlers.callback.LoginCallback;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.faq.FaqUrlBuilder;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;
import com.netease.mpay.oversea.thirdapi.AuthResult;
import com.netease.mpay.oversea.thirdapi.ThirdApi;
import com.netease.mpay.oversea.thirdapi.ThirdApiListener;
import com.netease.mpay.oversea.tools.Logging;
import com.netease.mpay.oversea.tools.Utils;
import com.netease.mpay.oversea.widget.Dialog2;
import com.netease.mpay.oversea.widget.ProgressDialogManager;
import com.netease.mpay.oversea.widget.LoginGuideDialog;

/**
 * Subclasses supply the channel's ThirdApi, the mapping from an AuthResult to an ApiError, and
 * what to do with a token and secret. T is the login payload, which holds gameId, actionType,
 * message and the caller's callback.
 */
public abstract class BaseLoginHandler<T extends TransmissionData.LoginData> extends AbstractHandler {
    protected final Activity activity;
    protected LoginCallback callback;
    protected final ChannelType loginType;
    /**
     * Set only when createCallback picks the dialog strategy. onLoginFailed reads it to skip its
     * single automatic reconnect.
     */
    protected boolean apiLoginAttempted = false;
    protected String channelName;
    protected boolean createNewGuest = false;
    protected boolean isBindAction = false;
    protected T loginData;
    protected ResultDispatcher resultDispatcher;
    protected Account lastAccount;
    /**
     * Passed to thirdApi.login on each start. It is cleared before any retry, so a reconnect runs
     * without it.
     */
    protected boolean needApiConnect;
    protected ThirdApi thirdApi;
    /**
     * Written by ApiCallbackAdapter on each success, together with token, so a later dialog can
     * replay onLoginSuccess without a new channel login.
     */
    private String secret;
    private HandlerListener listener;
    private String token;

    public BaseLoginHandler(Activity activity, ChannelType loginType, String channelName, T loginData) {
        this.activity = activity;
        resultDispatcher = new ResultDispatcher(this.activity);
        this.loginType = loginType;
        this.channelName = channelName;
        this.loginData = loginData;
    }

    /**
     * Returns false for a null or invalid account, and for an account from another channel.
     */
    private boolean isSameAccount(Account account, ChannelType channelType) {
        return account != null && account.isValid() && channelType == account.loginType;
    }

    protected abstract ApiError buildApiError(AuthResult result);

    protected abstract ThirdApi createThirdApi();

    /**
     * When no name is given, it falls back to the stored user info for this game and stays null if
     * none is stored. The uid comes from lastAccount, which may have been cleared for a new guest.
     */
    protected String getFaqUrl(String loginUserName, int subService) {
        if (TextUtils.isEmpty(loginUserName)) {
            UserInfo userInfo = UserInfoDao.of(activity, loginData.gameId).load();
            loginUserName = null == userInfo ? null : userInfo.userName;
        }
        return FaqUrlBuilder.build(activity, loginData.gameId, loginUserName, lastAccount == null ? null : lastAccount.uid, subService);
    }

    public void setListener(HandlerListener listener) {
        this.listener = listener;
    }

    /**
     * Logs out of the channel first. It reconnects at most once: the retry runs only if no dialog
     * login was attempted and needApiConnect is still set, and it clears the flag first. Example:
     * a plain LOGIN with a valid same-channel last account fails, reconnects with needApiConnect
     * false, and a second failure dispatches Failure.
     */
    protected void onLoginFailed(ActionType logAction, ApiError error) {
        thirdApi.logout();
        if (!apiLoginAttempted && needApiConnect) {
            Logging.log("api login failed, try to connect api service");
            needApiConnect = false;
            startApiService();
        } else {
            resultDispatcher.dispatch(new ResultDispatcher.Failure(logAction, error), loginData.getCallback());
        }
    }


    protected abstract void onLoginSuccess(String token, String secret);

    public void setLoading(boolean enable) {
        if (listener != null) {
            listener.setLoading(enable);
        }
    }

    protected boolean checkLoginState(Intent intent) {
        // UNKNOWN skips the enabled check. A disabled channel ends the flow at once with an Exit
        // carrying a LOGIN_FAILED error.
        if (ChannelType.UNKNOWN != this.loginType && !MpaySdkManager.getInstance().isChannelEnabled(this.loginType)) {
            if (ActionType.AUTO_LOGIN == loginData.actionType) {
                // An auto login against a disabled channel also switches the global auto-login
                // flag off.
                GlobalConfig.autoLoginEnabled.set(false);
            }
            // A null actionType is reported as LOGIN.
            resultDispatcher.dispatch(new ResultDispatcher.Exit(loginData.actionType == null ? ActionType.LOGIN : loginData.actionType, buildApiError(new AuthResult(AuthResult.ThirdApiErrorCode.LOGIN_FAILED, 30))), loginData.getCallback());
            return false;
        }
        return true;
    }

    /**
     * Opens the login screen of the given channel in the same game and action, with the same
     * callback. The tips shown are the error's reason when it is non-empty, otherwise the guide
     * message. The launcher's return value is passed through.
     */
    public final boolean dispatchLoginResult(ChannelType loginType, ApiError error) {
        String tips;
        if (error != null && !TextUtils.isEmpty(error.reason)) {
            tips = error.reason;
        } else {
            tips = activity.getString(R.string.netease_mpay_oversea__login_guide_msg);
        }
        return LoginLauncher.launchChannelLogin(activity, loginType, new TransmissionData.LoginData(loginData.gameId, tips, loginData.actionType, loginData.getCallback()));
    }

    protected void showLoading() {
        ProgressDialogManager.getInstance().showProgress(activity);
    }

    protected void handleApiLoginFailed(AuthResult result) {
        Logging.log("dealApiLoginFailed");
        // Restores the app language before any dialog text is loaded from resources.
        Utils.changeLanguage(activity, GlobalConfig.language);
        ApiError error = buildApiError(result);
        // Failures and cancels both reach the callback with code 10001; only the ApiError differs.
        callback.onApiFailed(10001, error);
    }


    // A stored account without a token (or a remembered uid without any account) asks the user before logging in again
    protected LoginCallback createCallback() {
        boolean checkLogin = ActionType.LOGIN == loginData.actionType || ActionType.AUTO_LOGIN == loginData.actionType;
        // Example: no stored account but the login history holds uid "u1" gives true. A stored
        // account with a uid but an empty token gives true. A stored account with both a uid and a
        // token gives false. Actions other than LOGIN and AUTO_LOGIN always give false.
        boolean checkUid = checkLogin && (lastAccount == null ? !TextUtils.isEmpty(new AccountStore(activity, loginData.gameId).getAccountDao().getLoginHistory().getLastUid()) : !TextUtils.isEmpty(lastAccount.uid) && TextUtils.isEmpty(lastAccount.token));
        boolean needApiLogin = checkLogin && checkUid;
        if (needApiLogin) {
            // Marks this run as user-confirmed, so onLoginFailed will not reconnect on its own.
            apiLoginAttempted = true;
            return new DialogLoginCallback();
        }
        return new DirectLoginCallback();
    }

    protected final void startApiService() {
        showLoading();
        // Bind and switch actions end any existing channel session before login starts.
        if (ActionType.BIND_USER == loginData.actionType || ActionType.API_BIND == loginData.actionType || ActionType.SWITCH_ACCOUNT == loginData.actionType || ActionType.LOGIN_BIND == loginData.actionType) {
            thirdApi.logout();
        }
        // Reads needApiConnect at call time, so a retry that has just cleared the flag logs in
        // without it.
        thirdApi.login(activity, this, needApiConnect, new ApiCallbackAdapter(this));
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press after the flow ends with an Exit for the current
        // action.
        resultDispatcher.dispatch(new ResultDispatcher.Exit(loginData.actionType), loginData.getCallback());
        return true;
    }

    protected void hideLoading() {
        ProgressDialogManager.getInstance().dismissProgress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = this.activity.getIntent();
        // Loaded before the enabled check, so the account is already in place when the handler
        // exits early.
        lastAccount = new AccountStore(activity, loginData.gameId).getAccountDao().getLastAccount();
        if (!checkLoginState(intent)) {
            return;
        }
        createNewGuest = intent.getBooleanExtra("create_new_guest", false);
        if (createNewGuest) {
            // A new-guest request forgets the stored account. createCallback then falls back to
            // the login history, and isAutoLoginEligible returns false.
            lastAccount = null;
        }
        isBindAction = loginData.actionType == ActionType.BIND_USER || loginData.actionType == ActionType.API_BIND;
        // The order matters: createCallback and isAutoLoginEligible read lastAccount, and start
        // may call startApiService, which needs thirdApi, so start comes last.
        callback = createCallback();
        needApiConnect = isAutoLoginEligible();
        thirdApi = createThirdApi();
        callback.start();
    }

    protected boolean isAutoLoginEligible() {
        // Only a plain LOGIN qualifies, never AUTO_LOGIN, and only when the stored account is
        // valid and from this channel.
        return ActionType.LOGIN == loginData.actionType && isSameAccount(lastAccount, loginType);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        if (listener != null) {
            listener.onDestroy();
        }
        // Dismisses the shared progress dialog so it does not outlive the handler.
        hideLoading();
    }

    protected void handleApiLoginCancel() {
        Logging.log("dealApiLoginCancel");
        Utils.changeLanguage(activity, GlobalConfig.language);
        // Builds a LOGIN_CANCEL error and then takes the same callback path as a failure.
        ApiError error = buildApiError(new AuthResult(AuthResult.ThirdApiErrorCode.LOGIN_CANCEL));
        callback.onApiFailed(10001, error);
    }

    public void finishActivity() {
        // Guards against finishing an activity that is already finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onResume() {
        if (listener != null) {
            listener.onResume();
        }
    }

    @Override
    public void onPause() {
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * A static adapter that keeps a reference to the handler. Being nested, it can write the
     * handler's private token and secret before it forwards a success.
     */
    protected static class ApiCallbackAdapter implements ThirdApiListener {
        BaseLoginHandler loginHandler;

        public ApiCallbackAdapter(BaseLoginHandler loginHandler) {
            this.loginHandler = loginHandler;
        }

        @Override
        public void onSuccess(String token, String secret) {
            // kept so that a failed query can be sent again
            loginHandler.token = token;
            loginHandler.secret = secret;
            loginHandler.onLoginSuccess(token, secret);
        }

        @Override
        public void onFailure(AuthResult result) {
            // Only LOGIN_CANCEL counts as a cancel; every other error code is handled as a
            // failure.
            if (result.errorCode == AuthResult.ThirdApiErrorCode.LOGIN_CANCEL) {
                loginHandler.handleApiLoginCancel();
            } else {
                loginHandler.handleApiLoginFailed(result);
            }
        }
    }

    /**
     * Used when no prompt is needed. currentAction starts as the payload's action, and the
     * error-retry dialog can later switch it to LOGIN.
     */
    private class DirectLoginCallback implements LoginCallback {
        ActionType currentAction = loginData.actionType;

        public DirectLoginCallback() {
        }

        @Override
        public ActionType getAction() {
            return currentAction;
        }

        @Override
        public void start() {
            startApiService();
        }

        @Override
        public void onApiFailed(int code, ApiError error) {
            // Only QUERY keeps the user in this screen with dialogs. Every other action logs out
            // and exits with the error.
            if (ActionType.QUERY == currentAction) {
                error.faqUrl = getFaqUrl(null, 1);
                String positiveText;
                String negativeText;
                String message;
                // Codes 10005, 10006 and 10007 get a notice whose one button logs out and reopens
                // the login page. Any other code offers a retry without needApiConnect, or the
                // login page.
                if (code == 10005 || code == 10007 || code == 10006) {
                    positiveText = activity.getString(R.string.netease_mpay_oversea__confirm_sure);
                    message = activity.getString(R.string.netease_mpay_oversea__login_api_service_err, channelName);
                    Dialog2.Factory.createNotice(activity, message, positiveText, (dialog, which) -> {
                        thirdApi.logout();
                        LoginPageLauncher.start(activity, true, new TransmissionData.LoginData(loginData.gameId, ActionType.LOGIN, loginData.getCallback()));
                        finishActivity();
                    }).show();
                } else {
                    positiveText = activity.getString(R.string.netease_mpay_oversea__confirm_retry);
                    negativeText = activity.getString(R.string.netease_mpay_oversea__confirm_sure);
                    message = activity.getString(R.string.netease_mpay_oversea__login_guest_tips, channelName);
                    Dialog2.Factory.createAlert(activity, message, positiveText, (dialog, which) -> {
                        needApiConnect = false;
                        thirdApi.logout();
                        startApiService();
                    }, negativeText, (dialog, which) -> {
                        thirdApi.logout();
                        LoginPageLauncher.start(activity, true, new TransmissionData.LoginData(loginData.gameId, ActionType.LOGIN, loginData.getCallback()));
                        finishActivity();
                    }, error.faqUrl).show();
                }
            } else {
                thirdApi.logout();
                resultDispatcher.dispatch(new ResultDispatcher.Exit(currentAction, error), loginData.getCallback());
            }
        }

        @Override
        public void onLoginError(ApiError error) {
            onLoginFailed(currentAction, error);
        }

        @Override
        public void onLoginResult(String responseName, LoginResponse response, boolean isGuest) {
            // When the server sends a notice, the account handling waits until the user confirms
            // it.
            if (!TextUtils.isEmpty(response.notice)) {
                String ok = activity.getString(R.string.netease_mpay_oversea__confirm_sure);
                Dialog2.Factory.createNotice(activity, response.notice, ok, (dialog, which) -> {
                    handleSwitchAccount(responseName, response, isGuest);
                }).show();
            } else {
                handleSwitchAccount(responseName, response, isGuest);
            }
        }

        @Override
        public void onRequestFailed(ApiError error) {
            if (ActionType.QUERY == currentAction) {
                showErrorRetryDialog(error);
            } else {
                thirdApi.logout();
                resultDispatcher.dispatch(new ResultDispatcher.Exit(currentAction, error), loginData.getCallback());
            }
        }

        private void handleSwitchAccount(String resp, LoginResponse response, boolean isGuest) {
            // Switching to the account that is already stored shows a warning, but still reports
            // success once the user confirms it.
            if (lastAccount != null && ActionType.SWITCH_ACCOUNT == currentAction && TextUtils.equals(lastAccount.uid, response.uid)) {
                showSameAccountWarning(resp, response, isGuest);
            } else {
                // Because && binds before ||, any SWITCH_ACCOUNT clears the app settings, while
                // LOGIN_BIND clears them only when a stored account has a different uid. Example:
                // LOGIN_BIND with stored uid "a" and response uid "b" clears them, but uid "a"
                // does not.
                if (ActionType.SWITCH_ACCOUNT == currentAction || lastAccount != null && ActionType.LOGIN_BIND == currentAction && !TextUtils.equals(lastAccount.uid, response.uid)) {
                    AppSettingsDao helper = new AppSettingsDao(activity, MpaySdkManager.getInstance().getAppId());
                    AppSettings cfg = helper.load();
                    cfg.clear();
                    helper.save(cfg);
                }
                notifyLoginResult(resp, response, isGuest);
            }
        }

        /**
         * Confirm does not start a new channel login. It switches the action to LOGIN and replays
         * onLoginSuccess with the token and secret kept from the last success. Cancel logs out and
         * reopens the login page.
         */
        private void showErrorRetryDialog(ApiError error) {
            String message = error.reason;
            String sureButtonText = activity.getString(R.string.netease_mpay_oversea__confirm_sure);
            String cancelButtonText = activity.getString(R.string.netease_mpay_oversea__confirm_cancel);

            Dialog2 dialog = Dialog2.Factory.createAlert(activity, message, sureButtonText, (dlg, which) -> {
                currentAction = ActionType.LOGIN;
                onLoginSuccess(token, secret);
            }, cancelButtonText, (dlg, which) -> {
                thirdApi.logout();
                LoginPageLauncher.start(activity, true,
                        new TransmissionData.LoginData(loginData.gameId, ActionType.LOGIN, loginData.getCallback()));
                finishActivity();
            }, error.faqUrl);
            dialog.show();
        }

        private void notifyLoginResult(String responseName, LoginResponse response, boolean isGuest) {
            // A login type from the server wins unless it is UNKNOWN. Otherwise guest results
            // count as GUEST and all others as this handler's channel.
            ChannelType channelType = isGuest ? ChannelType.GUEST : loginType;
            response.loginType = ChannelType.UNKNOWN != response.loginType ? response.loginType : channelType;
            resultDispatcher.dispatch(new ResultDispatcher.Success(currentAction, responseName, response), loginData.getCallback());
        }

        private void showSameAccountWarning(String resp, LoginResponse response, boolean isGuest) {
            String message = activity.getString(R.string.netease_mpay_oversea__switch_same_account_warning, channelName);
            String okButtonText = activity.getString(R.string.netease_mpay_oversea__confirm_sure);
            Dialog2.Factory.createNotice(activity, message, okButtonText, (dialog, which) -> notifyLoginResult(resp, response, isGuest)).show();
        }
    }

    /**
     * Used when a stored identity has no token. It asks the user before logging in, and it saves
     * the account itself before reporting success.
     */
    private class DialogLoginCallback implements LoginCallback {

        private void showConfirmDialog(String message) {
            // The FAQ link uses the stored user name, since no name is passed.
            String url = getFaqUrl(null, 1);

            String positiveText = activity.getString(R.string.netease_mpay_oversea__confirm_sure);
            String negativeText = activity.getString(R.string.netease_mpay_oversea__confirm_cancel);

            Dialog2.Factory.createConfirm(activity, message,
                    positiveText,
                    (dialog, which) -> {
                        // Confirm logs out and opens the login page before this activity finishes.
                        // Cancel ends the flow with an Exit.
                        thirdApi.logout();
                        LoginPageLauncher.start(activity, true, new TransmissionData.LoginData(loginData.gameId, ActionType.LOGIN, loginData.getCallback()));
                        if ((null != activity && !activity.isFinishing())) {
                            activity.finish();
                        }
                    },
                    negativeText,
                    (dialog, which) -> cancelLogin(),
                    url).show();
        }

        private void saveAndNotify(String responseName, LoginResponse response) {
            // The new account records the previous one and the action, so the store can relate the
            // two.
            Account account = new Account.LoginInfoBuilder(response.uid, response.account, response.nickname, response.token, loginType, response.bindInfo, response.extra)
                    .setPrevious(lastAccount)
                    .setAction(loginData.actionType)
                    .build();
            // Saved before dispatch so that the stored last account already matches the result the
            // caller receives.
            new AccountStore(activity, loginData.gameId).getAccountDao().save(account);
            response.loginType = account.loginType;
            resultDispatcher.dispatch(new ResultDispatcher.Success(loginData.actionType, responseName, response), loginData.getCallback());
        }

        private void showRetryDialog(boolean newGuest, boolean keepAutoLogin, ApiError error) {
            // Overwrites any FAQ link already on the error with one built from the stored user
            // name.
            error.faqUrl = getFaqUrl(null, 1);
            String message = error.reason;
            String okButtonText = activity.getString(R.string.netease_mpay_oversea__confirm_retry);
            String cancelButtonText = activity.getString(R.string.netease_mpay_oversea__confirm_cancel);
            // Cancel offers a new guest when guests are enabled outside auto login. Otherwise it
            // stores keepAutoLogin as the auto-login flag and exits.
            Dialog2 dialog = Dialog2.Factory.createConfirm(activity, message, okButtonText, (dlg, which) -> retryLogin(), cancelButtonText,
                    (dlg, which) -> {
                        if (newGuest) {
                            showNewGuestDialog();
                        } else {
                            GlobalConfig.autoLoginEnabled.set(keepAutoLogin);
                            cancelLogin();
                        }
                    }, error.faqUrl);
            dialog.show();
        }

        private void showAccountChangedDialog(String responseName, LoginResponse response) {
            // Shown when the channel returns a uid other than the stored one. Retry logs in again,
            // and OK accepts and saves the new account.
            String message = activity.getString(R.string.netease_mpay_oversea__login_account_changed, channelName, channelName);
            String okButtonText = activity.getString(R.string.netease_mpay_oversea__confirm_sure);
            String retryButtonText = activity.getString(R.string.netease_mpay_oversea__confirm_retry);
            String url = getFaqUrl(responseName, 1);
            Dialog2.Factory.createAlert(activity, message, retryButtonText, (dialog, which) -> retryLogin(),
                    okButtonText, (dialog, which) -> saveAndNotify(responseName, response), url).show();
        }

        private void retryLogin() {
            // Cleared so the retried channel login runs without the connect flag.
            needApiConnect = false;
            thirdApi.logout();
            startApiService();
        }

        private void cancelLogin() {
            resultDispatcher.dispatch(new ResultDispatcher.Exit(loginData.actionType), loginData.getCallback());
        }

        private void showGuestTipsDialog() {
            String url = getFaqUrl(null, 1);

            String positiveText = activity.getString(R.string.netease_mpay_oversea__confirm_sure);
            String negativeText = activity.getString(R.string.netease_mpay_oversea__confirm_cancel);

            String message = activity.getString(R.string.netease_mpay_oversea__login_guest_tips, channelName);

            Dialog2.Factory.createConfirm(activity, message, positiveText,
                    (dlg, which) -> {
                        thirdApi.logout();
                        // Unlike showConfirmDialog, this passes false to LoginPageLauncher.start.
                        LoginPageLauncher.start(activity, false, new TransmissionData.LoginData(loginData.gameId, ActionType.LOGIN, loginData.getCallback()));
                        if (null != activity && !activity.isFinishing()) {
                            activity.finish();
                        }
                    },
                    negativeText,
                    (dlg, which) -> cancelLogin(),
                    url).show();
        }

        private void showNewGuestDialog() {
            // Choice, traced: no stored account gives the new-guest confirm; a stored non-guest
            // account, or a guest-channel handler, gives the guest tips dialog; a stored guest
            // account under a non-guest channel gives the bound-guest confirm.
            int msg = R.string.netease_mpay_oversea__login_new_guest_tips;
            if (lastAccount == null) {
                msg = R.string.netease_mpay_oversea__login_new_guest_tips;
            } else if (ChannelType.GUEST != lastAccount.loginType
                    || ChannelType.GUEST == loginType) {
                showGuestTipsDialog();
                return;
            } else {
                msg = R.string.netease_mpay_oversea__login_guest_bounded_tips;
            }
            showConfirmDialog(activity.getString(msg));
        }

        @Override
        public void start() {
            // The guest channel skips the guide dialog and logs in at once.
            if (loginType == ChannelType.GUEST) {
                startApiService();
                return;
            }
            String title = activity.getString(R.string.netease_mpay_oversea__login);
            String extra = (loginData instanceof TransmissionData.LoginData) ? loginData.message : null;
            int tipsMsg;
            if (GlobalConfig.guestEnabled) {
                tipsMsg = R.string.netease_mpay_oversea__login_guide_msg;
            } else {
                tipsMsg = R.string.netease_mpay_oversea__login_expired;
            }

            // A non-empty message in the payload replaces the default tips.
            String tipsMsgText = TextUtils.isEmpty(extra) ? activity.getString(tipsMsg) : extra;
            new LoginGuideDialog().show(activity, loginType, tipsMsgText, title,
                    (dialog, which) -> startApiService(),
                    (dialog, which) -> {
                        // Cancel on the guide offers a new guest only when guests are enabled and
                        // this is not an auto login. An auto login instead turns auto login off
                        // and exits. Otherwise the flow simply exits.
                        boolean needNewGuest = GlobalConfig.guestEnabled && ActionType.AUTO_LOGIN != getAction();
                        if (needNewGuest) {
                            showNewGuestDialog();
                            return;
                        }
                        if (ActionType.AUTO_LOGIN == getAction()) {
                            GlobalConfig.autoLoginEnabled.set(false);
                        }

                        cancelLogin();
                    });
        }

        @Override
        public void onApiFailed(int errorCode, ApiError error) {
            boolean isNewGuest = GlobalConfig.guestEnabled && ActionType.AUTO_LOGIN != getAction();
            boolean keepAutoLogin = false;
            // Code 10005 gets a default reason only when the error arrives without one.
            if (errorCode == 10005 && TextUtils.isEmpty(error.reason)) {
                error.reason = activity.getString(R.string.netease_mpay_oversea__login_google_unsupported);
            }
            if (ActionType.AUTO_LOGIN == getAction()) {
                // Example: an AUTO_LOGIN failing with 10002 keeps auto login on if the user then
                // cancels, while 10003 turns it off. Every other action stores false, unless the
                // new-guest path handles the cancel first.
                keepAutoLogin = (errorCode == 10002 || errorCode == 10004);
            }
            showRetryDialog(isNewGuest, keepAutoLogin, error);
        }

        @Override
        public void onLoginError(ApiError error) {
            onLoginFailed(this.getAction(), error);
        }

        @Override
        public void onLoginResult(String responseName, LoginResponse response, boolean isGuest) {
            if (isGuest) {
                // A guest result is reported at once, without saving an account or comparing uids.
                response.loginType = ChannelType.GUEST;
                resultDispatcher.dispatch(new ResultDispatcher.Success(loginData.actionType, responseName, response), loginData.getCallback());
                return;
            }
            // A different uid is flagged only when the stored account has a non-empty uid. With no
            // stored account, the result is saved directly.
            boolean needShowDialog = lastAccount != null
                    && !TextUtils.isEmpty(lastAccount.uid)
                    && !response.uid.equals(lastAccount.uid);
            if (needShowDialog) {
                showAccountChangedDialog(responseName, response);
                return;
            }
            saveAndNotify(responseName, response);
        }

        @Override
        public ActionType getAction() {
            return loginData.actionType;
        }

        @Override
        public void onRequestFailed(ApiError error) {
            boolean newGuest = GlobalConfig.guestEnabled && ActionType.AUTO_LOGIN != getAction();
            // The reverse of onApiFailed: a cancel after a request failure turns auto login off
            // for AUTO_LOGIN, and sets it on for other actions when no new guest is offered.
            boolean keepAutoLogin = ActionType.AUTO_LOGIN != getAction();
            showRetryDialog(newGuest, keepAutoLogin, error);
        }
    }
}
