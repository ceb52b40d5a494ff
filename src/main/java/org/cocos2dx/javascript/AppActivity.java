/*
 * Entry activity of the game. onCreate publishes this instance through static fields, registers it
 * as every SdkMgr listener and as the GM bridge close listener, then sets up the OBB package,
 * permissions in the device language and the voice manager. Every SDK and voice callback is passed
 * to a static EasySDKWrapper method, and the public methods are the services other code calls back
 * into; those touching the UI post to the UI thread.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.unisdk.gmbridge.UnisdkNtGmBridge;
import com.netease.unisdk.ngvoice.NgVoiceCallback;
import com.netease.unisdk.ngvoice.NgVoiceManager;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.Locale;

/**
 * The game's launcher activity: sets up the platform SDKs, hands each of their events to
 * EasySDKWrapper, and holds what EasySDKWrapper asks of the activity.
 */
public class AppActivity extends Cocos2dxActivity implements NgVoiceCallback,
        SdkMgr.OnLoginDoneListener, SdkMgr.OnLogoutDoneListener, SdkMgr.OnOrderCheckListener,
        SdkMgr.OnShareListener, SdkMgr.OnExitListener, SdkMgr.OnExtendFuncListener,
        SdkMgr.OnIsDarenUpdatedListener, UnisdkNtGmBridge.ICloseListener {
    /**
     * Set in onCreate; getPackName dereferences it, so calling that before the first onCreate
     * throws NullPointerException.
     */
    public static AppActivity app;
    public NgVoiceManager mVoiceManager;
    private PluginPermission mPluginPermission;
    /**
     * Language code from getLangId; it picks the strings of the permission prompts and the exit
     * dialog.
     */
    private int mLangId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        // Both copy app when they load; a later start in the same process must reach them too.
        EasySDKWrapper.app = GMSDKDelegate.app = this;
        SdkMgr.init(this);
        SdkMgr sdk = SdkMgr.getInst();
        sdk.setLoginListener(this);
        sdk.setLogoutListener(this);
        sdk.setOrderListener(this);
        sdk.setShareListener(this);
        sdk.setExitListener(this);
        sdk.setExtendFuncListener(this);
        sdk.setIsDarenUpdatedListener(this);
        GMSDKDelegate.getInstance().setCloseListener(this);
        OBBPackage.getInstance().init(this);
        // Read once, so a language change while the activity lives doesn't reach those strings.
        mLangId = getLangId(Locale.getDefault());
        mPluginPermission = new PluginPermission(this, mLangId);
        CCManager.context = this;
        mVoiceManager = new NgVoiceManager(this);
        mVoiceManager.setCallback(this);
    }

    /** 1 simplified Chinese (the plain strings), 2 traditional Chinese, 3 English, 4 Japanese. */
    static int getLangId(Locale locale) {
        // E.g. zh_HK gives 2, zh_CN or plain zh gives 1, ja_JP gives 4, and any other language,
        // such as fr_FR, falls back to 3.
        String language = locale.getLanguage();
        if (language.equals("zh")) {
            String country = locale.getCountry();
            // Taiwan, Hong Kong and Macau select traditional Chinese; any other or missing country
            // counts as simplified.
            return (country.equals("TW") || country.equals("HK") || country.equals("MO")) ? 2 : 1;
        }
        return language.equals("ja") ? 4 : 3;
    }

    public static String getPackName() {
        return app.getPackageName();
    }

    public void openWebView(final String url) {
        // WebView and Dialog must be created on the UI thread, and callers may be on any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebView webView = new WebView(AppActivity.this);
                // A plain WebViewClient keeps link clicks inside this view instead of handing them
                // to a browser.
                webView.setWebViewClient(new WebViewClient());
                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadUrl(url);
                Dialog dialog = new Dialog(AppActivity.this, android.R.style.Theme_NoTitleBar_Fullscreen);
                dialog.setContentView(webView);
                dialog.show();
            }
        });
    }

    /** The browser downloads the new APK, and the system offers to install it. */
    public void handleAndroidAPKUpdateEvent(String apkUrl) {
        EasySDKWrapper.openWebPage(apkUrl);
    }

    public void showPromptMsg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /** True when location may be read; otherwise asks for it and gives false. */
    public boolean handleCheckLocationPermission() {
        // Either grant is enough, so coarse-only access still counts.
        if (checkPermission(Manifest.permission.ACCESS_FINE_LOCATION) || checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return true;
        }
        // The answer comes later through onRequestPermissionsResult; this call still returns
        // false.
        mPluginPermission.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
        return false;
    }

    public boolean checkPermission(String permission) {
        return mPluginPermission.checkPermission(permission);
    }

    /** {@code permissions}: one permission, or several separated by commas. */
    public void requestPermissions(String permissions) {
        // E.g. "a, b" becomes ["a","b"]; an empty string gives one empty entry, which is passed on
        // as is.
        String[] list = permissions.split(",");
        for (int i = 0; i < list.length; i++) list[i] = list[i].trim();
        mPluginPermission.requestPermissions(list);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The plugin gets the result after the base class has handled it.
        mPluginPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** Asks the player to confirm; the platform then confirms the exit. */
    public void tryExit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Strings come from Util.getLrsString in mLangId; the negative button has no
                // listener, so it only closes the dialog.
                new AlertDialog.Builder(AppActivity.this)
                        .setMessage(Util.getLrsString(AppActivity.this, "is_confirm_exit", mLangId))
                        .setPositiveButton(Util.getLrsString(AppActivity.this, "ok", mLangId), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The activity is finished in onExitConfirmed, not here.
                                SdkMgr.getInst().ntExit();
                            }
                        })
                        .setNegativeButton(Util.getLrsString(AppActivity.this, "ret", mLangId), null)
                        .show();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and left to EasySDKWrapper; the default back handling never
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EasySDKWrapper.handleBackKeyDown();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void loginDone(int code) {
        // On success the wrapper gets the UIN property read from the SDK; otherwise it gets the
        // failure code itself.
        if (code == SdkMgr.LOGIN_OK) {
            EasySDKWrapper.handlePlayerLoginSucceedEvent(SdkMgr.getInst().getPropStr("UIN"));
        } else {
            EasySDKWrapper.handlePlayerLogInFailureEvent(code);
        }
    }

    @Override
    public void logoutDone(int code) {
        // The result code is not passed on.
        EasySDKWrapper.handlePlayerLogoutSucceedEvent();
    }

    @Override
    public void orderCheckDone(OrderInfo order) {
        // A paid order produces no call here; any other status is passed on as the failure code.
        if (order.getOrderStatus() != OrderInfo.STATUS_PAID) {
            EasySDKWrapper.handlePlayerPayFailureEvent(order.getOrderStatus());
        }
    }

    @Override
    public void onShareFinished(int code) {
        // Every share result, whatever its code, goes to the success handler with the code
        // attached.
        EasySDKWrapper.handleShareSucceedEvent(code);
    }

    @Override
    public void onExitConfirmed() {
        // The wrapper hears the quit before finish starts tearing the activity down.
        EasySDKWrapper.handlePlayerQuitEvent();
        finish();
    }

    @Override
    public void onExtendFuncCall(String json) {
        // Every extended-function JSON is passed on as location info.
        EasySDKWrapper.handleGetPlayerLocationInfoSuccess(json);
    }

    @Override
    public void onIsDarenUpdated(boolean updated) {
        EasySDKWrapper.onIsDarenUpdated(updated);
    }

    @Override
    public void onClose() {
        EasySDKWrapper.handleGmbridgeCloseEvent();
    }

    @Override
    public void onRecordFinish(boolean success, String voiceFilePath, float duration, String errorMsg) {
        // The voice callbacks pass their arguments through unchanged.
        EasySDKWrapper.onRecordFinish(success, voiceFilePath, duration, errorMsg);
    }

    @Override
    public void onUploadFinish(boolean success, String filePath, String key) {
        EasySDKWrapper.onUploadFinish(success, filePath, key);
    }

    @Override
    public void onDownloadFinish(boolean success, String voiceFilePath) {
        EasySDKWrapper.onDownloadFinish(success, voiceFilePath);
    }

    @Override
    public void onTranslateFinish(String key, String translatedText) {
        EasySDKWrapper.onTranslateFinish(key, translatedText);
    }

    @Override
    public void onPlaybackFinish(boolean success) {
        EasySDKWrapper.onPlaybackFinish(success);
    }
}
