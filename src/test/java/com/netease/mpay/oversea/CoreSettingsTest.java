/*
 * Checks SDK settings and the storage-permission gate around logout. The first test covers last
 * login type, debug logging, language, skin path and reset. The other tests deny the storage
 * permission and show that logout asks for it before loading the config. They also check that
 * turning the request off skips it and that retry mode asks again after a refusal. asked and
 * answerPermission stand in for the system permission screen.
 */
package com.netease.mpay.oversea;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.netease.mpay.oversea.common.GlobalConfig;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.testing.SdkServer;
import com.netease.mpay.oversea.testing.SdkTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoreSettingsTest extends SdkTestCase {
    @Test
    public void languageDebugSkinAndLastLoginTypeTakeEffect() throws Exception {
        MpayOverseaApi api = newApi();
        sdk.signIn(activity, APP);
        assertEquals(ChannelType.GUEST.value, api.getLastLoginType());
        api.enableDebugMode(true);
        assertFalse("ignored while the SDK's config is not loaded", GlobalConfig.debugMode);
        api.logout();
        // Waits until logout has loaded the config, after which enableDebugMode is no longer
        // ignored.
        SdkServer.waitFor(() -> MpaySdkManager.getInstance().isEnabled());
        HashMap<String, String> receipt = new HashMap<>();
        receipt.put("order", "o1");
        api.setReceiptInfo("gem", receipt);
        // Debug is still off, so nothing is logged under "mpay".
        assertTrue("no debug log yet", ShadowLog.getLogsForTag("mpay").isEmpty());
        api.enableDebugMode(true);
        api.setReceiptInfo("gem", receipt);
        assertEquals("Enter setReceiptInfo, user has logout", ShadowLog.getLogsForTag("mpay").get(0).msg);

        api.setLanguage(MpayConfig.GameLanguage.JA);
        assertEquals(MpayConfig.GameLanguage.JA, GlobalConfig.language);
        api.logout();
        // Logout after a language change loads the config again, making two /api/config hits.
        SdkServer.waitFor(() -> hits("/api/config") == 2);
        api.setLanguage(MpayConfig.GameLanguage.JA);
        api.logout();
        assertEquals("the same language keeps the loaded config", 2, hits("/api/config"));

        api.setSkinPath("skin");
        assertTrue(MpaySdkManager.getInstance().hasSkinPath());
        // reset returns false here.
        assertFalse(api.reset());
    }

    @Test
    public void storagePermissionIsAskedFirstUnlessTurnedOff() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MpayOverseaApi api = newApi();
        sdk.signIn(activity, APP);
        api.logout();
        ShadowLooper.idleMainLooper();
        assertTrue(asked());
        // Logout stops at the permission request; no config is fetched while it is unanswered.
        assertEquals(0, hits("/api/config"));

        answerPermission(PackageManager.PERMISSION_DENIED);
        // Even when refused, logout goes on and leaves the stored account invalid.
        SdkServer.waitFor(() -> !store().getAccountDao().getLastAccount().isValid());

        sdk.signIn(activity, APP);
        api.enableRequestSdcardPermission(false);
        api.logout();
        // With the request turned off, logout does not ask and still invalidates the account.
        assertFalse(asked());
        assertFalse(store().getAccountDao().getLastAccount().isValid());
    }

    @Test
    public void permissionRetryAsksAgainAfterARefusal() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MpayOverseaApi api = newApi();
        api.enablePermissionRetry(true);
        api.logout();
        ShadowLooper.idleMainLooper();
        assertTrue(asked());
        answerPermission(PackageManager.PERMISSION_DENIED);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(retry);
        // The retry dialog's positive button asks again instead of going on, so the config is
        // still not fetched.
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("asked again", asked());
        assertEquals(0, hits("/api/config"));
    }

    /** Whether the SDK asked for the storage permission since the last look. */
    private boolean asked() {
        // getNextStartedActivity consumes the intent, so a second call only sees a request made
        // since.
        Intent request = shadowOf(activity).getNextStartedActivity();
        return request != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(request.getAction())
                && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
    }

    private void answerPermission(int result) {
        Fragment asker = activity.getFragmentManager().findFragmentByTag("netease_mpay_oversea__permission");
        // Delivers the answer with request code 1 to the fragment the SDK tagged, then runs the
        // looper so the SDK acts on it.
        asker.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{result});
        ShadowLooper.idleMainLooper();
    }
}
