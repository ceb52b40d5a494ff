/*
 * Exercises the unisdk jobs the game's JS calls through EasySDKWrapper: login and logout, payment,
 * player-info uploads, sharing, reports, location and stored values. A fresh activity is started
 * before each test, and each call's effect is read from the SdkMgr props, its log entries under
 * "SdkMgr" and the scripts sent to JS. Several tests set the CHANNEL prop first because the
 * wrapper behaves differently per channel, and login state carries across calls within a test.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.netease.environment.EnvManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/** The unisdk jobs the game's JS calls: account, payment, uploads, sharing, reports, values. */
public class PlatformSdkTest extends GameTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = start();
    }

    @Test
    public void loginLogoutAndSwitchReachTheJs() {
        EasySDKWrapper.handlePlayerLoginEvent();
        // Each login yields a new UIN from the SDK, so the expected script is built from the value
        // read back here.
        String first = sdk().getPropStr("UIN");
        assertEquals("lrs.NativeWrapper.handlePlayerLoginSucceedEvent(\"" + first + "\");", lastJs());
        assertEquals("guest", EasySDKWrapper.getAuthTypeName());
        EasySDKWrapper.handleSwitchAccount();
        String second = sdk().getPropStr("UIN");
        assertNotEquals(first, second);
        // Index 0 is the first login's script, so entries 1 and 2 show a switch: logout first,
        // then a login with the new UIN.
        assertEquals(Arrays.asList("lrs.NativeWrapper.onLogout();",
                "lrs.NativeWrapper.handlePlayerLoginSucceedEvent(\"" + second + "\");"), js().subList(1, 3));
    }

    @Test
    public void loginOfflineReportsTheFailure() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        EasySDKWrapper.handlePlayerLoginEvent();
        // With no active network, login fails at once and the JS receives failure code 10.
        assertEquals("lrs.NativeWrapper.handlePlayerLogInFailureEvent(10);", lastJs());
    }

    @Test
    public void automaticLoginOnlyOnItsChannelsAndOnlyBeforeALogin() throws Exception {
        Field loggedIn = EasySDKWrapper.class.getDeclaredField("playerLoggedIn");
        loggedIn.setAccessible(true);
        // The flag is static, so it is set to false here to start from no login whatever earlier
        // tests did.
        loggedIn.set(null, false);
        EasySDKWrapper.handleGameAutomaticLoginIn();
        // Without a matching channel the automatic login sends nothing to JS.
        assertTrue(js().isEmpty());
        sdk().setPropStr("CHANNEL", "yykj");
        EasySDKWrapper.handleGameAutomaticLoginIn();
        assertEquals(1, js().size());
        EasySDKWrapper.handleGameAutomaticLoginIn();
        // After the first automatic login succeeds, another call adds no script, so the count
        // stays at 1.
        assertEquals(1, js().size());
    }

    @Test
    public void openManagerLogsOutUnlessTheChannelHasAUserCentre() {
        EasySDKWrapper.handlePlayerLoginEvent();
        EasySDKWrapper.openManager();
        // Without FEATURE_HAS_MANAGER, opening the manager logs the player out.
        assertEquals("lrs.NativeWrapper.onLogout();", lastJs());
        EasySDKWrapper.handlePlayerLoginEvent();
        sdk().setPropInt("FEATURE_HAS_MANAGER", 1);
        EasySDKWrapper.openManager();
        assertTrue(lastJs().startsWith("lrs.NativeWrapper.handlePlayerLoginSucceedEvent"));
        // With FEATURE_HAS_MANAGER set, the player stays logged in and the wrapper opens the SDK's
        // manager instead.
        assertTrue(logs("SdkMgr").get(logs("SdkMgr").size() - 1).contains("ntOpenManager"));
    }

    @Test
    public void unpaidOrderReachesTheJsAndPaidOneDoesNot() {
        // With nobody signed in, the payment is refused at once with callback code 3.
        EasySDKWrapper.handlePlayerPayEvent("gem_60", "verify-0", "3"); // nobody signed in yet
        assertEquals("lrs.NativeWrapper.onPayCallback(3);", lastJs());
        EasySDKWrapper.handlePlayerLoginEvent();
        sdk().setPropStr("CHANNEL", "52tt");
        EasySDKWrapper.handleAndroidPayInit("{}", "{}", "player7@52tt", 3);
        EasySDKWrapper.handlePlayerPayEvent("gem_60", "verify-1", "3");
        // On the 52tt channel the UIN becomes the part of "player7@52tt" before "@", the host id
        // comes from the last argument and the extra info from the verify string.
        assertEquals("player7", sdk().getPropStr("UIN"));
        assertEquals("3", sdk().getPropStr("USERINFO_HOSTID"));
        assertEquals("verify-1", sdk().getPropStr("UNISDK_EXT_INFO"));
        assertEquals("lrs.NativeWrapper.onPayCallback(1);", lastJs());
        sdk().setPaid(true);
        EasySDKWrapper.handlePlayerPayEvent("gem_60", "verify-2", "3");
        // Scripts so far are the refused payment, the login and the accepted order, so a paid
        // order adds nothing to the JS.
        assertEquals(3, js().size());
        EasySDKWrapper.openManager(); // logs out
        EasySDKWrapper.handlePlayerPayEvent("gem_60", "verify-3", "3");
        assertEquals("lrs.NativeWrapper.onPayCallback(3);", lastJs());
    }

    @Test
    public void eachUploadSendsItsOwnStage() throws Exception {
        String info = new JSONObject().put("USERINFO_HOSTID", 2).put("USERINFO_HOSTNAME", "s2").put("USERINFO_UID", "r1")
                .put("USERINFO_NAME", "wolf").put("USERINFO_GRADE", 5).put("USERINFO_BALANCE_ARRAY", "[]").put("UGENDER", "m").toString();
        String[] channels = {"netease", "360_assistant", "igamecool", "xiaomi_app", "yykj", "yyxx", "dangle", "iaround",
                "52tt", "nearme_vivo", "uc_platform"};
        String[] stages = {"USERINFO_STAGE_ENTER_SERVER", "USERINFO_STAGE_CREATE_ROLE", "USERINFO_STAGE_LEVEL_UP",
                "USERINFO_STAGE_LEAVE_SERVER"};
        int uploads = 0;
        for (String channel : channels) {
            for (String stage : stages) {
                // The stage prop is cleared before each call so that any upload found afterwards
                // carries the stage set during that call.
                sdk().setPropStr("CHANNEL", channel);
                sdk().setPropStr("USERINFO_STAGE", null);
                int before = logs("SdkMgr").size();
                EasySDKWrapper.handleUploadPlayerInfo(info, stage);
                // Only the log entries written during this call are read.
                for (String line : logs("SdkMgr").subList(before, logs("SdkMgr").size())) {
                    if (line.startsWith("ntUpLoadUserInfo: ")) {
                        assertTrue(channel + ": " + line, line.startsWith("ntUpLoadUserInfo: " + stage + " "));
                        uploads++;
                    }
                }
            }
        }
        // The 11 channels and 4 stages give 44 calls; the total of 30 fixes exactly how many of
        // them upload.
        assertEquals(30, uploads);
        // The uploaded info also lands in the SDK props, so the name is there after the loop.
        assertEquals("wolf", sdk().getPropStr("USERINFO_NAME"));
    }

    @Test
    public void shareALinkOrAnImageToAnInstalledApp() throws Exception {
        installApp("com.facebook.katana");
        // The code "108" is used with a matching app installed, and the share reports success with
        // 0.
        EasySDKWrapper.shareSomething("Join", "Play with me", "", "https://game.example/invite", "108");
        assertEquals("lrs.NativeWrapper.handleShareSucceedEvent(0);", lastJs());
        File image = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real PNG of 100 by 80 pixels is written so that the image share has a file it can
            // read.
            Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        installApp("jp.naver.line.android");
        EasySDKWrapper.shareGameImage(image.getPath(), "My win", "114");
        assertEquals(2, js().size());
        assertEquals("lrs.NativeWrapper.handleShareSucceedEvent(0);", lastJs());
    }

    @Test
    public void shareToAMissingAppPromptsInstead() {
        EasySDKWrapper.shareSomething("Join", "Play", "", "https://game.example", "101");
        // With no matching app installed, the code "101" shows a toast instead of sharing.
        assertEquals("您还没有安装微信,请先安装微信客户端!", ShadowToast.getTextOfLatestToast());
        EasySDKWrapper.shareSomething("Join", "Play", "", "https://game.example", "999");
        // Neither failed share sends anything to JS; the code "999" also produces no script.
        assertTrue(js().isEmpty());
    }

    @Test
    public void reportsAndLocationReachThePlatform() throws Exception {
        sdk().setPropStr("JF_GAMEID", "lrs");
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Shifts the default zone so local time reads 15:xx; for example, at 10 UTC the offset is
        // (15 − 10 + 24) % 24 = 5 and the local time is 15:xx. The default zone is restored in
        // finally, so other tests are not affected.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + (15 - utcHour + 24) % 24));
        try {
            EasySDKWrapper.DRPF("login", "{\"uid\":\"7\"}");
        } finally {
            TimeZone.setDefault(zone);
        }
        String report = logs("SdkMgr").get(0);
        // The report is the JSON part of the first SdkMgr log entry, found from its first "{".
        JSONObject sent = new JSONObject(report.substring(report.indexOf('{')));
        assertEquals("login", sent.getString("type"));
        assertEquals("lrs", sent.getString("project"));
        assertEquals("7", sent.getString("uid"));
        String time = sent.getString("time");
        // Characters 12 and 13 of the time hold the hour, which must read above 12; a 12-hour
        // clock would show 03 here.
        assertTrue("an afternoon report keeps its 24-hour time: " + time, Integer.parseInt(time.substring(12, 14)) > 12);
        EasySDKWrapper.trackCustomEvent("win", "{\"round\":3}");
        String event = logs("SdkMgr").get(1);
        assertTrue(event, event.contains("ntTrackCustomEvent") && event.contains("win") && event.contains("{\"round\":3}"));

        EasySDKWrapper.handleGetPlayerLocationInfo("{\"methodId\":\"getLocation\"}");
        // Before any location is known, the request sends nothing to JS.
        assertTrue(js().isEmpty());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.5);
        here.setLongitude(139.75);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        EasySDKWrapper.handleGetPlayerLocationInfo("{\"methodId\":\"getLocation\"}");
        // The request JSON is echoed back with latitude and longitude appended.
        assertEquals("lrs.NativeWrapper.handleGetPlayerLocationInfoSuccess({\"methodId\":\"getLocation\",\"latitude\":35.5,\"longitude\":139.75});", lastJs());
    }

    @Test
    public void sdkValuesAndFeatures() {
        EasySDKWrapper.setNetEaseKeyValue("ROOM", "12");
        assertEquals("12", EasySDKWrapper.getNetEaseKeyValue("ROOM"));
        // A missing key reads as "" rather than null.
        assertEquals("", EasySDKWrapper.getNetEaseKeyValue("MISSING"));
        sdk().setPropStr("CHANNEL", "igamecool");
        // LOGIN_CHANNEL is answered from the CHANNEL prop.
        assertEquals("igamecool", EasySDKWrapper.getNetEaseKeyValue("LOGIN_CHANNEL"));
        assertEquals("", EasySDKWrapper.getAuthTypeName());
        // With no feature names passed the result is false, while FEATURE_HAS_LOGOUT is reported
        // as present.
        assertFalse(EasySDKWrapper.hasFeature());
        assertTrue(EasySDKWrapper.hasFeature("FEATURE_HAS_LOGOUT"));
        assertNull(sdk().getPropStr("COMPACT_URL"));
        EasySDKWrapper.handleShowCompactView(true);
        // COMPACT_URL is unset until the compact view is shown and then holds an http URL.
        assertTrue(sdk().getPropStr("COMPACT_URL").startsWith("http"));
        EasySDKWrapper.hasNotification();
        // The notification check answers the JS with false.
        assertEquals("lrs.NativeWrapper.onIsDarenUpdated(false);", lastJs());
    }

    @Test
    public void wordReview() {
        // Both reviews must return exactly what the EnvManager calls return for the same input.
        assertEquals(EnvManager.reviewNickname("ShitHead"), EasySDKWrapper.reviewNickname("ShitHead"));
        assertEquals(EnvManager.reviewWords("1", "world", "you fuck wolf"), EasySDKWrapper.reviewWords("1", "world", "you fuck wolf"));
    }
}
