/*
 * Builds the test world for each test. Creating an SdkServer starts an MpayServer and writes its
 * url into the app's default_host meta-data. It also resets process-wide SDK state (the manager,
 * GlobalConfig flags and billing), so an earlier test cannot leak into this one. The static
 * helpers let tests act as the player: runNextScreen builds the activity the SDK started, bridge
 * reaches the page's JavaScript interface, and waitFor pumps the main looper while server answers
 * arrive on other threads. signIn stores an account the way a login does, without going through
 * any screen.
 */
package com.netease.mpay.oversea.testing;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.netease.mpay.oversea.MpayActivityStub;
import com.netease.mpay.oversea.MpaySdkManager;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.billing.StoreBilling;
import com.netease.mpay.oversea.common.GlobalConfig;
import com.netease.mpay.oversea.config.DeviceInfo;
import com.netease.mpay.oversea.server.MpayServer;
import com.netease.mpay.oversea.storage.AccountStore;
import com.netease.mpay.oversea.storage.model.Account;
import com.netease.mpay.oversea.task.modules.request.LoginResponseParser;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;
import com.netease.mpay.oversea.task.net.FetchUrl;
import com.netease.mpay.oversea.web.WebViewEx;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test side of the SDK's server stand-in: starts it, points the SDK's default_host meta-data at
 * it, and resets the SDK's process-wide state that outlives one test.
 */
public final class SdkServer {
    /**
     * Field initializers run before the constructor body, so the server is up when pointAt reads
     * its url.
     */
    public final MpayServer server = MpayServer.start();

    public SdkServer() {
        pointAt(server.url());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The manager is a singleton shared by every test in the process, so it is reset and
        // configured the same way each time.
        MpaySdkManager.getInstance().reset();
        MpaySdkManager.getInstance().setPermissionCheckEnabled(true);
        MpaySdkManager.getInstance().setPermissionRetry(false);
        GlobalConfig.bestHost = null;
        GlobalConfig.debugMode = false;
        GlobalConfig.debugLog = false;
        GlobalConfig.disableHostCheck = false;
        // A process-wide flag that some login exits turn off, so each test starts with it back on.
        GlobalConfig.autoLoginEnabled.set(true);
        StoreBilling.setPaid(false);
    }

    /** Sets a meta-data value of the app (key without the com.netease.mpay.oversea. prefix). */
    public static void setMetaData(String key, Object value) {
        Application app = RuntimeEnvironment.getApplication();
        // Writes into the package info Robolectric's package manager hands out, so later meta-data
        // reads by the SDK see the change.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        String name = "com.netease.mpay.oversea." + key;
        // Booleans are stored as booleans so that boolean reads find them. Anything else is stored
        // as its string, and null stays null.
        if (value instanceof Boolean) {
            info.metaData.putBoolean(name, (Boolean) value);
        } else {
            info.metaData.putString(name, value == null ? null : value.toString());
        }
    }

    public static void pointAt(String url) {
        setMetaData("default_host", url);
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the screen the SDK started next (waiting for server answers), as the player would see it. */
    public static MpayActivityStub runNextScreen(Activity from) {
        final Intent[] next = new Intent[1];
        // The assignment inside the condition both checks and keeps the intent, since
        // getNextStartedActivity hands each started intent out only once.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Whatever intent the SDK started is run in MpayActivityStub, so every SDK screen is built
        // as that class.
        return Robolectric.buildActivity(MpayActivityStub.class, next[0]).setup().get();
    }

    /** The bridge the page of the screen talks to. */
    public static WebViewEx.Bridge bridge(Activity screen) {
        WebViewEx page = (WebViewEx) screen.findViewById(R.id.netease_mpay_oversea__webview);
        return (WebViewEx.Bridge) shadowOf(page).getJavascriptInterface(WebViewEx.BRIDGE_NAME);
    }

    /** Runs the main looper until the condition holds (server calls answer on other threads). */
    public static void waitFor(Callable<Boolean> condition) {
        // A ten-second limit in wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                ShadowLooper.idleMainLooper();
                // A short sleep gives server threads time to answer before the next idle.
                Thread.sleep(5);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // A last idle runs whatever the final answer posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    /** Signs this device's guest in at the server and stores the account, as a login does. */
    public Account signIn(Activity activity, String appId) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", appId);
        // Uses the device id the SDK itself reports, so the server treats this as the same
        // device's guest.
        params.put("device_id", DeviceInfo.getInstance(activity).getDeviceId());
        LoginResponse response = LoginResponseParser.parse(FetchUrl.request("/api/login/guest", params, null));
        Account account = new Account.LoginInfoBuilder(response.uid, response.account, response.nickname, response.token,
                response.loginType, response.bindInfo, response.extra).build();
        // Saved under appId, so new AccountStore(activity, appId) sees this as the last account.
        new AccountStore(activity, appId).getAccountDao().save(account);
        return account;
    }
}
