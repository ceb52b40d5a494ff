/*
 * Public SDK entry point. The constructor writes the game credentials and stored server settings
 * into GlobalConfig, initializes MpaySdkManager and runs a receipt submission. Most actions follow
 * one pattern: a null callback throws, MpaySdkManager is asked whether the action is allowed (a
 * refusal is reported through the callback), the stored last account is checked where a login is
 * required, and then a TransmissionData payload goes to LoginLauncher or a handler. bind, unBind
 * and shouldAutoLogin may show a storage-permission request first. Each call reads AccountStore
 * afresh, so results follow whatever the most recent login stored.
 */
package com.netease.mpay.oversea;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.mpay.oversea.common.GlobalConfig;
import com.netease.mpay.oversea.storage.AccountStore;
import com.netease.mpay.oversea.storage.model.Account;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.storage.model.LoginResult;
import com.netease.mpay.oversea.storage.models.ServerConfig;
import com.netease.mpay.oversea.task.ActionType;
import com.netease.mpay.oversea.task.ApiCallback;
import com.netease.mpay.oversea.task.EmailUploader;
import com.netease.mpay.oversea.task.LoginLauncher;
import com.netease.mpay.oversea.task.PaymentTask;
import com.netease.mpay.oversea.task.ReceiptTask;
import com.netease.mpay.oversea.task.SyncRoleTask;
import com.netease.mpay.oversea.task.login.LoginStartTask;
import com.netease.mpay.oversea.task.handlers.BindCenterHandler;
import com.netease.mpay.oversea.task.handlers.LoginBindHandler;
import com.netease.mpay.oversea.task.handlers.LoginResultHandler;
import com.netease.mpay.oversea.task.handlers.PermissionHandler;
import com.netease.mpay.oversea.task.handlers.ThirdPartyAuthHandler;
import com.netease.mpay.oversea.task.handlers.TransmissionData;
import com.netease.mpay.oversea.task.handlers.WebLoginHandler;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.RequestBuilder;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;
import com.netease.mpay.oversea.task.modules.response.PayResponse;
import com.netease.mpay.oversea.task.modules.response.RoleInfo;
import com.netease.mpay.oversea.tools.Logging;
import com.netease.mpay.oversea.tools.Utils;
import com.netease.mpay.oversea.widget.Dialog2;
import com.netease.mpay.oversea.widget.DialogFactory;
import com.netease.mpay.oversea.widget.DialogListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lombok.SneakyThrows;

public class MpayOverseaApi {
    /**
     * May be null; several methods test for that, and others pass it on unchecked.
     */
    Activity activity;
    /**
     * Null whenever the constructor received a null activity; only migrateCodeLogin reads it.
     */
    Context appContext;
    /**
     * Key passed to every AccountStore and handler, so all stored accounts and settings are scoped
     * to it.
     */
    String appId;

    /**
     * Mpay SDK 的初始化函数
     * @param activity        调用 SDK 的 activity
     * @param appId           SDK 使用的应用 ID
     * @param gameId          游戏的 GameId
     * @param gameKey         游戏的 GameKey
     * @param gameLanguage  游戏支持的语言
     */
    public MpayOverseaApi(Activity activity, String appId, String gameId, String gameKey, MpayConfig.GameLanguage gameLanguage) {
        this.activity = activity;
        // Guarded here, but the AccountStore and MpaySdkManager calls below still receive the
        // activity as given.
        this.appContext = activity != null ? activity.getApplicationContext() : null;
        this.appId = appId;

        GlobalConfig.initialized = true;
        GlobalConfig.gameKey = gameKey;
        GlobalConfig.gameId = gameId;

        // The environment and storage-permission switch come from previously stored server
        // settings, not from the constructor's arguments.
        ServerConfig serverConfig = new AccountStore(activity, appId).serverConfigs().get();

        GlobalConfig.environment = serverConfig.environment;
        // When true, bind, unBind and shouldAutoLogin never show the permission request.
        GlobalConfig.skipStoragePermission = serverConfig.skipStoragePermission;

        Logging.log("api url:" + GlobalConfig.apiUrl);

        MpaySdkManager.getInstance().init(activity, appId, gameLanguage);

        // Runs a receipt submission with no product or params. It returns early when no valid
        // account is stored, and its boolean result is discarded.
        submitReceiptInfo(null, null);
    }

    /**
     * Renders a map for logging as one "【key】: value" line per entry, with no trailing newline;
     * for example {a=1, b=2} becomes "【a】: 1\n【b】: 2" in map iteration order. An empty map gives
     * "", and a null map gives "null" through string concatenation.
     */
    private String formatMap(Map<String, String> configs) {
        if (configs == null) {
            return "" + configs;
        }

        StringBuilder builder = new StringBuilder();
        for (Iterator<Map.Entry<String, String>> iterator = configs.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> entry = iterator.next();
            builder.append("【").append(entry.getKey()).append("】").append(':').append(' ').append(entry.getValue());
            if (iterator.hasNext()) {
                builder.append('\n');
            }
        }

        return builder.toString();
    }

    /**
     * Returns false without any network task when no valid last account is stored; otherwise it
     * returns ReceiptTask's submit result.
     */
    private boolean submitReceiptInfo(String productId, HashMap<String, String> params) {
        Account account = new AccountStore(activity, appId).getAccountDao().getLastAccount();
        if (account == null || !account.isValid()) {
            Logging.log("Enter setReceiptInfo, user has logout");
            return false;
        }

        return new ReceiptTask(activity, appId, account, productId, params).submit();
    }

    /**
     * 自动登录
     * @param callback  登录回调，不能为空
     */
    @SneakyThrows
    public void autoLogin(final MpayLoginCallback callback) {
        // @SneakyThrows lets this checked exception escape even though the method declares no
        // throws clause.
        if (callback == null) {
            throw new Exception("LoginCallback is null");
        }

        // A refusal from MpaySdkManager is reported as 1005 through the callback instead of
        // throwing.
        if (!MpaySdkManager.getInstance().isActionAllowed(MpaySdkManager.ActionType.AUTO_LOGIN)) {
            callback.onFailure(1005, "you have already called autoLogin().");
            return;
        }

        // onAccountReady is not passed to the caller; it starts a LoginStartTask for the account.
        // The other four events are forwarded unchanged.
        TransmissionData.LoginData loginData = new TransmissionData.LoginData(appId, ActionType.AUTO_LOGIN, new LoginResultHandler.LoginResultCallback() {
            @Override
            public void onAccountReady(Account account) {
                new LoginStartTask(activity, appId, account).start();
            }

            @Override
            public void onDialogFinish(User user) {
                callback.onDialogFinish(user);
            }

            @Override
            public void onFailure(int errorCode, String reason) {
                callback.onFailure(errorCode, reason);
            }

            @Override
            public void onLoginSuccess(User user) {
                callback.onLoginSuccess(user);
            }

            @Override
            public void onUserLogout() {
                callback.onUserLogout();
            }
        });

        LoginLauncher.autoLogin(activity, loginData);
    }

    /*
     * 绑定 TP
     * @param type 平台类型
     */
    public void bind(final int type, final MpayBindCallback callback) throws Exception {
        // The checks run in this order: a null callback throws, a refused action reports 1005, and
        // only then does a null or finishing activity throw.
        if (callback == null) {
            throw new Exception("MpayBindCallback is null");
        }

        if (!MpaySdkManager.getInstance().isActionAllowed(MpaySdkManager.ActionType.API_BIND)) {
            callback.onFailure(1005, "you have already called bind().");
            return;
        }

        if (activity == null || activity.isFinishing()) {
            throw new Exception("Activity is null or Activity is finishing");
        }

        // The request appears only when permission checking is enabled, the server settings don't
        // skip it, and write-storage access is not yet granted.
        boolean showPermissionDialog = MpaySdkManager.getInstance().isPermissionCheckEnabled() && !GlobalConfig.skipStoragePermission && !Utils.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (showPermissionDialog) {
            PermissionHandler.request(activity, appId, new PermissionHandler.PermissionCallback() {
                @Override
                public void onResult(boolean success) {
                    // The bind goes ahead whether or not the permission was granted.
                    ThirdPartyAuthHandler.bind(activity, appId, type, callback);
                }
            });
        } else {
            ThirdPartyAuthHandler.bind(activity, appId, type, callback);
        }
    }

    /**
     * 使用指定渠道登录
     * 如果当前用户为游客且指定渠道不是游客，会先经过绑定流程再登录。
     * @param channelType 渠道类型
     * @param callback    登录回调，不能为空
     */
    public void channelLogin(final int channelType, final MpayLoginCallback callback) throws Exception {
        if (callback == null) {
            throw new Exception("LoginCallback is null");
        }

        // Both failure paths (refused action, unsupported channel) set these values and share the
        // single onFailure call at the end.
        int errorCode;
        String errorReason;
        if (!MpaySdkManager.getInstance().isActionAllowed(MpaySdkManager.ActionType.CHANNEL_LOGIN)) {
            errorCode = 1005;
            errorReason = "you have already called channelLogin().";
        } else {
            final ChannelType channel = ChannelType.fromValue(channelType);
            // An unrecognized channelType maps to UNKNOWN and is reported as 1002 "channel not
            // supported".
            if (ChannelType.UNKNOWN != channel) {
                // Bind-first is chosen only when the requested channel is not GUEST and the last
                // stored account logged in as GUEST. For example, a guest asking for another
                // channel goes through LoginBindHandler, while a request for GUEST itself, or any
                // request with no stored account, logs in directly.
                boolean unionQuickLogin = !channel.equals(ChannelType.GUEST);
                if (unionQuickLogin) {
                    Account account = new AccountStore(activity, appId).getAccountDao().getLastAccount();
                    unionQuickLogin = account != null && ChannelType.GUEST == account.loginType;
                }

                if (unionQuickLogin) {
                    LoginBindHandler handler = new LoginBindHandler();
                    handler.handle(activity, appId, ActionType.LOGIN_BIND, new LoginBindHandler.LoginBindCallback() {
                        @Override
                        public void onCancel() {
                            // A cancel and an error both report 1002; only the message string
                            // differs.
                            callback.onFailure(1002, Utils.getString(activity, GlobalConfig.language, R.string.netease_mpay_oversea__login_error_cancel));
                        }

                        @Override
                        public void onError(ApiError error) {
                            callback.onFailure(1002, Utils.getString(activity, GlobalConfig.language, R.string.netease_mpay_oversea__login_channel_not_support));
                        }

                        @Override
                        public void onContinue() {
                            // The login proceeds only after the bind step continues, under the
                            // same LOGIN_BIND action as the direct path.
                            TransmissionData.LoginData loginData = new TransmissionData.LoginData(appId, ActionType.LOGIN_BIND, callback);
                            LoginLauncher.channelLogin(activity, channel, loginData);
                        }
                    });
                    // Returns so that the shared failure call below is not reached.
                    return;
                }

                // The direct path also tags the login as LOGIN_BIND.
                TransmissionData.LoginData loginData = new TransmissionData.LoginData(appId, ActionType.LOGIN_BIND, callback);
                LoginLauncher.channelLogin(activity, channel, loginData);
                return;
            }

            errorCode = 1002;
            errorReason = Utils.getString(activity, GlobalConfig.language, R.string.netease_mpay_oversea__login_channel_not_support);
        }

        callback.onFailure(errorCode, errorReason);
    }

    /**
     * 接口调试模式
     * @param debugMode
    true：表示 SDK 打开调试模式
    false：SDK 关闭调试模式
     */
    public void enableDebugMode(boolean debugMode) {
        // Ignored unless MpaySdkManager reports itself enabled.
        if (!MpaySdkManager.getInstance().isEnabled()) {
            return;
        }

        // debugMode also decides whether syncRoleInfo shows its result dialogs.
        GlobalConfig.debugMode = debugMode;
        GlobalConfig.debugLog = debugMode;
    }

    /**
     * 开启权限申请重试功能，以便用户再次修复权限问题
     */
    public void enablePermissionRetry(boolean retry) {
        MpaySdkManager.getInstance().setPermissionRetry(retry);
    }

    /**
     * 动态申请文件读写权限
     * @param request 是否需要动态申请
     */
    public void enableRequestSdcardPermission(boolean request) {
        MpaySdkManager.getInstance().setPermissionCheckEnabled(request);
    }

    /**
     * 生成迁移码，需要已登录
     * @param callback  登录回调，不能为空
     */
    public void generateMigrateCode(MpayLoginCallback callback) throws Exception {
        if (callback == null) {
            throw new Exception("LoginCallback is null");
        }

        if (!MpaySdkManager.getInstance().isActionAllowed(MpaySdkManager.ActionType.GENERATE_MIGRATE_CODE)) {
            callback.onFailure(1005, "you have already called generateMigrateCode().");
            return;
        }

        // The login result and the account come from separate stores, and both are needed below.
        LoginResult lr = new AccountStore(activity, appId).getLoginStore().getLoginResult();
        Account account = new AccountStore(activity, appId).getAccountDao().getLastAccount();

        // Needs a login result with a non-empty accountId and a valid last account; otherwise it
        // reports 1006 with an empty reason.
        if (lr == null || TextUtils.isEmpty(lr.accountId) || account == null || !account.isValid()) {
            callback.onFailure(1006, "");
            return;
        }

        // The migrate-code page URL is built from the login-result id and the account's uid.
        WebLoginHandler.startLogin(activity, new TransmissionData.WebData(appId, ActionType.DYNAMIC_WEB, RequestBuilder.RequestUrlFactory.buildMigrateCodeUrl(activity, appId, lr.accountId, account.uid), "", callback));
    }

    /**
     * @return 返回最后一次登录缓存的渠道类型
     */
    public int getLastLoginType() {
        // Reads the login history rather than the last account, so it reports the channel last
        // used even when that account is no longer valid.
        return new AccountStore(activity, appId).getAccountDao().getLoginHistory().getLastLoginType();
    }

    /**
     * 获取第三方授权信息
     * @param tpType   渠道平台类型
     * @param callback
     */
    public boolean getThirdPartyCredentials(final int tpType, final SyncApiAuthCallback callback) {
        // Returns the handler's boolean directly; the credentials themselves arrive through the
        // callback.
        return ThirdPartyAuthHandler.getCredentials(activity, appId, tpType, callback);
    }


    /**
     * 检查本地的渠道授权信息是否有效，通过 callback 回调结果。
     * @param tpType   渠道平台类型
     * @param callback
     */
    public boolean isThirdPartyAuthValid(final int tpType, CheckApiAuthCallback callback) {
        return ThirdPartyAuthHandler.checkAuthValid(activity, appId, tpType, callback);
    }

    /**
     * 登录
     * @param callback  不能为空
     */
    public void login(final MpayLoginCallback callback) throws Exception {
        if (callback == null) {
            throw new Exception("LoginCallback is null");
        }

        if (!MpaySdkManager.getInstance().isActionAllowed(MpaySdkManager.ActionType.LOGIN)) {
            callback.onFailure(1005, "you have already called login().");
            return;
        }

        // Wrapped the same way as autoLogin; only the action type and the launcher entry differ.
        TransmissionData.LoginData loginData = new TransmissionData.LoginData(appId, ActionType.LOGIN, new LoginResultHandler.LoginResultCallback() {
            @Override
            public void onAccountReady(Account account) {
                new LoginStartTask(activity, appId, account).start();
            }

            @Override
            public void onDialogFinish(User user) {
                callback.onDialogFinish(user);
            }

            @Override
            public void onFailure(int errorCode, String reason) {
                callback.onFailure(errorCode, reason);
            }

            @Override
            public void onLoginSuccess(User user) {
                callback.onLoginSuccess(user);
            }

            @Override
            public void onUserLogout() {
                callback.onUserLogout();
            }
        });

        LoginLauncher.login(activity, loginData);
    }

    /**
     * 登出
     */
    public void logout() {
        try {
            // The error callback is empty, and any exception from startAction is swallowed, so a
            // caller gets no signal when the logout fails or never runs.
            MpaySdkManager.getInstance().startAction(activity, appId, new MpaySdkManager.AppCallback() {
                @Override
                public void onError(int code, String reason) {
                }
            }, new Runnable() {
                @Override
                public void run() {
                    // The logout itself happens only if MpaySdkManager runs this Runnable.
                    ThirdPartyAuthHandler.logout(activity, appId);
                }
            });
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 使用迁移码登录
     * @param callback  登录回调，不能为空
     */
    public void migrateCodeLogin(final MpayLoginCallback callback) throws Exception {
        if (callback == null) {
            throw new Exception("LoginCallback is null");
        }

        if (!MpaySdkManager.getInstance().isActionAllowed(MpaySdkManager.ActionType.INHERIT_LOGIN)) {
            callback.onFailure(1005, "you have already called migrateCodeLogin().");
            return;
        }

        // Unlike the other methods, the store here is opened with the application context.
        Account account = new AccountStore(appContext, appId).getAccountDao().getLastAccount();

        if (account != null) {
            // Bind-first applies only to a GUEST or UNKNOWN account that still holds a non-empty
            // token. No stored account, any other login type, or an empty token all fall through
            // to the direct migrate-code login below.
            if ((account.loginType == ChannelType.GUEST || account.loginType == ChannelType.UNKNOWN)
                    && !TextUtils.isEmpty(account.token)) {
                // 当前用户为游客或未知用户，且存在登录码时，需要绑定当前用户再继后进行继承码登录

                LoginBindHandler handler = new LoginBindHandler();
                handler.handle(activity, appId, ActionType.INHERIT_LOGIN, new LoginBindHandler.LoginBindCallback() {
                    @Override
                    public void onCancel() {
                        callback.onFailure(1002, Utils.getString(activity, GlobalConfig.language, R.string.netease_mpay_oversea__login_error_cancel));
                    }

                    @Override
                    public void onError(ApiError error) {
                        callback.onFailure(1002, Utils.getString(activity, GlobalConfig.language, R.string.netease_mpay_oversea__login_channel_not_support));
                    }

                    @Override
                    public void onContinue() {
                        // Passes null for the two values that generateMigrateCode fills with a URL
                        // and an empty string.
                        TransmissionData.WebData webData = new TransmissionData.WebData(appId, ActionType.INHERIT_LOGIN, null, null, callback);
                        LoginLauncher.inheritLogin(activity, webData);
                    }
                });

                return;
            }
        }

        TransmissionData.WebData webData = new TransmissionData.WebData(appId, ActionType.INHERIT_LOGIN, null, null, callback);
        LoginLauncher.inheritLogin(activity, webData);
    }

    /**
     * 打开绑定中心，未登录时弹出提示并回调失败
     * @param callback  登录回调，不能为空
     */
    public void openBindCenter(final MpayLoginCallback callback) throws Exception {
        if (callback == null) {
            throw new Exception("LoginCallback is null");
        }

        if (!MpaySdkManager.getInstance().isActionAllowed(MpaySdkManager.ActionType.OPEN_BIND_CENTER)) {
            callback.onFailure(1005, "you have called openBindCenter().");
            return;
        }

        Account account = new AccountStore(activity, appId).getAccountDao().getLastAccount();
        // When no valid account is stored, a confirmation dialog is shown, and the 1003 failure
        // reaches the callback only from that dialog's onConfirm.
        if (account == null || !account.isValid()) {
            final ApiError apiError = new ApiError(1003, Utils.getString(activity, GlobalConfig.language, R.string.netease_mpay_oversea__bind_error_required_login));

            DialogFactory.confirmed(activity, apiError,
                    new DialogListener() {
                        @Override
                        public void onConfirm() {
                            callback.onFailure(1003, apiError.reason);
                        }
                    }).show();
            return;
        }

        BindCenterHandler.open(activity, new TransmissionData.LoginDataWithUI(appId, ActionType.BIND_USER, true, callback));
    }

    /**
     * 打开意见反馈，未登录时回调 FeedbackCallback.onFailure
     * @param callback  可以为空
     */
    public void openFeedback(final FeedbackCallback callback) {
        // With no usable activity it returns silently, without calling even a non-null callback.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        Account account = new AccountStore(activity, appId).getAccountDao().getLastAccount();
        if (account == null || !account.isValid()) {
            // The callback is optional here, unlike in the other entry points.
            if (callback != null) {
                callback.onFailure();
            }

            return;
        }

        LoginLauncher.openFeedback(activity, new TransmissionData.FeedbackData(appId, callback));
    }

    /**
     * 打开用户中心
     * @param callback  不能为空
     */
    public void openUserCenter(final MpayLoginCallback callback) throws Exception {
        if (callback == null) {
            throw new Exception("LoginCallback is null");
        }

        if (!MpaySdkManager.getInstance().isActionAllowed(MpaySdkManager.ActionType.OPEN_USER_CENTER)) {
            callback.onFailure(1005, "you have called openUserCenter().");
            return;
        }

        // No stored-account check is made here, unlike openBindCenter; whether a login is required
        // is left to LoginLauncher.
        TransmissionData.LoginDataWithUI loginData = new TransmissionData.LoginDataWithUI(appId, ActionType.USER_CENTER, true, callback);
        LoginLauncher.openUserCenter(activity, loginData);
    }

    /**
     * 创建订单并支付
     * @param paymentRequest 支付所需的相关参数
     * @param callback
     */
    public void pay(PaymentRequest paymentRequest, final PaymentCallback callback) throws Exception {
        if (callback == null) {
            throw new Exception("PaymentCallback is null");
        }

        // Payment results use their own codes: 2003 for a refused action, 2001 for a bad request
        // or a failed order, and 2004 for any login problem.
        if (!MpaySdkManager.getInstance().isActionAllowed(MpaySdkManager.ActionType.PAY)) {
            callback.onPaymentFinish(2003);
            return;
        }

        if (paymentRequest == null || !paymentRequest.isValid()) {
            callback.onPaymentFinish(2001);
            return;
        }

        Account account = new AccountStore(activity, appId).getAccountDao().getLastAccount();
        if (account == null || !account.isValid()) {
            callback.onPaymentFinish(2004);
            return;
        }

        // The login result is required because its accountId is passed to PaymentTask along with
        // the account.
        LoginResult lr = new AccountStore(activity, appId).getLoginStore().getLoginResult();
        if (lr == null) {
            callback.onPaymentFinish(2004);
            return;
        }

        new PaymentTask(activity, appId, lr.accountId, account,
                paymentRequest.orderId,
                paymentRequest.productId,
                paymentRequest.productName,
                paymentRequest.price,
                paymentRequest.currency,
                paymentRequest.serverId,
                paymentRequest.roleId,
                paymentRequest.extra,
                new ApiCallback(activity, appId, ActionType.PAYMENT) {
                    // Not an ApiCallback override; onSuccess calls it. A missing response or empty
                    // payInfo reports 2001, and otherwise LoginLauncher.pay completes the payment
                    // with the same callback.
                    public void handlePayResponse(PayResponse payResponse) {
                        if (payResponse == null || TextUtils.isEmpty(payResponse.payInfo)) {
                            callback.onPaymentFinish(2001);
                            return;
                        }

                        LoginLauncher.pay(activity, appId, payResponse.payInfo, callback);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        // Assumes the task's success object is a PayResponse; any other type would
                        // throw ClassCastException here.
                        handlePayResponse((PayResponse) response);
                    }

                    @Override
                    public void onLoginExpired(ApiError reason) {
                        callback.onPaymentFinish(2004);
                    }

                    @Override
                    public void onAccountInvalid(ApiError reason) {
                        callback.onPaymentFinish(2004);
                    }

                    @Override
                    public void onReLogin(String appUnion, LoginResponse loginResponse) {
                        // A forced re-login also ends the payment with 2004; the order is not
                        // retried.
                        callback.onPaymentFinish(2004);
                    }

                    @Override
                    public void onServerError(int errorCode, ApiError reason) {
                        callback.onPaymentFinish(2001);
                    }

                    @Override
                    public void onFailure(int errorCode, ApiError reason) {
                        callback.onPaymentFinish(2001);
                    }
                }
        ).execute();
    }

    /**
     * 打开账号切换界面
     * @param callback  不能为空
     */
    public void presentAccountSwitch(MpayLoginCallback callback) throws Exception {
        if (callback == null) {
            throw new Exception("LoginCallback is null");
        }

        if (!MpaySdkManager.getInstance().isActionAllowed(MpaySdkManager.ActionType.OPEN_SWITCH_CENTER)) {
            callback.onFailure(1005, "you have already called presentAccountSwitch().");
            return;
        }

        TransmissionData.LoginDataWithUI loginData = new TransmissionData.LoginDataWithUI(appId, ActionType.SWITCH_ACCOUNT, true, callback);
        // Like openUserCenter, this makes no stored-account check before launching.
        LoginLauncher.switchAccount(activity, loginData);
    }

    /**
     * 重置SDK，目前不做任何操作
     * @return 总是 false
     */
    public boolean reset() {
        return false;
    }

    /**
     * 设置 SDK 使用的语言
     * @param gameLanguage SDK提供的语言常量
     */
    public void setLanguage(MpayConfig.GameLanguage gameLanguage) {
        MpaySdkManager.getInstance().setLanguage(gameLanguage);
    }


    public boolean setReceiptInfo(String productId, HashMap<String, String> params) {
        // A null activity, null or empty params, or an empty productId each return false before
        // any stored account is read.
        if (activity == null) {
            return false;
        }

        if (params == null || params.isEmpty()) {
            return false;
        }

        if (TextUtils.isEmpty(productId)) {
            return false;
        }

        return submitReceiptInfo(productId, params);
    }

    /**
     * 应用自定义皮肤效果
     * @param directory 皮肤目录
     */
    public void setSkinPath(String directory) {
        MpaySdkManager.getInstance().setSkinPath(directory);
    }

    /**
     * SDK 根据本地缓存的历史登录渠道信息，判断用户是否可以执行自动登录，通过 callback 回调结果。
     * @param callback  不能为空
     */
    public void shouldAutoLogin(final CheckAutoLoginCallback callback) throws Exception {
        if (callback == null) {
            throw new Exception("CheckAutoLoginCallback is null");
        }

        if (activity == null || activity.isFinishing()) {
            throw new Exception("Activity is null or Activity is finishing");
        }

        // Uses the same permission gate as bind and unBind.
        boolean showPermissionDialog = MpaySdkManager.getInstance().isPermissionCheckEnabled() && !GlobalConfig.skipStoragePermission && !Utils.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (showPermissionDialog) {
            PermissionHandler.request(activity, appId, new PermissionHandler.PermissionCallback() {
                @Override
                public void onResult(boolean success) {
                    // The answer is computed after the request closes, whether or not the
                    // permission was granted.
                    boolean shouldAutoLogin = ThirdPartyAuthHandler.hasAutoLoginChannel(activity, appId);
                    callback.shouldAutoLogin(shouldAutoLogin);
                }
            });
        } else {
            boolean shouldAutoLogin = ThirdPartyAuthHandler.hasAutoLoginChannel(activity, appId);
            callback.shouldAutoLogin(shouldAutoLogin);
        }
    }

    /**
     * 同步当前登录用户的角色信息；调试模式下在主线程弹出结果。
     * @param globalUserId 用户 ID，需与当前登录用户一致
     * @param info         需要同步的角色信息
     */
    public void syncRoleInfo(String globalUserId, Map<String, String> info) {
        // Logs before any check, so even a call that returns early is logged; a null info map is
        // logged as "null".
        Logging.log("Enter syncRoleInfo \n" + formatMap(info));
        if (activity == null) {
            return;
        }

        if (TextUtils.isEmpty(globalUserId)) {
            return;
        }

        // A missing or invalid last account ends the call with only a log line.
        Account account = new AccountStore(activity, appId).getAccountDao().getLastAccount();
        if (account == null || !account.isValid()) {
            Logging.log("Enter syncRoleInfo, user has logout");
            return;
        }

        // globalUserId must exactly equal the current account's uid; a mismatch returns
        // silently.
        if (!account.uid.equals(globalUserId)) {
            return;
        }

        // SyncRoleTask does not report back to the caller; its results only reach the log and the
        // optional debug dialog below.
        new SyncRoleTask(activity, appId, account, info, new SyncRoleTask.RoleCallback() {
            // Shows a dialog only in debug mode, with a non-null activity, and on the main thread;
            // in every other case only the surrounding asterisk lines are logged.
            private void showDebugDialog(String title, String info) {
                Logging.log("*****************");
                if (GlobalConfig.debugMode && activity != null && Looper.myLooper() == Looper.getMainLooper()) {
                    Dialog2.Factory.createNotice(activity, title + "\n" + info, activity.getString(R.string.netease_mpay_oversea__confirm_sure), null).show();
                }
                Logging.log("*****************");
            }

            @Override
            public void onResult(RoleInfo result, String title) {
                // A null result shows nothing, while onError always attempts the dialog.
                if (result != null) {
                    showDebugDialog(title, formatMap(result.roleData));
                }
            }

            @Override
            public void onError(int code, String message, String title) {
                showDebugDialog(title, message);
            }
        }).execute();
    }

    /*
     * 解绑 TP
     * @param type 平台类型
     */
    public void unBind(final int type, final UnBindCallback callback) throws Exception {
        if (callback == null) {
            throw new Exception("UnBindCallback is null");
        }

        if (!MpaySdkManager.getInstance().isActionAllowed(MpaySdkManager.ActionType.UNBIND)) {
            // This failure uses 3005, not the 1005 that the login actions use.
            callback.onFailure(3005, "you have already called unbind().");
            return;
        }

        if (activity == null || activity.isFinishing()) {
            throw new Exception("Activity is null or Activity is finishing");
        }

        // Same gate as bind: checking enabled, not skipped by server settings, and write-storage
        // access not yet granted.
        boolean showPermissionDialog = MpaySdkManager.getInstance().isPermissionCheckEnabled() && !GlobalConfig.skipStoragePermission && !Utils.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (showPermissionDialog) {
            PermissionHandler.request(activity, appId, new PermissionHandler.PermissionCallback() {
                @Override
                public void onResult(boolean success) {
                    ThirdPartyAuthHandler.unbind(activity, appId, type, callback);
                }
            });
        } else {
            ThirdPartyAuthHandler.unbind(activity, appId, type, callback);
        }
    }

    /**游戏调用发邮件的功能
     * @param title 邮件主题
     * @param content 邮件主体
     */
    public MpayFeedbackResult uploadEmail( String title,  String content){
        // Returns EmailUploader's result directly, with no account check and no null-activity
        // check in this method.
        return EmailUploader.upload(activity, appId, title, content);
    }
}
