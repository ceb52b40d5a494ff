/*
 * Shows a login or verification page in an embedded WebView and turns what the page reports into
 * handler callbacks. checkLoginState recovers the data from the intent and computes the URL. The
 * third-party step then succeeds at once, and onLoginSuccess clears cookies, builds the web view
 * and loads the URL. The page answers through the WebViewExListener methods: onUserLogin parses
 * and stores the account, onVerify answers a verify callback, onError sorts errors by code, and
 * the bridge methods reply to JavaScript requests for the token, clipboard and screenshots.
 * webView and webContainer are shared by setup, teardown and these callbacks, and both are nulled
 * once torn down.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.netease.mpay.oversea.MpaySdkManager;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.config.DeviceInfo;
import com.netease.mpay.oversea.common.GlobalConfig;
import com.netease.mpay.oversea.storage.AccountStore;
import com.netease.mpay.oversea.storage.model.Account;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.storage.model.LoginResult;
import com.netease.mpay.oversea.task.ErrorCodeUtils;
import com.netease.mpay.oversea.task.modules.AlertType;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.LoginResponseParser;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;
import com.netease.mpay.oversea.thirdapi.AuthResult;
import com.netease.mpay.oversea.thirdapi.ThirdApi;
import com.netease.mpay.oversea.thirdapi.ThirdApiListener;
import com.netease.mpay.oversea.tools.ClickableTextViewUtils;
import com.netease.mpay.oversea.tools.Logging;
import com.netease.mpay.oversea.tools.Utils;
import com.netease.mpay.oversea.web.Config;
import com.netease.mpay.oversea.web.WebViewEx;
import com.netease.mpay.oversea.web.WebViewExListener;
import com.netease.mpay.oversea.widget.BitmapDrawables;
import com.netease.mpay.oversea.widget.Dialog2;
import com.netease.mpay.oversea.widget.TitleBarView;

import java.io.File;
import java.io.FileOutputStream;

public class WebLoginHandler extends BaseLoginHandler<TransmissionData.WebData> implements WebViewExListener {
    /**
     * Non-null only between initWebView and teardown; bridge methods such as getSDKToken and
     * screenShot check it before loading script.
     */
    protected WebViewEx webView;
    protected ProgressBar progressBar;
    /**
     * Attached only when the landscape resource flag is set, and released in onDestroy.
     */
    protected OrientationHelper orientationHelper;
    /**
     * Set only by initWebView; destroyWebView checks it before it destroys webView and removes the
     * layout.
     */
    private View webContainer;
    /**
     * Computed in checkLoginState and loaded in onLoginSuccess, so checkLoginState must run first
     * or a null URL is loaded.
     */
    private String url;

    public WebLoginHandler(Activity activity, ChannelType loginType, String channelName, TransmissionData.WebData loginData) {
        super(activity, loginType, channelName, loginData);
    }

    /**
     * Used without a specific channel: loginType is UNKNOWN and the channel name is empty.
     */
    public WebLoginHandler(FragmentActivity activity, TransmissionData.WebData loginData) {
        super(activity, ChannelType.UNKNOWN, "", loginData);
    }

    /**
     * Draws the WebView into an RGB_565 bitmap, writes it as a JPEG at quality 70 into
     * DCIM/Camera, then asks the media scanner to index the file. A finishing activity, an unready
     * SD card, a folder that can't be created or any exception during the write returns success
     * false with a null path.
     */
    private ScreenshotResult takeScreenshot(WebView v) {
        ScreenshotResult result = new ScreenshotResult();

        if (activity == null || activity.isFinishing())
            return result;

        if (!Utils.isSdCardReady(activity))
            return result;

        File scaleSaveFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (scaleSaveFolder != null) {
            if (!scaleSaveFolder.exists() && !scaleSaveFolder.mkdirs()) {
                return result;
            }
            Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            v.draw(canvas);
            try {
                String deviceId = DeviceInfo.getInstance(activity).getDeviceId();
                String dateString = Utils.getDateString();
                // The name is the device id and date string joined by an underscore; for example,
                // id "a b" and date "x/y" become "a_b_x_y.jpg" after sanitizing.
                String fileName = deviceId + "_" + dateString + ".jpg";
                fileName = sanitizeFileName(fileName);

                File scaleFile = new File(scaleSaveFolder, fileName);
                Logging.log("screenshot:" + scaleFile.getName());
                FileOutputStream fos = new FileOutputStream(scaleFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                fos.close();

                String scalePath = scaleFile.getAbsolutePath();
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + scalePath)));
                result.success = true;
                result.path = scalePath;
                return result;
            } catch (Exception e) {
            } finally {
                // The bitmap is recycled on both success and failure, after the JPEG has already
                // been written to the file.
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
        result.success = false;
        result.path = null;
        return result;
    }

    @NonNull
    private String sanitizeFileName(String fileName) {
        // A null name falls back to the current time in milliseconds. Slashes and spaces become
        // underscores, so the name stays a single path segment.
        if (fileName == null) return System.currentTimeMillis() + "";
        if (fileName.contains("/")) fileName = fileName.replace("/", "_");
        if (fileName.contains(" ")) fileName = fileName.replace(" ", "_");
        return fileName;
    }

    public static void startLogin(Activity activity, TransmissionData.WebData loginData) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", loginData);
        intent.putExtra("data", bundle);
        // Uses the same nested "data" bundle layout that checkLoginState reads, with request code
        // 15.
        MpayActivity.launchLogin(activity, 15, intent);
    }

    /**
     * Removes the web view and reports failure 10001 as a toast-style error with the generic
     * user-center login-error text.
     */
    private void showLoginError() {
        destroyWebView();
        String msg = activity.getString(R.string.netease_mpay_oversea__user_center_login_error);
        ApiError error = new ApiError(10001, msg, AlertType.TOAST, null, null, null);
        callback.onApiFailed(10001, error);
    }

    private boolean initWebView() {
        // The layout is added on top of the current content instead of replacing it, so the
        // loading layout of a subclass may stay underneath.
        webContainer = LayoutInflater.from(activity).inflate(R.layout.netease_mpay_oversea__web, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addContentView(webContainer, params);
        // webContainer is reset from the inflated root to the inner layout found by id;
        // destroyWebView later removes that inner view from its parent.
        webContainer = activity.findViewById(R.id.netease_mpay_oversea__web_layout);
        if (activity.getResources().getBoolean(R.bool.netease_mpay_oversea__orientation_landscape)) {
            orientationHelper = OrientationHelper.attach(activity);
        }
        progressBar = (ProgressBar) activity.findViewById(R.id.netease_mpay_oversea__loading);
        TitleBarView titleBarView = (TitleBarView) activity.findViewById(R.id.netease_mpay_oversea__title_bar);
        titleBarView.setReturnStyle(TitleBarView.ReturnStyle.CLOSE);
        titleBarView.setClickListener(new BitmapDrawables.TitleBarClickListener() {
            @Override
            protected void onClick(View view) {
                // The title bar's close button goes through handleApiLoginCancel, so subclasses
                // that override it, like the Steam handler, change what closing does.
                handleApiLoginCancel();
            }
        }, "");
        webView = (WebViewEx) activity.findViewById(R.id.netease_mpay_oversea__webview);
        // A layout without the WebViewEx ends the flow with the login-error failure, and
        // onLoginSuccess then skips loading the URL.
        if (webView == null) {
            showLoginError();
            return false;
        }

        boolean isLandscape = activity.getResources().getBoolean(R.bool.netease_mpay_oversea__orientation_landscape);
        // Config carries the orientation, the SDK version and the current language.
        Config config = new Config(isLandscape, GlobalConfig.clientInfo, GlobalConfig.language);
        // The handler registers itself as the listener, so page events come back to the
        // WebViewExListener methods of this class.
        webView.registered(activity, config, MpaySdkManager.getInstance().getHostList(), this);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        return true;
    }

    private void notifyVerifyCancel() {
        // Only verify-flow data carries a verify callback, so for plain web data this does
        // nothing.
        if (loginData instanceof TransmissionData.VerifyWebData) {
            VerifyFlow.Callback verifyCallback = ((TransmissionData.VerifyWebData) loginData).getVerifyCallback();
            if (verifyCallback != null)
                verifyCallback.onCancel();
        }
    }

    @Override
    protected ApiError buildApiError(AuthResult authResult) {
        // Returns an empty ApiError for every auth result, so cancels from this class carry no
        // message text.
        return new ApiError();
    }

    @Override
    protected ThirdApi createThirdApi() {
        return noThirdParty();
    }

    /** For a login without a third party (also the guest's). */
    static ThirdApi noThirdParty() {
        return new ThirdApi() {
            @Override
            public void login(Activity activity, BaseLoginHandler handler, boolean update, ThirdApiListener listener) {
                // Reports success at once with null token and secret, so no external sign-in
                // happens before the page is loaded.
                listener.onSuccess(null, null);
            }

            @Override
            public void cancel() {
            }
        };
    }

    @Override
    protected void onLoginSuccess(String token, String secret) {
        // Cookies are cleared before the page is built and loaded, so the page starts without
        // cookies from an earlier web session.
        clearCookies();
        if (initWebView()) {
            Logging.log("url:" + url);
            webView.loadUrl(this.url);
        }
    }

    @Override
    protected boolean checkLoginState(Intent intent) {
        // Restores the data from the "data" bundle written by startLogin. Parsing errors are only
        // logged.
        if (loginData == null) {
            // The data is unpacked only when the handler wasn't given any; a missing bundle or a
            // parsing error is logged, and the null check below ends the flow.
            try {
                Bundle bundle = intent.getBundleExtra("data");
                loginData = bundle.getParcelable("data");
            } catch (Exception e) {
                Logging.logStackTrace(e);
            }
        }

        // With no data there is no callback to report to, so the empty result is dispatched with a
        // null callback.
        if (loginData == null) {
            notifyVerifyCancel();
            resultDispatcher.dispatch(new ResultDispatcher.EmptyResult(), null);
            return false;
        }

        // Subclasses override buildLoginUrl to make their own address; an empty result ends the
        // flow with an empty result on the data's callback.
        this.url = buildLoginUrl();
        if (TextUtils.isEmpty(this.url)) {
            notifyVerifyCancel();
            resultDispatcher.dispatch(new ResultDispatcher.EmptyResult(), loginData.getCallback());
            return false;
        }

        return true;
    }

    protected void handleApiLoginCancel() {
        notifyVerifyCancel();
        // Cancelling reports code 10003 with the error built from a LOGIN_CANCEL auth result;
        // closeWindow reports the same pair.
        callback.onApiFailed(10003, buildApiError(new AuthResult(AuthResult.ThirdApiErrorCode.LOGIN_CANCEL)));
    }

    @Override
    public final void alert(String message) {
        Dialog2.Factory.createNotice(activity,
                message,
                activity.getString(R.string.netease_mpay_oversea__confirm_sure),
                null).show();
    }

    @Override
    protected void showLoading() {
        //do nothing
    }

    @Override
    public void closeWindow() {
        notifyVerifyCancel();
        callback.onApiFailed(10003, buildApiError(new AuthResult(AuthResult.ThirdApiErrorCode.LOGIN_CANCEL)));
    }

    @Override
    protected boolean isAutoLoginEligible() {
        // Turns off auto-login for this handler and all subclasses that don't override it.
        return false;
    }

    @Override
    protected void hideLoading() {
        //do nothing
    }

    @Override
    public void getSDKToken() {

        String sdkToken = "";
        // A missing account or an empty token sends an empty string, so the page always receives a
        // call. Example: token abc becomes javascript:NMOJSBridge.Common.setSdkToken("abc");.
        boolean isValid = lastAccount != null && !TextUtils.isEmpty(lastAccount.token);
        if (isValid) {
            sdkToken = lastAccount.token;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("javascript:NMOJSBridge.Common.setSdkToken(\"");
        builder.append(sdkToken);
        builder.append("\");");
        String url = builder.toString();
        Logging.log("QA", "getSDKToken:" + url);

        // When the view is already torn down, the request ends the flow with the generic
        // login-error failure.
        if (webView != null) {
            webView.loadUrl(url);
        } else {
            showLoginError();
        }
    }

    protected String buildLoginUrl() {
        // Returns null for missing data or an empty URL, which checkLoginState treats as the end
        // of the flow.
        if (loginData == null || TextUtils.isEmpty(loginData.url))
            return null;
        return loginData.url;
    }

    protected final void destroyWebView() {
        // The check is on webContainer, not webView. A second call after teardown does nothing,
        // and nulling webView sends later bridge calls into their no-view branches.
        if (webContainer != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;

            ((ViewGroup) webContainer.getParent()).removeView(webContainer);
            webContainer = null;
        }
    }

    protected void clearCookies() {
        try {
            // Lollipop and later use the CookieManager removals with null callbacks plus flush;
            // older versions go through CookieSyncManager and a sync. Failures are logged, not
            // thrown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().removeSessionCookies(null);
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager.createInstance(activity);
                CookieManager.getInstance().removeAllCookie();
                CookieManager.getInstance().removeSessionCookie();
                CookieSyncManager.createInstance(activity).sync();
            }
        } catch (Exception e) {
            Logging.logStackTrace(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 12 are passed straight to the dispatcher with the current
        // data's callback, after the base handler has seen them.
        if (12 == requestCode) {
            resultDispatcher.dispatch(data, loginData.getCallback());
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first steps through the WebView history; only when there is none does it cancel the
        // login. Either way the key event is consumed.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else handleApiLoginCancel();
        return true;
    }

    @Override
    public void onDestroy() {
        // Teardown here notifies a verify callback of cancellation and destroys the WebView if it
        // still exists, but leaves webContainer as it is.
        super.onDestroy();

        if (orientationHelper != null) {
            orientationHelper.release();
        }

        notifyVerifyCancel();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onError(int code, String message) {
        Logging.log("QA", "onError:\ncode:" + code + "\nmessage:" + message);
        destroyWebView();
        // An empty message falls back to the generic login-error text.
        if (TextUtils.isEmpty(message))
            message = activity.getString(R.string.netease_mpay_oversea__user_center_login_error);
        ApiError error = new ApiError(ErrorCodeUtils.getCode(code), message);
        // Account-invalid codes clear the stored token but keep the account. Retryable codes go
        // to onRequestFailed. Everything else goes to onApiFailed with the mapped code.
        if (ErrorCodeUtils.isAccountInvalid(code)) {
            if (lastAccount != null) {
                // Nulling the token and saving leaves the account stored but without a token for
                // the next attempt.
                lastAccount.token = null;
                new AccountStore(activity, loginData.gameId).getAccountDao().save(lastAccount);
            }
            callback.onLoginError(error);
        } else if (ErrorCodeUtils.isRetryable(code)) {
            callback.onRequestFailed(error);
        } else {
            callback.onApiFailed(ErrorCodeUtils.getCode(code), error);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onProgress(int newProgress) {
        Logging.log("QA", "onProgress " + newProgress);
        if (progressBar == null)
            return;

        // At 80 percent or more the bar is hidden; below that it is shown again if hidden and
        // updated. Example: 50 shows the bar at 50, then 85 hides it.
        if (newProgress >= 80) {
            progressBar.setVisibility(View.GONE);
        } else {
            if (progressBar.getVisibility() == View.GONE)
                progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
        }
    }

    @Override
    public final void onReady() {
        Logging.log("QA", "onReady");
    }

    @Override
    public void onReceivedError(WebView view, int errCode, String description, String failingUrl) {

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        Logging.log("QA", "onReceivedTitle:" + title);

        // The page title replaces the title bar text on each title change.
        TitleBarView titleBarView = (TitleBarView) activity.findViewById(R.id.netease_mpay_oversea__title_bar);
        titleBarView.setTitle(BitmapDrawables.createTitle(title));
    }

    @Override
    public void onUserLogin(String jsonResponse) {
        Logging.log("QA", "onUserLogin:" + jsonResponse);
        // The web view is removed before parsing, so even an unparseable response leaves no page
        // on screen.
        destroyWebView();

        LoginResponse loginResponse = LoginResponseParser.parse(jsonResponse);
        // Read before the new account is saved, so result.accountId reflects the previously stored
        // state.
        LoginResult result = new AccountStore(activity, loginData.gameId).getLoginStore().getLoginResult();

        if (loginResponse == null) {
            String msg = activity.getString(R.string.netease_mpay_oversea__user_center_login_error);
            ApiError error = new ApiError(10001, msg, AlertType.TOAST, null, null, null);
            callback.onApiFailed(10001, error);
            return;
        }

        ChannelType curChannelType = loginType;
        // If the response lists bound channels that don't include the handler's channel, the first
        // one listed is used. Example: loginType UNKNOWN with bindInfo [GUEST] becomes GUEST,
        // which also marks this as a guest login.
        if (loginResponse.bindInfo != null && !loginResponse.bindInfo.isEmpty() && !loginResponse.bindInfo.contains(curChannelType)) {
            curChannelType = loginResponse.bindInfo.get(0);
        }

        // A missing or UNKNOWN login type in the response is filled in from that channel.
        if (loginResponse.loginType == null || loginResponse.loginType == ChannelType.UNKNOWN) {
            loginResponse.loginType = curChannelType;
        }

        boolean isGuestLogin = ChannelType.GUEST == curChannelType;
        Account account = new Account.LoginInfoBuilder(loginResponse.uid, loginResponse.account, loginResponse.nickname, loginResponse.token, curChannelType, loginResponse.bindInfo, loginResponse.extra)
                .setPrevious(lastAccount)
                .setAction(loginData.actionType)
                .build();
        // The account is stored only when no API login was attempted; in both cases its login type
        // is copied back into the response.
        if (!apiLoginAttempted) {
            new AccountStore(activity, loginData.gameId).getAccountDao().save(account);
        }
        loginResponse.loginType = account.loginType;

        callback.onLoginResult(result.accountId, loginResponse, isGuestLogin);
    }

    @Override
    public void onVerify(String jsonResponse) {

        // Verify results apply only to verify-flow data, and any other data ignores them. After
        // the callback, the activity is finished.
        if (!(loginData instanceof TransmissionData.VerifyWebData))
            return;

        VerifyFlow.Callback verifyCallback = ((TransmissionData.VerifyWebData) loginData).getVerifyCallback();
        if (verifyCallback != null)
            verifyCallback.onSuccess(jsonResponse);
        activity.finish();
    }

    @Override
    public void saveToClipboard(String text) {
        boolean result = ClickableTextViewUtils.copy(activity, text);
        // The copy result is sent back to the page through setCopyStatus as true or false.
        String url = "javascript:NMOJSBridgeCommon.prototype.setCopyStatus(" + result + ");";
        webView.loadUrl(url);
    }

    @Override
    public void screenShot() {
        ScreenshotResult screenshotResult = takeScreenshot(webView);
        Logging.log("QA", "screenshot:" + screenshotResult.success + ",path = " + screenshotResult.path);
        String url;
        if (webView != null) {
            // The capture outcome goes to setSavedStatus; a failed capture sends false, with the
            // path written as the text null.
            url = "javascript:NMOJSBridgeCommon.prototype.setSavedStatus(" + screenshotResult.success + ", \"" + screenshotResult.path + "\");";
            webView.loadUrl(url);
        } else {
            showLoginError();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url))
            return false;

        // URLs that start with any backup host open in an external viewer and are consumed. If no
        // activity takes the intent, or the URL matches no backup host or is empty, the WebView
        // loads it itself.
        for (String host : MpaySdkManager.getInstance().getBackupHosts()) {
            if (!url.startsWith(host))
                continue;

            Logging.log("jump to " + host);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    @Override
    public final void toast(String text) {
        Dialog2.Factory.createToast(activity, text).show();
    }

    /**
     * Screenshot outcome; by default success is false and path is null, so a result that is
     * returned early reads as a failure.
     */
    private static class ScreenshotResult {
        boolean success;
        String path;
    }
}
