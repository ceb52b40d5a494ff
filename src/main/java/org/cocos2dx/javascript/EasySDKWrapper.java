/*
 * Bridges the Cocos2d-x JavaScript game layer to Android services and the unisdk SdkMgr. Script
 * code calls the public static methods. Results go back to the script by evaluating
 * `lrs.NativeWrapper.*` calls through Cocos2dxJavascriptJavaBridge on the GL thread. Login,
 * payment, share and player-info calls mostly write keys into the SdkMgr property store and then
 * fire one SDK action, so every setProp/setUserInfo must come before the nt* call that reads it.
 * Static fields carry state across calls: sdkUid from login feeds the UIN property, playerLoggedIn
 * gates automatic login, openUrl caches the launch URI, and the voice fields hold the latest
 * results, which script code reads through getters. Per-stage player-info uploads are dispatched
 * by event type to instance methods of a lazily created singleton, and each handler picks its
 * fields by SDK channel id.
 */
package org.cocos2dx.javascript;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.netease.environment.EnvManager;
import com.netease.lrs.R;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.pushclient.PushManager;
import com.netease.unisdk.ngvoice.NgVoiceSettings;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.TXTRecord;
import org.xbill.DNS.Type;

/**
 * Almost every entry point is static so the script bridge can call it by class name. The singleton
 * instance holds no fields of its own and only hosts the per-stage upload handlers,
 * openWebPageFunc and getNowStamp.
 */
public class EasySDKWrapper {

    public static final String TAG = EasySDKWrapper.class.getSimpleName();
    /**
     * Copied from AppActivity.app once, when this class is first initialized, so this class must
     * not be touched before the activity assigns that field. Some methods read AppActivity.app
     * directly instead and see its current value.
     */
    public static AppActivity app = AppActivity.app;

    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    private static EasySDKWrapper mInstace = null;
    /**
     * Holds the last launch URI seen by getOpenUrl. It is empty for a normal launch and is emptied
     * again by HandleUrlJoinGameFinish.
     */
    public static String openUrl = "";
    /**
     * Account id of the logged-in player. It is written by handlePlayerLoginSucceedEvent and by
     * handleAndroidPayInit, and copied into the SDK "UIN" property before payment and by some
     * channels' user-info uploads. It stays empty until one of those writers runs.
     */
    private static String sdkUid = "";
    /**
     * Becomes true on the first login success. No method in this class sets it back to false, so
     * once set it blocks automatic login for the rest of the process.
     */
    private static boolean playerLoggedIn = false;
    /**
     * Key of the last successful voice upload, set by onUploadFinish and read by getVoiceKey. An
     * empty string means no upload has finished yet or the last one failed.
     */
    private static String voiceKey = "";
    /**
     * Path of the last successful recording, set by onRecordFinish. It is reset to empty when a
     * recording fails.
     */
    private static String recordVoiceFilePath = "";
    /**
     * Path of the last successful voice download, set by onDownloadFinish. It is reset to empty
     * when a download fails.
     */
    private static String downloadVoiceFilePath = "";
    private static String URL = "http://activity.example/web_front/activity/onLive/index.html";

    /**
     * Lazy creation: the first call builds the instance and every later call returns that same
     * object.
     */
    public static EasySDKWrapper getInstance() {
        if (null == mInstace){
            mInstace = new EasySDKWrapper();
        }
        return mInstace;
    }


    /**
     * Appends the current epoch milliseconds to the type so that ids built at different
     * milliseconds differ. For example, type "img" at 1234 ms gives "img1234", and a null type
     * gives just "1234".
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Scans the list of installed packages for an exact match on one fixed package name and
     * returns true on the first hit. A null package list, or no match, gives false.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts the SDK's interactive login. The outcome is not returned here; this class learns of
     * success only when handlePlayerLoginSucceedEvent is called.
     */
    public static void handlePlayerLoginEvent() {
        Log.v(TAG, "handlePlayerLoginEvent..........................");
        SdkMgr.getInst().ntLogin();
    }

    /**
     * Forwards the URL to the activity's own web view; this class does no checking of the URL.
     */
    public static void showWebView(String url) {
        Log.v(TAG, "showWebView..........................");
        app.openWebView(url);
    }

    /**
     * On the "igamecool" channel, the COMPACT_URL property is overwritten before the view is
     * shown. ntShowCompactView reads the store when it runs, so this write has to come first.
     * Every other channel keeps whatever COMPACT_URL is already set.
     */
    public static void handleShowCompactView(boolean isRead) {
        if (SdkMgr.getInst().getChannel().equals("igamecool")) {
            SdkMgr.getInst().setPropStr("COMPACT_URL", "http://update.unisdk.163.com/html/latest_v24.json");
        }
        SdkMgr.getInst().ntShowCompactView(isRead);
    }

    /**
     * Passes the APK URL straight to the activity, which does the download and install work.
     */
    public static void handleAndroidAPKUpdateEvent(String apkUrl) {

        Log.v(TAG, "handleAndroidAPKUpdateEvent..........................");
        app.handleAndroidAPKUpdateEvent(apkUrl);
    }

    /**
     * Notifies the script layer of a logout. sdkUid and playerLoggedIn keep their current values.
     */
    public static void handlePlayerLogoutSucceedEvent() {

        Log.v(TAG, "处理客户端登出成功事件..........................");

        // evalString has to run on the GL thread, where the script engine lives. This callback may
        // come from another thread, so the call is posted there.
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("lrs.NativeWrapper.onLogout();");
            }
        });
    }

    /**
     * Returns the text form of the local host address, used as the "ip" field in DRPF logs.
     */
    public static String getAndroidDeviceIPAdressInfo() {

        String hostIp = null;

        try {
            // InetAddress.getLocalHost resolves the device's own host name, so the value comes
            // from name resolution and not from a specific network interface.
            InetAddress addr = InetAddress.getLocalHost();
            hostIp = addr.getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            // The fixed string "UnknownHostException" is returned in place of an address, so
            // callers always receive a non-null string.
            hostIp = "UnknownHostException";
        }

        return hostIp;
    }

    /**
     * Builds a JSON object with the package name, the first signing signature as a char string,
     * and colon-separated uppercase hex SHA1 and MD5 digests of that signature's X.509
     * certificate. Each step's checked exceptions are printed and skipped, so a failing digest
     * leaves its field as an empty string.
     */
    public static String getAPKSignature() {

        JSONObject apkInfo = new JSONObject();

        StringBuilder builder = new StringBuilder();

        String packageName = AppActivity.getPackName();
        Log.v(TAG, "getAPKSignature...包名="+packageName);

        PackageManager pm = app.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // GET_SIGNATURES is needed, because without it the signatures array on the PackageInfo
            // is not filled in.
            packageInfo = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

        // Only the first signer is used; any further signatures on the package are ignored.
        builder.append(packageInfo.signatures[0].toCharsString());

		String signatureInfo = builder.toString();
        Log.v(TAG, "getAPKSignature...Signature = " + signatureInfo);

        // The raw signature bytes are parsed as an X.509 certificate so the digests below can be
        // taken over its DER encoding from getEncoded.
        byte[] cert = packageInfo.signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        }catch (Exception e){
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        }catch (Exception e){
            e.printStackTrace();
        }
        String sha1Info = "";
        try {
            // Digest of the certificate's encoded form, turned into the "AB:CD:..." style by
            // byte2HexFormatted. If the algorithm or the encoding fails, sha1Info stays "".
            MessageDigest sha1Md = MessageDigest.getInstance("SHA1");
            byte[] sha1Key = sha1Md.digest(c.getEncoded());
            sha1Info = byte2HexFormatted(sha1Key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.v(TAG, "getAPKSignature...SHA1 = " + sha1Info);

        String md5Info = "";
        try {
            // Same steps as the SHA1 block, giving a 16-byte MD5 fingerprint in the same colon
            // format.
            MessageDigest md5Md = MessageDigest.getInstance("MD5");
            byte[] md5Key = md5Md.digest(c.getEncoded());
            md5Info = byte2HexFormatted(md5Key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.v(TAG, "getAPKSignature...MD5 = " + md5Info);

        // Keys are fixed as PackageName, Signature, SHA1 and MD5; script code parses the returned
        // string by these names.
        try {
            apkInfo.put("PackageName", packageName);
            apkInfo.put("Signature", signatureInfo);
            apkInfo.put("SHA1", sha1Info);
            apkInfo.put("MD5", md5Info);
            Log.v(TAG, "getAPKSignature...ApkInfo = " + apkInfo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return apkInfo.toString();
    }

    /**
     * Formats bytes as two uppercase hex digits each, joined by colons with no trailing colon. For
     * example, {10, -1} gives "0A:FF", and an empty array gives "".
     */
    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            // Integer.toHexString sign-extends negative bytes: -1 becomes "ffffffff". The lines
            // below pad one-digit results and keep only the last two digits.
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1)
                h = "0" + h;
            // This keeps the low byte only. "ffffffff" has length 8, so substring(6, 8) gives
            // "ff".
            if (l > 2)
                h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            // A colon is added after every byte except the last.
            if (i < (arr.length - 1))
                str.append(':');
        }
        return str.toString();
    }

    /**
     * Returns the push device id from PushManager unchanged, with a log line before and after the
     * lookup.
     */
    public static String getRegid() {

        Log.v(TAG, "EasySDKWrapper.getRegid..................Start." );

        String ngPushDevId = PushManager.getDevId();

        Log.v(TAG, "EasySDKWrapper.getRegid..................ngPushDevId = " + ngPushDevId);

        return ngPushDevId;
    }

    /**
     * Vibrates once for the given number of milliseconds through the system Vibrator service.
     */
    public static void handleVibrate(int milliseconds) {

        Log.v(TAG, "EasySDKWrapper.handleVibrate..................Start.");
        Vibrator vib = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    /**
     * Parsing the input into a JSONObject rejects malformed text before it reaches the SDK. The
     * re-serialized object, not the raw string, is sent to ntExtendFunc. If parsing fails, the
     * trace is printed and no SDK call is made.
     */
    public static void handleGetPlayerLocationInfo(String jsonInfo) {

        Log.v(TAG, "EasySDKWrapper.handleGetPlayerLocationInfo.................." + jsonInfo);

        try {
            JSONObject jsonObj = new JSONObject(jsonInfo);
            SdkMgr.getInst().ntExtendFunc(jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * locationInfo is spliced into the script call without quoting, so it must already be valid
     * script expression text, such as JSON object text.
     */
    public static void handleGetPlayerLocationInfoSuccess(final String locationInfo) {

        Log.v(TAG, "处理客户端获取玩家位置成功事件1.........................." + locationInfo);

        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("lrs.NativeWrapper.handleGetPlayerLocationInfoSuccess(" + locationInfo + ");");
            }
        });
    }

    /**
     * Sends one DRPF log record. The caller's JSON object is taken as the base and fixed fields
     * are added on top: project id, source, operation type, local time, IP, and device and app
     * properties from the SDK store.
     */
    public static void DRPF(String operation, String data) {

        Log.v(TAG, "DRPF..........................operation = " + operation + ".............data =" + data);

        try {
            // The pattern has two spaces between date and time, so the time field reads like
            // "yyyy-MM-dd  HH:mm:ss" in the device's default time zone.
            SimpleDateFormat formatInfo = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            Date now = new Date();
            String time = formatInfo.format(now);

            // data must be JSON object text. Any other input throws JSONException and the record
            // is not sent. If a caller key matches one of the fixed keys below, the fixed value
            // replaces it.
            JSONObject jsonObj       = new JSONObject(data);
            jsonObj.put("project", SdkMgr.getInst().getPropStr("JF_GAMEID"));
            jsonObj.put("source", "netease_p1");
            jsonObj.put("type", operation);
            jsonObj.put("time", time);
            // IP comes from getAndroidDeviceIPAdressInfo, so on a resolution failure this field
            // holds "UnknownHostException".
            jsonObj.put("ip", getAndroidDeviceIPAdressInfo());

            jsonObj.put("device_model", SdkMgr.getInst().getPropStr("SDC_LOG_DEVICE_MODEL"));
            jsonObj.put("os_name", SdkMgr.getInst().getPropStr("SDC_LOG_OS_NAME"));
            jsonObj.put("os_ver", SdkMgr.getInst().getPropStr("SDC_LOG_OS_VER"));
            jsonObj.put("mac_addr", SdkMgr.getInst().getPropStr("SDC_LOG_MAC_ADDR"));
            jsonObj.put("udid", SdkMgr.getInst().getPropStr("SDC_LOG_UDID"));
            jsonObj.put("app_channel", SdkMgr.getInst().getPropStr("SDC_LOG_APP_CHANNEL"));
            jsonObj.put("app_base_ver", SdkMgr.getInst().getPropStr("SDC_LOG_APP_VER"));
            jsonObj.put("network", SdkMgr.getInst().getPropStr("SDC_LOG_APP_NETWORK"));
            // The imei field is always sent as an empty string.
            jsonObj.put("imei", "");

            final String drpfLogInfo = jsonObj.toString();
            // The SDK return code is only logged; this method gives the caller no result.
            int retCode = SdkMgr.getInst().DRPF(drpfLogInfo);
            Log.v(TAG, "DRPF..........................drpfLogInfo = " + drpfLogInfo + ".............retCode =" + retCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the SDK's new-message flag to the script layer. The boolean is concatenated into the
     * call as the literal true or false.
     */
    public static void onIsDarenUpdated(final boolean result) {

        Log.v(TAG, "当前用户中心有新消息..........................result = " + result);

        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("lrs.NativeWrapper.onIsDarenUpdated(" + result + ");");
            }
        });
    }

    /**
     * Called on login success. It records the account id and the logged-in flag before notifying
     * the script, so any SDK call the script makes in response already sees the new sdkUid.
     */
    public static void handlePlayerLoginSucceedEvent(final String account_id) {

        Log.v(TAG, "处理客户端登录成功事件.........................." + account_id);
        // Later payment and user-info calls copy this value into "UIN", so it must be stored here
        // before they run.
        sdkUid = account_id;
        playerLoggedIn = true;

        // The account id is wrapped in double quotes inside the generated call, so the script
        // receives it as a string argument.
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("lrs.NativeWrapper.handlePlayerLoginSucceedEvent(\"" + account_id + "\");");
            }
        });
    }

    /**
     * String.valueOf on a null Integer yields "null", so a missing status reaches the script as
     * the null literal.
     */
    public static void handleShareSucceedEvent(final Integer status) {

        Log.v(TAG, "处理客户端分享成功事件..........................Start.");


        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("lrs.NativeWrapper.handleShareSucceedEvent(" + String.valueOf(status) + ");");
            }
        });
    }

    /**
     * Posts the login error id to the script on the GL thread. A null id reaches the script as the
     * null literal.
     */
    public static void handlePlayerLogInFailureEvent(final Integer errorID) {

        Log.v(TAG, "处理玩家登录失败.........................." + errorID);

        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("lrs.NativeWrapper.handlePlayerLogInFailureEvent(" + String.valueOf(errorID) + ");");
            }
        });
    }

    /**
     * Notifies the script that the customer-service view was closed. The call has no arguments.
     */
    public static void handleGmbridgeCloseEvent(){

        Log.v(TAG, "处理客服sdk关闭..........................Start.");

        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("lrs.NativeWrapper.handleGmbridgeCloseEvent();");
            }
        });
    }

    /**
     * Asks the SDK whether the user centre has new messages. No answer is returned here.
     */
    public static void hasNotification() {

        Log.v(TAG, "hasNotification..........................................Start.");


        SdkMgr.getInst().ntIsDarenUpdated();
    }

    /**
     * Reports a payment failure through the script's onPayCallback with the numeric order status.
     * Payment results share that one callback name.
     */
    public static void handlePlayerPayFailureEvent(final Integer orderStatus) {

        Log.v(TAG, "处理客户端支付失败事件.........................." + orderStatus);


        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("lrs.NativeWrapper.onPayCallback(" + String.valueOf(orderStatus) + ");");
            }
        });
    }

    /**
     * Does no SDK work itself. It asks the script layer to run its upload routine for the
     * leave-server stage, which comes back in through handleUploadPlayerInfo.
     */
    public static void handlePlayerQuitEvent() {

        Log.v(TAG, "处理客户端退出事件..........................");


        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("lrs.NativeWrapper.handleUploadPlayerInfo(\"USERINFO_STAGE_LEAVE_SERVER\");");
            }
        });
    }

    /**
     * Builds a single-item order for the product id and writes the payment context into the SDK
     * store before ntCheckOrder, because the order check reads those properties.
     */
    public static void handlePlayerPayEvent(String pid, String verifyCode, String serverId) {

        Log.v(TAG, "处理客户端支付事件...........serverId = " + serverId);
        Log.v(TAG, "处理客户端支付事件......pid = " + pid + ".....verifyCode = " + verifyCode);

        // Count is fixed at 1, so each call orders exactly one unit of the product.
        OrderInfo order = new OrderInfo(pid);
        order.setCount(1);
        order.setOrderDesc("狼人杀官方");

        // The current UID and AID are read from the store and written back unchanged, so they are
        // present in the store when the order is checked.
        String user_Info_uid = SdkMgr.getInst().getPropStr("USERINFO_UID");
        String user_Info_aid = SdkMgr.getInst().getPropStr("USERINFO_AID");
        Log.v(TAG, "处理客户端支付事件...........user_Info_uid = " + user_Info_uid + ".....user_Info_aid = " + user_Info_aid);

        // UIN comes from sdkUid, which is empty unless login success or handleAndroidPayInit has
        // already run.
        SdkMgr.getInst().setPropStr("UIN", sdkUid);
        SdkMgr.getInst().setPropStr("USERINFO_UID", user_Info_uid);
        // serverId must be decimal integer text. Integer.valueOf throws NumberFormatException
        // otherwise, and that happens before ntCheckOrder, so no order is placed.
        SdkMgr.getInst().setPropInt("USERINFO_HOSTID", Integer.valueOf(serverId));
        SdkMgr.getInst().setPropStr("USERINFO_AID", user_Info_aid);
        // The script-supplied verify code travels to the SDK as UNISDK_EXT_INFO.
        SdkMgr.getInst().setPropStr("UNISDK_EXT_INFO", verifyCode);
        // Placed last so the order check sees every property written above.
        SdkMgr.getInst().ntCheckOrder(order);
    }

    /**
     * Returns the SDK's auth type name, logging the value before it is returned.
     */
    public static String getAuthTypeName() {

        Log.v(TAG, "getAuthTypeName..................");
        String value = SdkMgr.getInst().getAuthTypeName();
        Log.v(TAG, "getAuthTypeName..................value = " + value);

        return value;
    }

    /**
     * Hands account switching to the SDK. The result of the switch is not returned here.
     */
    public static void handleSwitchAccount() {

        Log.v(TAG, "handleSwitchAccount..................Start!");
        SdkMgr.getInst().ntSwitchAccount();
    }

    /**
     * Chooses a single action by feature priority. The user-centre manager wins when the SDK
     * reports FEATURE_HAS_MANAGER. Otherwise it logs out if FEATURE_HAS_LOGOUT is present, and
     * otherwise it does nothing.
     */
    public static void openManager() {
        Log.v(TAG, "openManager..................Start!");

        if (SdkMgr.getInst().hasFeature("FEATURE_HAS_MANAGER")) {
            Log.v(TAG, "openManager..................执行打开用户中心操作");
            SdkMgr.getInst().ntOpenManager();
        } else if (SdkMgr.getInst().hasFeature("FEATURE_HAS_LOGOUT")) {
            Log.v(TAG, "openManager..................执行登出操作");
            SdkMgr.getInst().ntLogout();
        }
        else {
            Log.v(TAG, "openManager..................Nothing Todo.");
        }
    }

    /**
     * Generic read of an SDK value by key. Script code gets a non-null string back in every case.
     */
    public static String getNetEaseKeyValue(String key) {

        String value;

        // LOGIN_CHANNEL is not a store property; it is answered from getChannel instead.
        if (key.equals("LOGIN_CHANNEL")) {
            Log.v(TAG, "SdkMgr.getInst().getChannel()..................key = " + key);
            value = SdkMgr.getInst().getChannel();
        }
        else {
            Log.v(TAG, "SdkMgr.getInst().getPropStr()..................key = " + key);
            value = SdkMgr.getInst().getPropStr(key);
        }
        // A missing property becomes "", so script code never receives null from this call.
        if (value == null)
            value = "";
        Log.v(TAG, "getNetEaseKeyValue..................value = " + value);

        return value;
    }

    /**
     * Writes any key/value into the SDK property store as a string, with no checks on the key.
     */
    public static void setNetEaseKeyValue(String key, String value){

        Log.v(TAG, "SdkMgr.getInst().setNetEaseKeyValue()..................key = " + key + "....value = " + value);
        SdkMgr.getInst().setPropStr(key, value);
    }

    /**
     * Collects Build fields and the telephony device id into JSON text. On a JSONException the
     * empty string is returned.
     */
    public static String getDevicesInfo() {

        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId can return null. JSONObject.put with a null value removes the key, so
        // DEVICE_ID is then simply left out of the result.
        String DEVICE_ID = tm.getDeviceId();

        String result = "";

        try {
            JSONObject jsonObj = new JSONObject();

            Log.v("getDevicesInfo DEVICE_ID", DEVICE_ID + " ");

            jsonObj.put("MODEL", android.os.Build.MODEL);
            jsonObj.put("BRAND", android.os.Build.BRAND);
            jsonObj.put("SYS_VERSION", android.os.Build.VERSION.RELEASE);

            jsonObj.put("DEVICE_ID", DEVICE_ID);


            jsonObj.put("CPU_ABI", android.os.Build.CPU_ABI);
            jsonObj.put("CPU_ABI2", android.os.Build.CPU_ABI2);
            jsonObj.put("DISPLAY", android.os.Build.DISPLAY);
            jsonObj.put("PRODUCT", android.os.Build.PRODUCT);


            Log.v("getDevicesInfo  all", jsonObj.toString());

            result = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Guesses whether the app runs in an emulator from a list of heuristics. Any one match returns
     * true.
     */
    public static boolean isEmulator() {

        // Any number will do: only checks whether a dialer can handle the intent
        String url = "tel:" + "00000000000";
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.setAction(Intent.ACTION_DIAL);

        // If no activity can handle a dial intent, the device counts as unable to place calls.
        // That alone makes the method return true.
        boolean canCallPhone = (intent.resolveActivity(app.getPackageManager()) != null);

        // Each check compares a Build field or the network operator name against a fixed marker.
        // The checks are ORed and short-circuit, so the telephony lookup only runs when every
        // earlier check has failed.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.SERIAL.equalsIgnoreCase("unknown")
                || Build.SERIAL.equalsIgnoreCase("android")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || (((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName().toLowerCase().equals("android"))
                || (canCallPhone == false);
    }

    /**
     * Starts SDK login without user action, but only for the "yyxx" and "yykj" channels and only
     * while no login success has been recorded.
     */
    public static void handleGameAutomaticLoginIn(){

        String channel_id = SdkMgr.getInst().getChannel();
        boolean allowAutomaticLoginIn = false;

        if (channel_id.equals("yyxx") || channel_id.equals("yykj")) {
            allowAutomaticLoginIn = true;
        }

        // playerLoggedIn is never cleared in this class, so after the first success this branch is
        // skipped even after a logout.
        if (allowAutomaticLoginIn && true != playerLoggedIn) {
            SdkMgr.getInst().ntLogin();
            Log.d(TAG, "unisdk........................渠道允许自动登录!");
        }
        else
            Log.d(TAG, "unisdk........................渠道不允许自动登录!");
    }

    /**
     * The no-argument form always asks about FEATURE_HAS_MANAGER, the same feature openManager
     * checks first.
     */
    public static boolean hasFeature() {
        Log.v(TAG, "hasFeature..........................................Start.");

        boolean hasFeature = SdkMgr.getInst().hasFeature("FEATURE_HAS_MANAGER");

        Log.v(TAG, "hasFeature........................................." + hasFeature);

        return  hasFeature;
    }

    /**
     * Passes any feature name straight to SdkMgr and logs the answer.
     */
    public static boolean hasFeature(String type) {
        Log.v(TAG, "hasFeature..........................................type = " + type);

        boolean hasFeature = SdkMgr.getInst().hasFeature(type);

        Log.v(TAG, "hasFeature........................................." + hasFeature);

        return  hasFeature;
    }

    //url拉起游戏
    public static void HandleUrlJoinGameFinish() {

        // Called by script code once a URL-launched join has been handled. It clears both the
        // cache and the intent data, so getOpenUrl returns "" from then on.
        Log.v(TAG, "HandleUrlJoinGameFinish........................................Start.");

        openUrl = "";
        // Without clearing the intent data, the next getOpenUrl call would read the same URI and
        // cache it again.
        app.getIntent().setData(null);
    }

    //url为空，表示正常打开，有url表示从url打开
    public static String getOpenUrl() {
        Log.v(TAG, "getOpenUrl........................................Start.");
        // Reads the URI that launched or last reached the activity. A non-null URI replaces the
        // cached openUrl.
        Uri uri = app.getIntent().getData();
        if (uri != null) {
            Log.v("scheme_android", "Stinrg::" + uri.toString());
            // Only the full URI string is kept; the scheme, host, port and path are just logged.
            openUrl = uri.toString();
            Log.v("scheme_android","getScheme"+uri.getScheme());
            Log.v("scheme_android","getHost"+uri.getHost());
            Log.v("scheme_android","getPort"+uri.getPort());
            Log.v("scheme_android","getPath"+uri.getPath());
        }
        // When the intent has no data, the cached value is returned unchanged. That is "" unless
        // an earlier call cached a URI that was not yet cleared.
        return  openUrl;
    }

    /**
     * Puts plain text on the system clipboard under a fixed label.
     */
    public static void handleSetSysClipboardText(String strInfo) {
        Log.v(TAG, "handleSetSysClipboardText......" + strInfo);

        // The clipboard write is posted to the UI thread, because this method may be called from
        // the script thread.
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Copied Text", strInfo);
                clipboard.setPrimaryClip(clipData);
            }
        });
    }

    /**
     * Static entry point that forwards to the singleton's openWebPageFunc.
     */
    public static void openWebPage(String url) {
        Log.v("openWebPage", url + " ");
        getInstance().openWebPageFunc(url);
    }

    /**
     * Hands the nickname to EnvManager and returns its result unchanged.
     */
    public static String reviewNickname(String nickname) {
        Log.v(TAG, "reviewNickname........................................Start.");

        return EnvManager.reviewNickname(nickname);
    }

    /**
     * Passes level, channel and content in that order to EnvManager.reviewWords and returns its
     * result as is.
     */
    public static String reviewWords(String level, String channel, String content) {
        Log.v(TAG, "reviewWords................content = " + content + "..............level = " + level + "...........channel = " + channel);

        return EnvManager.reviewWords(level, channel, content);
    }

    /**
     * Opens the URL with ACTION_VIEW in whatever app handles it. There is no resolve check, so
     * when no app matches, startActivity throws ActivityNotFoundException to the caller.
     */
    void openWebPageFunc(String url)
    {
        Log.v("openWebPageFunc", url + " ");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        app.startActivity(intent);

    }
    /**
     * Returns the primary external storage root path as reported by Environment.
     */
    public static String getExternalStorageDirectory() {
        Log.v("EasySDKWrapper....","getExternalStorageDirectory");
        String path = Environment.getExternalStorageDirectory().getPath();
        Log.d("EasySDKWrapper", "sdcard Path:  " + path);
        return path;
    }
    /**
     * Shares a link through one SDK share channel. The channel code is parsed from text, and each
     * accepted code checks that its platform is installed. A missing platform shows a prompt and
     * stops; an unlisted code returns without a prompt.
     */
    public static void shareSomething(String title, String text, String imagePath, String url, String shareChannel) {


        Log.v(TAG, "shareSomething........................................title = " + title + " text = " + text + " shareChannel = " + shareChannel);

        ShareInfo shareInfo = new ShareInfo();
        // shareChannel must be decimal integer text, otherwise parseInt throws
        // NumberFormatException before anything is shown.
        final int channel = Integer.parseInt(shareChannel);

        // 分享到 微博
        if (channel == 100) {
            // ntHasPlatform gates every branch. The channel is stored on shareInfo only after the
            // check passes, so no share is sent for a platform that is not installed.
            if (!SdkMgr.getInst().ntHasPlatform("Weibo")) {
                app.showPromptMsg("您还没有安装微博,请先安装微博客户端!");
                return;
            }
            shareInfo.setShareChannel(channel);
        }
        // 分享到微信
        else if (channel == 101) {
            if (!SdkMgr.getInst().ntHasPlatform("Weixin")) {
                app.showPromptMsg("您还没有安装微信,请先安装微信客户端!");
                return;
            }
            shareInfo.setShareChannel(channel);
        }
        // 分享到微信朋友圈
        else if (channel == 102) {
            if (!SdkMgr.getInst().ntHasPlatform("Weixin")) {
                app.showPromptMsg("您还没有安装微信,请先安装微信客户端!");
                return;
            }
            shareInfo.setShareChannel(channel);
        }
        // 分享到Facebook
        else if (channel == 108) {
            if (!SdkMgr.getInst().ntHasPlatform("Facebook")) {
                app.showPromptMsg("您还没有安装Facebook,请先安装Facebook!");
                return;
            }
            shareInfo.setShareChannel(channel);
        }

        // 分享到Twitter
        else if (channel == 111) {
            if (!SdkMgr.getInst().ntHasPlatform("Twitter")) {
                app.showPromptMsg("您还没有安装Twitter,请先安装Twitter!");
                return;
            }
            shareInfo.setShareChannel(channel);
        }
        else if (channel == 114) {
            if (!SdkMgr.getInst().ntHasPlatform("Line")) {
                app.showPromptMsg("您还没有安装Line,请先安装Line!");
                return;
            }
            shareInfo.setShareChannel(channel);
        } else {
            // Codes outside the listed set end the call silently, with no prompt and no share.
            return;
        }
        shareInfo.setTitle(title);
        shareInfo.setText(text);
        // The same text is used for both the text and the description fields.
        shareInfo.setDesc(text);
        shareInfo.setType("TYPE_LINK");
        shareInfo.setLink(url);

        // The app's own icon resource supplies the thumbnail for link shares.
        final InputStream is = app.getResources().openRawResource(R.drawable.icon);
        // The decoded bitmap is scaled to 72x72 with filtering. Any aspect ratio is stretched to
        // that square.
        Bitmap thumbBmp = android.graphics.Bitmap.createScaledBitmap(
                BitmapFactory.decodeStream(is), 72, 72, true);
        try {
            // The raw resource stream is closed once decoding is done; a close failure is only
            // printed.
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        shareInfo.setShareThumb(thumbBmp);
        // Sent last, after every field including the thumbnail has been filled in.
        SdkMgr.getInst().ntShare(shareInfo);
    }

    /**
     * Shares a local image file through the same channel checks as shareSomething. The file at
     * imagePath is used both as the shared image and, scaled down, as its thumbnail.
     */
    public static void shareGameImage(String imagePath, String desc, String shareChannel) {

        Log.v(TAG, "shareGameImage........................................imagePath = " + imagePath + " shareChannel = " + shareChannel);

        ShareInfo shareInfo = new ShareInfo();
        // The parsing rule is the same as in shareSomething: text that is not a number throws
        // before any check runs.
        final int channel = Integer.parseInt(shareChannel);

        // 分享到 微博
        if (channel == 100) {
            if (!SdkMgr.getInst().ntHasPlatform("Weibo")) {
                app.showPromptMsg("您还没有安装微博,请先安装微博客户端!");
                return;
            }
            shareInfo.setShareChannel(channel);
        }
        // 分享到微信
        else if (channel == 101) {
            if (!SdkMgr.getInst().ntHasPlatform("Weixin")) {
                app.showPromptMsg("您还没有安装微信,请先安装微信客户端!");
                return;
            }
            shareInfo.setShareChannel(channel);
        }
        // 分享到微信朋友圈
        else if (channel == 102) {
            if (!SdkMgr.getInst().ntHasPlatform("Weixin")) {
                app.showPromptMsg("您还没有安装微信,请先安装微信客户端!");
                return;
            }
            shareInfo.setShareChannel(channel);
        }
        // 分享到Facebook
        else if (channel == 108) {
            if (!SdkMgr.getInst().ntHasPlatform("Facebook")) {
                app.showPromptMsg("您还没有安装Facebook,请先安装Facebook!");
                return;
            }
            shareInfo.setShareChannel(channel);
        }
        // 分享到Twitter
        else if (channel == 111) {
            if (!SdkMgr.getInst().ntHasPlatform("Twitter")) {
                app.showPromptMsg("您还没有安装Twitter,请先安装Twitter!");
                return;
            }
            shareInfo.setShareChannel(channel);
        }
        else if (channel == 114) {
            if (!SdkMgr.getInst().ntHasPlatform("Line")) {
                app.showPromptMsg("您还没有安装Line,请先安装Line!");
                return;
            }
            shareInfo.setShareChannel(channel);
        } else {
            // An unlisted channel code returns without any prompt.
            return;
        }
        // Title and link are set to empty strings, because an image share carries only the
        // description text.
        shareInfo.setTitle("");
        shareInfo.setText(desc);
        shareInfo.setDesc(desc);
        shareInfo.setLink("");

        // The thumbnail is decoded from the file at imagePath and scaled to 72x72.
        Bitmap thumbBmp = android.graphics.Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imagePath), 72, 72, true);

        shareInfo.setShareThumb(thumbBmp);
        shareInfo.setType("TYPE_IMAGE");
        // The path itself is passed on, so the file must still exist when the SDK performs the
        // share.
        shareInfo.setImage(imagePath);

        SdkMgr.getInst().ntShare(shareInfo);
    }

    /**
     * Initializes the customer-service delegate with the user id. setGMSDKUid below does exactly
     * the same thing.
     */
    public static void ntInit(String uid) {
        GMSDKDelegate.getInstance().init(uid);
    }

    /**
     * Same call as ntInit, so either name can be used to set the user id.
     */
    public static void setGMSDKUid(String uid) {
        GMSDKDelegate.getInstance().init(uid);
    }

    /**
     * Passes the token to GMSDKDelegate unchanged.
     */
    public static void setGMSDKToken(String token) {
        GMSDKDelegate.getInstance().setGMSDKToken(token);
    }

    /**
     * Forwards a message string to GMSDKDelegate.receiveMessage.
     */
    public static void ntReceiveMessage(String msg) {
        GMSDKDelegate.getInstance().receiveMessage(msg);
    }

    /**
     * Opens the customer-service page, passing the refer string through unchanged.
     */
    public static void ntOpenGMPage(String refer) {
        GMSDKDelegate.getInstance().openGMPage(refer);
    }
//设置浮动按钮的开关，true为开
    public static void setGMSDKFloatVisible(boolean visible) {
        GMSDKDelegate.getInstance().setGMSDKFloatVisible(visible);
    }

    /**
     * Finishes channel-specific login setup before payment by putting the account id into sdkUid
     * and "UIN". The source of the id depends on the channel: the token JSON in message, the
     * sdkuid field of unisdk_login_json, or the part of username before "@". Channels not listed
     * are left untouched.
     */
    public static void handleAndroidPayInit(String unisdk_login_json, String message, String username, int hostID){
    try{
        String  channel_id = SdkMgr.getInst().getChannel();

        Log.v(TAG, "handleAndroidPayInit........................................unisdk_login_json = " + unisdk_login_json + ".........username = " + username);

        if (channel_id.equals("coolpad_sdk")){
            // message must be JSON with a "token" object holding openid, access_token, expires_in
            // and refresh_token. Any missing key throws JSONException, and the SDK properties
            // written up to that point stay set.
            JSONObject jsonToken = new JSONObject(message).getJSONObject("token");
            sdkUid = jsonToken.getString("openid");
            SdkMgr.getInst().setPropStr("UIN", sdkUid);
            SdkMgr.getInst().setPropStr("SESSION", jsonToken.getString("access_token"));
            SdkMgr.getInst().setPropStr("TIMESTAMP", jsonToken.getString("expires_in"));
            SdkMgr.getInst().setPropStr("REFRESH_TOKEN", jsonToken.getString("refresh_token"));
            // The host id is passed as text through setUserInfo here, unlike the setPropInt calls
            // elsewhere.
            SdkMgr.getInst().setUserInfo("USERINFO_HOSTID", String.valueOf(hostID));
            // Called only after the session properties above are written, so the SDK sees the
            // complete token.
            SdkMgr.getInst().ntGameLoginSuccess();

            Log.v(TAG, "handleAndroidPayInit........................................coolpad_sdk.sdkUidInfo = " + sdkUid);
        }
        else if (channel_id.equals("360_assistant") || channel_id.equals("uc_platform")){

            // unisdk_login_json must contain a "sdkuid" string, otherwise the catch block prints
            // the error and sdkUid keeps its old value.
            sdkUid = new JSONObject(unisdk_login_json).getString("sdkuid");
            SdkMgr.getInst().setPropStr("UIN", sdkUid);
            Log.v(TAG, "handleAndroidPayInit........................................channel_id = " + channel_id + "......sdkUidInfo = " + sdkUid);
        }
        else if (channel_id.equals("yyxx") || channel_id.equals("yykj") || channel_id.equals("yixin") || channel_id.equals("lenovo_open") || channel_id.equals("iaround") || channel_id.equals("52tt")){

            // Keeps the text before the first "@": "abc@host" gives "abc", and a username with no
            // "@" is used whole.
            sdkUid = username.split("@")[0];
            SdkMgr.getInst().setPropStr("UIN", sdkUid);
            Log.v(TAG, "handleAndroidPayInit........................................yykj.sdkUidInfo = " + sdkUid);
        }
    } catch (JSONException e) {
        e.printStackTrace();
    }
}

    /**
     * Routes an upload request to the handler for its stage by exact eventType match. An unknown
     * eventType does nothing. Each handler parses playerInfo again and picks the fields for the
     * current channel.
     */
    public static void handleUploadPlayerInfo(String playerInfo, String eventType) {

        Log.v(TAG, "handleUploadPlayerInfo........................................playerInfo = " + playerInfo + "...........eventType = " + eventType);
        Log.v(TAG, "handleUploadPlayerInfo........................................EasySDKWrapper.sdkUid = " + sdkUid);


        if (eventType.equals("USERINFO_STAGE_ENTER_SERVER")) {
            EasySDKWrapper.getInstance().handlePlayerEnterGameServerUploadUserInfo(playerInfo);
        }
        else if (eventType.equals("USERINFO_STAGE_CREATE_ROLE")) {
            EasySDKWrapper.getInstance().handlePlayerCreateRoleUploadUserInfo(playerInfo);
        }
        else if (eventType.equals("USERINFO_STAGE_LEVEL_UP")) {
            EasySDKWrapper.getInstance().handlePlayerLevelUpServerUploadUserInfo(playerInfo);
        }
        else if (eventType.equals("USERINFO_STAGE_LEAVE_SERVER")) {
            EasySDKWrapper.getInstance().handlePlayerLeaveGameServerUploadUserInfo(playerInfo);
        }
        else if (eventType.equals("USERINFO_STAGE_PAY_EVENT")) {
            EasySDKWrapper.getInstance().handlePlayerPayEventUploadUserInfo(playerInfo);
        }

    }

    /**
     * Uploads player info for the enter-server stage. Each channel branch copies its own subset of
     * fields from the JSON into the SDK store, sets USERINFO_STAGE, and then calls
     * ntUpLoadUserInfo. Channels not listed upload nothing.
     */
    public void handlePlayerEnterGameServerUploadUserInfo(String playerInfo){

        try {
            // Every getInt or getString below throws JSONException when its key is missing or has
            // the wrong type. That skips the upload, but the properties already written in the
            // branch stay in the store.
            JSONObject  playerInfoJson = new JSONObject(playerInfo);
            String      channel_id = SdkMgr.getInst().getChannel();

            if (channel_id.equals("360_assistant")) {

                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));
                SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));
                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropStr("USERINFO_BALANCE_ARRAY", playerInfoJson.getString("USERINFO_BALANCE_ARRAY"));
                SdkMgr.getInst().setPropStr("UGENDER", playerInfoJson.getString("UGENDER"));

                // The stage is written right before ntUpLoadUserInfo, so the upload is tagged with
                // this stage and not a stage left over from an earlier call.
                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_ENTER_SERVER");
                SdkMgr.getInst().ntUpLoadUserInfo();
            }
            else if (channel_id.equals("netease")) {

                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));
                SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));
                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                // In this branch the UGENDER field of the input is stored under
                // USERINFO_MENPAI_NAME instead of UGENDER.
                SdkMgr.getInst().setPropStr("USERINFO_MENPAI_NAME", playerInfoJson.getString("UGENDER"));
                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_ENTER_SERVER");


                SdkMgr.getInst().ntUpLoadUserInfo();
            }
            else if (channel_id.equals("igamecool")) {

                // The name goes through setUserInfo here while the grade goes through setPropInt.
                // Each key keeps the setter its branch has always used.
                SdkMgr.getInst().setUserInfo("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_ENTER_SERVER");

                SdkMgr.getInst().ntUpLoadUserInfo();
            }
            else if (channel_id.equals( "xiaomi_app")){

                SdkMgr.getInst().setPropStr("USERINFO_BALANCE_ARRAY", playerInfoJson.getString("USERINFO_BALANCE_ARRAY"));
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setUserInfo("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setUserInfo("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));

                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_ENTER_SERVER");
                SdkMgr.getInst().ntUpLoadUserInfo();
            }
            else if (channel_id.equals("yykj")) {

                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                // UIN is taken from sdkUid and not from the JSON, so it holds whatever login
                // success or handleAndroidPayInit stored.
                SdkMgr.getInst().setPropStr("UIN", sdkUid);
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                // Role creation time is sent as the current epoch seconds from getNowStamp.
                SdkMgr.getInst().setPropStr("USERINFO_ROLE_CTIME", getNowStamp());
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));
                SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));
                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_ENTER_SERVER");

                SdkMgr.getInst().ntUpLoadUserInfo();
            }
            else if (channel_id.equals("yyxx")) {

                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("UIN", sdkUid);
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropStr("USERINFO_ROLE_CTIME", getNowStamp());
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));
                SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));
                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_ENTER_SERVER");

                SdkMgr.getInst().ntUpLoadUserInfo();
            }
            else if (channel_id.equals("dangle")) {

                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropStr("USERINFO_ROLE_CTIME", getNowStamp());
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_ENTER_SERVER");

                SdkMgr.getInst().ntUpLoadUserInfo();
            }
            else if (channel_id.equals("iaround")) {

                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));
                SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));
                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_ENTER_SERVER");

                SdkMgr.getInst().ntUpLoadUserInfo();
            }

            else if (channel_id.equals("52tt")) {

                SdkMgr.getInst().setPropStr("USERINFO_BALANCE_ARRAY", playerInfoJson.getString("USERINFO_BALANCE_ARRAY"));
                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));
                SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));
                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_ENTER_SERVER");

                SdkMgr.getInst().ntUpLoadUserInfo();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads player info for the create-role stage, with one branch per channel in the same
     * layout as the enter-server handler. Only the listed channels upload, and a missing JSON key
     * stops the upload partway through.
     */
    public void handlePlayerCreateRoleUploadUserInfo(String playerInfo) {

        try {
            JSONObject  playerInfoJson = new JSONObject(playerInfo);
            String      channel_id = SdkMgr.getInst().getChannel();

            if (channel_id.equals("nearme_vivo")) {

                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));
                SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));
                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_CREATE_ROLE");

                SdkMgr.getInst().ntUpLoadUserInfo();
            }
            else if (channel_id.equals("netease")) {

                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));
                SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));
                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                // As in the enter-server handler, UGENDER from the input is stored as
                // USERINFO_MENPAI_NAME.
                SdkMgr.getInst().setPropStr("USERINFO_MENPAI_NAME", playerInfoJson.getString("UGENDER"));
                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_CREATE_ROLE");

                SdkMgr.getInst().ntUpLoadUserInfo();
            }
            else if (channel_id.equals("360_assistant")) {

                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));
                SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));
                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropStr("USERINFO_BALANCE_ARRAY", playerInfoJson.getString("USERINFO_BALANCE_ARRAY"));
                SdkMgr.getInst().setPropStr("UGENDER", playerInfoJson.getString("UGENDER"));
                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_CREATE_ROLE");

                SdkMgr.getInst().ntUpLoadUserInfo();
            }
            else if (channel_id.equals("uc_platform")) {

                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));
                SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));
                // The creation time is stamped with the current epoch seconds, not with a value
                // from the input.
                SdkMgr.getInst().setPropStr("USERINFO_ROLE_CTIME", getNowStamp());
                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_CREATE_ROLE");

                SdkMgr.getInst().ntUpLoadUserInfo();
            }
            else if (channel_id.equals("yykj")) {

                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("UIN", sdkUid);
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropStr("USERINFO_ROLE_CTIME", getNowStamp());
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));
                SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));
                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_CREATE_ROLE");

                SdkMgr.getInst().ntUpLoadUserInfo();
            }
            else if (channel_id.equals("yyxx")) {

                // UIN again comes from sdkUid, so this upload carries the account id recorded at
                // login.
                SdkMgr.getInst().setPropStr("UIN", sdkUid);
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropStr("USERINFO_ROLE_CTIME", getNowStamp());
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));
                SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));
                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_CREATE_ROLE");

                SdkMgr.getInst().ntUpLoadUserInfo();
            }
            else if (channel_id.equals("dangle")) {

                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropStr("USERINFO_ROLE_CTIME", getNowStamp());
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_CREATE_ROLE");

                SdkMgr.getInst().ntUpLoadUserInfo();
            }
            else if (channel_id.equals("iaround")) {

                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));
                SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));
                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_CREATE_ROLE");

                SdkMgr.getInst().ntUpLoadUserInfo();
            }
            else if (channel_id.equals("52tt")) {

                SdkMgr.getInst().setPropStr("USERINFO_BALANCE_ARRAY", playerInfoJson.getString("USERINFO_BALANCE_ARRAY"));
                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));
                SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));
                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_CREATE_ROLE");

                SdkMgr.getInst().ntUpLoadUserInfo();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads player info for the level-up stage. Each channel writes its fields, then the stage,
     * then calls ntUpLoadUserInfo. Channels outside the list do nothing.
     */
    public void handlePlayerLevelUpServerUploadUserInfo(String playerInfo) {

        try {
            JSONObject  playerInfoJson = new JSONObject(playerInfo);
            String      channel_id = SdkMgr.getInst().getChannel();

            if (channel_id.equals("nearme_vivo")) {

                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));
                SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));
                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_LEVEL_UP");

                SdkMgr.getInst().ntUpLoadUserInfo();
            }
            else if (channel_id.equals("netease")) {

                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));
                SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));
                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropStr("USERINFO_MENPAI_NAME", playerInfoJson.getString("UGENDER"));
                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_LEVEL_UP");

                SdkMgr.getInst().ntUpLoadUserInfo();
            }
            else if (channel_id.equals("360_assistant")) {

                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));
                SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));
                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropStr("USERINFO_BALANCE_ARRAY", playerInfoJson.getString("USERINFO_BALANCE_ARRAY"));
                SdkMgr.getInst().setPropStr("UGENDER", playerInfoJson.getString("UGENDER"));
                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_LEVEL_UP");

                SdkMgr.getInst().ntUpLoadUserInfo();
            }
            else if (channel_id.equals("uc_platform")) {

                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));
                SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));
                SdkMgr.getInst().setPropStr("USERINFO_ROLE_CTIME", getNowStamp());
                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_LEVEL_UP");

                SdkMgr.getInst().ntUpLoadUserInfo();
            }
            else if (channel_id.equals("yyxx")) {

                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("UIN", sdkUid);
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));
                SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));
                // USERINFO_ROLE_CTIME is refreshed to the current epoch seconds on every level-up
                // upload for this channel.
                SdkMgr.getInst().setPropStr("USERINFO_ROLE_CTIME", getNowStamp());
                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_LEVEL_UP");

                SdkMgr.getInst().ntUpLoadUserInfo();
            }
            else if (channel_id.equals("yykj")) {

                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("UIN", sdkUid);
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));
                SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));
                SdkMgr.getInst().setPropStr("USERINFO_ROLE_CTIME", getNowStamp());
                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_LEVEL_UP");

                SdkMgr.getInst().ntUpLoadUserInfo();
            }
            else if (channel_id.equals("dangle")) {

                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropStr("USERINFO_ROLE_CTIME", getNowStamp());
                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_LEVEL_UP");

                SdkMgr.getInst().ntUpLoadUserInfo();
            }
            else if (channel_id.equals("iaround")) {

                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));
                SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));
                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_LEVEL_UP");

                SdkMgr.getInst().ntUpLoadUserInfo();
            }
            else if (channel_id.equals("52tt")) {

                SdkMgr.getInst().setPropStr("USERINFO_BALANCE_ARRAY", playerInfoJson.getString("USERINFO_BALANCE_ARRAY"));
                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));
                SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));
                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_LEVEL_UP");

                SdkMgr.getInst().ntUpLoadUserInfo();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads player info for the leave-server stage for three channels only.
     * handlePlayerQuitEvent reaches this handler through the script layer.
     */
    public void handlePlayerLeaveGameServerUploadUserInfo(String playerInfo) {

        try {
            JSONObject  playerInfoJson = new JSONObject(playerInfo);
            String      channel_id = SdkMgr.getInst().getChannel();

            if (channel_id.equals("360_assistant")) {

                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));
                SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));
                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropStr("USERINFO_BALANCE_ARRAY", playerInfoJson.getString("USERINFO_BALANCE_ARRAY"));
                SdkMgr.getInst().setPropStr("UGENDER", playerInfoJson.getString("UGENDER"));

                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_LEAVE_SERVER");
                SdkMgr.getInst().ntUpLoadUserInfo();
            }
            else if (channel_id.equals("netease")) {

                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));
                SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));
                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropStr("USERINFO_MENPAI_NAME", playerInfoJson.getString("UGENDER"));
                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_LEAVE_SERVER");

                SdkMgr.getInst().ntUpLoadUserInfo();
            }
            else if (channel_id.equals("iaround")) {

                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));
                SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));
                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropStr("USERINFO_STAGE", "USERINFO_STAGE_LEAVE_SERVER");

                SdkMgr.getInst().ntUpLoadUserInfo();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the pay-event stage differently from the other stages: it only writes properties
     * into the SDK store and never sets USERINFO_STAGE or calls ntUpLoadUserInfo. The values stay
     * in the store for later SDK calls.
     */
    public void handlePlayerPayEventUploadUserInfo(String playerInfo) {

        try {
            JSONObject  playerInfoJson = new JSONObject(playerInfo);
            String      channel_id = SdkMgr.getInst().getChannel();

            // The log line already reads USERINFO_GRADE as an int, so input without a valid grade
            // throws here before any property is written, on every channel.
            Log.v(TAG, "handlePlayerPayEventUploadUserInfo........................................playerInfo = " + playerInfo + "...........USERINFO_GRADE = " + playerInfoJson.getInt("USERINFO_GRADE"));

            if (channel_id.equals("yyxx")) {

                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));
                // The host name goes through setUserInfo while the other fields use setPropStr or
                // setPropInt.
                SdkMgr.getInst().setUserInfo("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));
            }
            else if (channel_id.equals("xiaomi_app")){

                SdkMgr.getInst().setPropStr("USERINFO_BALANCE_ARRAY", playerInfoJson.getString("USERINFO_BALANCE_ARRAY"));
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setUserInfo("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setUserInfo("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));
            }
            else if (channel_id.equals("yykj")) {

                SdkMgr.getInst().setUserInfo("USERINFO_HOSTNAME", playerInfoJson.getString("USERINFO_HOSTNAME"));

                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));
            }
            else if (channel_id.equals("uc_platform")){
                SdkMgr.getInst().setPropInt("USERINFO_GRADE", playerInfoJson.getInt("USERINFO_GRADE"));
                SdkMgr.getInst().setUserInfo("USERINFO_UID",playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setUserInfo("USERINFO_NAME",playerInfoJson.getString("USERINFO_NAME"));
                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));
            }
            else if (channel_id.equals("dangle")) {

                SdkMgr.getInst().setPropInt("USERINFO_HOSTID", playerInfoJson.getInt("USERINFO_HOSTID"));

                SdkMgr.getInst().setPropStr("USERINFO_UID", playerInfoJson.getString("USERINFO_UID"));
                SdkMgr.getInst().setPropStr("USERINFO_NAME", playerInfoJson.getString("USERINFO_NAME"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Current time in whole epoch seconds as text, with the milliseconds cut off by integer
     * division. For example, 1234567 ms gives "1234".
     */
    public String getNowStamp() {

        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

        Log.v(TAG, "getNowStamp........................................timestamp = " + timestamp);
        return timestamp;
    }

    /**
     * Looks up DNS TXT records for the given name with dnsjava and sends the text of the first
     * answer to the script as a quoted string. A failed lookup only logs, so the script gets no
     * callback.
     */
    public static void fetchTXTRecords(String url) {
        try {
            Lookup lookup = new Lookup(url, Type.TXT);
            // run() blocks the calling thread until the lookup finishes or times out.
            lookup.run();
            if (lookup.getResult() == Lookup.SUCCESSFUL) {
                final Record[] records = lookup.getAnswers();
                // Only the first answer record is used, even when the name has several TXT
                // records.
                final TXTRecord r = (TXTRecord)records[0];
                StringBuilder txt = new StringBuilder();
                // The record's character-strings are joined with no separator: "ab" and "cd"
                // become "abcd".
                for (Object s : r.getStrings()) {
                    txt.append(s);
                }
                final String txtValue = txt.toString();
                AppActivity.app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.v(TAG, r.toString());
                        // JSONObject.quote makes the TXT text a safe string literal, so quotes or
                        // backslashes in the record cannot end the generated call early.
                        Cocos2dxJavascriptJavaBridge.evalString("lrs.NativeWrapper.onFetchTXTRecord(" + JSONObject.quote(txtValue) + ");");
                    }
                });
            }
            else
            {
                Log.v(TAG, "fetchTXTRecord fail");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the activity and returns its answer unchanged.
     */
    public static boolean handleCheckLocationPermission() {
        return app.handleCheckLocationPermission();
    }

    /**
     * Answers from the activity's voice manager. ntStartRecord checks this before it records.
     */
    public static boolean hasVoicePermissions() {
        return app.mVoiceManager.hasPermissions();
    }

    /**
     * Copies the voice service settings into an NgVoiceSettings object and registers the activity
     * as the voice manager's callback. Both steps happen on every call, so calling it again
     * replaces the settings and the callback.
     */
    public static void setVoiceSettings(String url, String useragent, String uid, int maxDuration) {
        NgVoiceSettings settings = new NgVoiceSettings();
        settings.url = url;
        settings.useragent = useragent;
        settings.uid = uid;
        settings.maxDuration = maxDuration;
        app.mVoiceManager.setVoiceSettings(settings);
        app.mVoiceManager.setCallback(app);
    }

    /**
     * Returns the latest path stored by onRecordFinish, or "" if no recording has succeeded since
     * the last failure.
     */
    public static String getRecordVoiceFilePath() {
        return recordVoiceFilePath;
    }

    /**
     * Returns the latest path stored by onDownloadFinish, or "" after a failed download.
     */
    public static String getDownloadVoiceFilePath() {
        return downloadVoiceFilePath;
    }

    /**
     * Returns the key stored by onUploadFinish. Script code should read it only after the upload
     * callback has fired.
     */
    public static String getVoiceKey() {
        return voiceKey;
    }

    /**
     * Without voice permissions the call does nothing and reports nothing, so no recording starts
     * and recordVoiceFilePath is not changed.
     */
    public static void ntStartRecord(String voiceFileName) {
        if (hasVoicePermissions()) {
            app.mVoiceManager.ntStartRecord(voiceFileName);
        }
    }

    /**
     * Stops the current recording. The resulting path arrives through onRecordFinish.
     */
    public static void ntStopRecord() {
        app.mVoiceManager.ntStopRecord();
    }

    /**
     * Cancels the current recording through the voice manager.
     */
    public static void ntCancelRecord() {
        app.mVoiceManager.ntCancelRecord();
    }

    /**
     * Starts an upload of the given file. The key arrives later through onUploadFinish.
     */
    public static void ntUploadVoiceFile(String filePath) {
        app.mVoiceManager.ntUploadVoiceFile(filePath);
    }

    /**
     * Downloads the voice file for the key into the given file name. The local path arrives
     * through onDownloadFinish.
     */
    public static void ntDownloadVoiceFile(String key, String voiceFileName) {
        app.mVoiceManager.ntDownloadVoiceFile(key, voiceFileName);
    }

    /**
     * Requests the transcription for a key. The text comes back through onTranslateFinish.
     */
    public static void ntGetTranslation(String key) {
        app.mVoiceManager.ntGetTranslation(key);
    }

    /**
     * Plays a local voice file. onPlaybackFinish reports when it ends.
     */
    public static void ntStartPlayback(String voiceFilePath) {
        app.mVoiceManager.ntStartPlayback(voiceFilePath);
    }

    /**
     * Stops any playback that is running.
     */
    public static void ntStopPlayback() {
        app.mVoiceManager.ntStopPlayback();
    }

    /**
     * Passes the time argument straight to the voice manager's cache clear.
     */
    public static void ntClearVoiceCache(long time){
        app.mVoiceManager.ntClearVoiceCache(time);
    }

    /**
     * Stores the upload key for getVoiceKey. A failure clears it, so script code can tell failure
     * apart from a stale key from an earlier upload.
     */
    public static void onUploadFinish(boolean success, String filePath, String key) {

        if (success) {
            voiceKey = key;
        }
        else {
            Log.v(TAG, "上传语音失败");
            voiceKey = "";
        }

    }

    /**
     * Stores the recorded file path for getRecordVoiceFilePath. On failure the error message is
     * logged and the path cleared; the duration is not kept.
     */
    public static void onRecordFinish(boolean success, String voiceFilePath, float duration, String errorMsg) {

        if (success) {
            recordVoiceFilePath = voiceFilePath;
        }
        else {
            Log.v(TAG, errorMsg);
            recordVoiceFilePath = "";
        }

    }

    /**
     * Sends both key and translated text to the script on the GL thread as two string arguments.
     */
    public static void onTranslateFinish(final String key, final String translatedText) {

        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Quote as JS string literals so the text cannot break out of the call
                Cocos2dxJavascriptJavaBridge.evalString("lrs.NativeWrapper.onTranslateFinish(" + JSONObject.quote(key) + "," + JSONObject.quote(translatedText) + ");");
            }
        });
    }

    /**
     * Stores the downloaded file path, or clears it on failure, so getDownloadVoiceFilePath always
     * reflects the latest download.
     */
    public static void onDownloadFinish(boolean success, String voiceFilePath) {

        if (success) {
            downloadVoiceFilePath = voiceFilePath;
        }
        else {
            Log.v(TAG, "下载语音失败");
            downloadVoiceFilePath = "";
        }
    }

    /**
     * Posts the playback result to the script. The boolean is inlined as true or false.
     */
    public static void onPlaybackFinish(final boolean success) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("lrs.NativeWrapper.onPlaybackFinish(" + success + ");");
            }
        });
    }

    /**
     * Asks the activity whether the named permission is granted and logs the answer.
     */
    public static boolean checkPermission (String permission) {
        boolean granted = AppActivity.app.checkPermission(permission);
        Log.d(TAG, "EasySDKWrapper.checkPermission: permission=" + permission + " granted=" + granted);
        return granted;
    }

    /**
     * Passes the permissions string to the activity unchanged. How several names are separated is
     * decided there.
     */
    public static void requestPermissions (String permissions) {
        Log.d(TAG, "EasySDKWrapper.requestPermissions: permissions=" + permissions);
        AppActivity.app.requestPermissions(permissions);
    }

    /**
     * Hands the exit request to the activity's tryExit.
     */
    public static void onGameExit() {
        Log.v(TAG, "showWebView..........................");
        app.tryExit();
    }

    /**
     * Forwards a Back key press to the script, which decides what the key does.
     */
    public static void handleBackKeyDown() {

        Log.v(TAG, "处理Back键点击..........................");
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("lrs.NativeWrapper.handleBackKeyDown();");
            }
        });
    }

    /**
     * Sends a named custom event with its JSON payload straight to the SDK tracker.
     */
    public static void trackCustomEvent (String eventName, String json) {
        Log.d(TAG, "EasySDKWrapper.trackCustomEvent: eventName=" + eventName + " json=" + json);
        SdkMgr.getInst().ntTrackCustomEvent(eventName, json);
    }

    /**
     * Runs the OBBPackage singleton's setup.
     */
    public static void setupOBBPackage () {
        Log.d(TAG, "EasySDKWrapper.setupOBBPackage");
        OBBPackage.getInstance().setup();
    }

}
