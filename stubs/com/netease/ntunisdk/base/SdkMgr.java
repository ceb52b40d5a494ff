/*
 * Stand-in for the unisdk platform (sign-in, billing and share services, not rebuilt). It keeps
 * the props it is given, filling the device facts at init; signs in one guest account per
 * install (a new one on switch) unless the device is offline; refuses an order while nobody is
 * signed in at it (no session, or an empty UIN) and answers every other order unpaid unless a
 * test's own setPaid call says otherwise; shares only complete content to an installed app;
 * answers a location request with the device's last known location; has no message centre, user
 * centre page or exit view. Listeners hear each result at once, on the caller's thread.
 */
package com.netease.ntunisdk.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SdkMgr {
    public static final int LOGIN_OK = 0;
    public static final int LOGIN_NETWORK_ERR = 10;
    public static final int SHARE_OK = 0;
    public static final int SHARE_FAILED = 1;
    private static final String TAG = "SdkMgr";
    private static final Map<String, String> PLATFORMS = new HashMap<String, String>();
    private static SdkMgr inst;

    static {
        PLATFORMS.put("Weibo", "com.sina.weibo");
        PLATFORMS.put("Weixin", "com.tencent.mm");
        PLATFORMS.put("Facebook", "com.facebook.katana");
        PLATFORMS.put("Twitter", "com.twitter.android");
        PLATFORMS.put("Line", "jp.naver.line.android");
    }

    public interface OnLoginDoneListener { void loginDone(int code); }
    public interface OnLogoutDoneListener { void logoutDone(int code); }
    public interface OnOrderCheckListener { void orderCheckDone(OrderInfo order); }
    public interface OnShareListener { void onShareFinished(int code); }
    public interface OnExitListener { void onExitConfirmed(); }
    public interface OnExtendFuncListener { void onExtendFuncCall(String json); }
    public interface OnIsDarenUpdatedListener { void onIsDarenUpdated(boolean updated); }

    private final Context context;
    private final Map<String, String> props = new HashMap<String, String>();
    private final String deviceAccount = "guest_" + UUID.randomUUID().toString().substring(0, 8);
    private int switches;
    private boolean paid;
    private boolean signedIn;
    private OnLoginDoneListener loginListener;
    private OnLogoutDoneListener logoutListener;
    private OnOrderCheckListener orderListener;
    private OnShareListener shareListener;
    private OnExitListener exitListener;
    private OnExtendFuncListener extendListener;
    private OnIsDarenUpdatedListener darenListener;

    private SdkMgr(Context context) {
        this.context = context;
        props.put("CHANNEL", "netease");
        props.put("FEATURE_HAS_LOGOUT", "1");
        props.put("SDC_LOG_DEVICE_MODEL", Build.MODEL);
        props.put("SDC_LOG_OS_NAME", "android");
        props.put("SDC_LOG_OS_VER", Build.VERSION.RELEASE);
        props.put("SDC_LOG_APP_CHANNEL", "netease");
        try {
            props.put("SDC_LOG_APP_VER", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, e);
        }
    }

    public static void init(Context context) {
        inst = new SdkMgr(context);
    }

    public static SdkMgr getInst() {
        return inst;
    }

    /** Billing: only a test's own call marks orders paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setLoginListener(OnLoginDoneListener l) { loginListener = l; }
    public void setLogoutListener(OnLogoutDoneListener l) { logoutListener = l; }
    public void setOrderListener(OnOrderCheckListener l) { orderListener = l; }
    public void setShareListener(OnShareListener l) { shareListener = l; }
    public void setExitListener(OnExitListener l) { exitListener = l; }
    public void setExtendFuncListener(OnExtendFuncListener l) { extendListener = l; }
    public void setIsDarenUpdatedListener(OnIsDarenUpdatedListener l) { darenListener = l; }

    public String getChannel() {
        return props.get("CHANNEL");
    }

    public void setPropStr(String key, String value) {
        props.put(key, value);
    }

    public String getPropStr(String key) {
        return props.get(key);
    }

    public void setPropInt(String key, int value) {
        props.put(key, String.valueOf(value));
    }

    public void setUserInfo(String key, String value) {
        props.put(key, value);
    }

    public boolean hasFeature(String feature) {
        return "1".equals(props.get(feature));
    }

    public void ntLogin() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            loginListener.loginDone(LOGIN_NETWORK_ERR);
            return;
        }
        props.put("UIN", switches == 0 ? deviceAccount : deviceAccount + "_" + switches);
        props.put("SESSION", UUID.randomUUID().toString());
        signedIn = true;
        loginListener.loginDone(LOGIN_OK);
    }

    public void ntLogout() {
        props.remove("UIN");
        props.remove("SESSION");
        signedIn = false;
        logoutListener.logoutDone(0);
    }

    public void ntSwitchAccount() {
        ntLogout();
        switches++;
        ntLogin();
    }

    public String getAuthTypeName() {
        return props.containsKey("UIN") ? "guest" : "";
    }

    public void ntOpenManager() {
        Log.i(TAG, "ntOpenManager: user centre of " + props.get("UIN") + " (no page to show)");
    }

    public void ntGameLoginSuccess() {
        Log.i(TAG, "ntGameLoginSuccess: " + props.get("UIN"));
    }

    public void ntUpLoadUserInfo() {
        Log.i(TAG, "ntUpLoadUserInfo: " + props.get("USERINFO_STAGE") + " uid=" + props.get("USERINFO_UID")
                + " name=" + props.get("USERINFO_NAME") + " grade=" + props.get("USERINFO_GRADE"));
    }

    public void ntShowCompactView(boolean read) {
        Log.i(TAG, "ntShowCompactView read=" + read + " url=" + props.get("COMPACT_URL"));
    }

    public int DRPF(String json) {
        try {
            Log.i(TAG, "DRPF " + new JSONObject(json));
            return 0;
        } catch (JSONException e) {
            return -1;
        }
    }

    public void ntTrackCustomEvent(String eventName, String json) {
        Log.i(TAG, "ntTrackCustomEvent " + eventName + " " + json);
    }

    public void ntCheckOrder(OrderInfo order) {
        String uin = props.get("UIN");
        boolean valid = signedIn && uin != null && !uin.isEmpty() && order.getProductId() != null && order.getCount() > 0;
        order.setOrderStatus(!valid ? OrderInfo.STATUS_ERROR : paid ? OrderInfo.STATUS_PAID : OrderInfo.STATUS_UNPAID);
        Log.i(TAG, "ntCheckOrder " + order);
        orderListener.orderCheckDone(order);
    }

    public boolean ntHasPlatform(String platform) {
        try {
            return PLATFORMS.containsKey(platform) && context.getPackageManager().getPackageInfo(PLATFORMS.get(platform), 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void ntShare(ShareInfo info) {
        boolean complete = "TYPE_IMAGE".equals(info.type) ? info.image != null && new File(info.image).isFile()
                : info.link != null && !info.link.isEmpty();
        Log.i(TAG, "ntShare channel=" + info.channel + " type=" + info.type + " title=" + info.title + " complete=" + complete);
        shareListener.onShareFinished(complete ? SHARE_OK : SHARE_FAILED);
    }

    public void ntExtendFunc(String json) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                Log.w(TAG, "ntExtendFunc: no location for " + json);
                return;
            }
            JSONObject reply = new JSONObject(json);
            reply.put("latitude", location.getLatitude());
            reply.put("longitude", location.getLongitude());
            extendListener.onExtendFuncCall(reply.toString());
        } catch (SecurityException | JSONException e) {
            Log.w(TAG, "ntExtendFunc: " + e);
        }
    }

    public void ntIsDarenUpdated() {
        darenListener.onIsDarenUpdated(false);
    }

    public void ntExit() {
        exitListener.onExitConfirmed();
    }
}
