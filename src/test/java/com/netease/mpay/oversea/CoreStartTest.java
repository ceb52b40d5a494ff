/*
 * Checks the SDK's start-up path against the test server. The first API action fetches the config
 * once, stores it with the chosen host, and then runs. A later MpayOverseaApi reads the stored
 * config and resubmits a receipt that was kept while the server could not be reached. A failed
 * config fetch shows its error and then ends in 1001, and repeated calls inside the two-second
 * window are refused.
 */
package com.netease.mpay.oversea;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.netease.mpay.oversea.common.GlobalConfig;
import com.netease.mpay.oversea.testing.SdkServer;
import com.netease.mpay.oversea.testing.SdkTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoreStartTest extends SdkTestCase {
    @Test
    public void firstActionFetchesConfigThenRunsThenKeepsTheBestHost() throws Exception {
        MpayOverseaApi api = newApi();
        sdk.signIn(activity, APP);
        api.logout();
        // The config is stored from a server thread, so the test pumps the main looper until the
        // store holds one before it checks hits and host.
        SdkServer.waitFor(() -> store().open().load() != null);
        // Exactly one config request, although both signIn and logout ran, shows the fetched
        // config is reused rather than fetched per action.
        assertEquals(1, hits("/api/config"));
        assertFalse(store().getAccountDao().getLastAccount().isValid());
        assertEquals(sdk.server.url(), store().open().load().host);
        assertNotNull(store().getLoginStore().getLoginResult());
    }

    @Test
    public void startReadsTheStoredConfigAndResubmitsAKeptReceipt() throws Exception {
        GlobalConfig.disableHostCheck = true;
        GlobalConfig.debugLog = true;
        configuredAndSignedIn(newApi());
        // Points the default host at an address where the receipt upload cannot succeed, so the
        // SDK keeps the receipt. With debugLog on, it logs "receipt kept" under the "mpay" tag,
        // which the wait below polls for.
        SdkServer.pointAt("http://127.0.0.1:1");
        HashMap<String, String> receipt = new HashMap<>();
        receipt.put("receipt", "r1");
        assertTrue(newApi().setReceiptInfo("p1", receipt));
        SdkServer.waitFor(() -> ShadowLog.getLogsForTag("mpay").stream().anyMatch(log -> log.msg.startsWith("receipt kept")));

        // Clearing environment means the assertion below can only pass if the new api restores it
        // from what was stored earlier.
        GlobalConfig.environment = null;
        SdkServer.pointAt(sdk.server.url());
        newApi();
        assertEquals("standin", GlobalConfig.environment);
        SdkServer.waitFor(() -> sdk.server.receipts.size() == 1);
        assertEquals("p1", sdk.server.receipts.get(0).getString("product_id"));
    }

    @Test
    public void failedConfigFetchShowsTheErrorAndEndsIn1001() throws Exception {
        MpayOverseaApi api = newApi();
        // With the server stopped, the config fetch fails, and login must show the network error
        // while holding the callback until the player dismisses the dialog.
        sdk.server.stop();
        LoginFlowTest.Result result = new LoginFlowTest.Result();
        api.login(result);
        SdkServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.netease_mpay_oversea__login_network_err_others), shadowOf(dialog).getMessage());
        assertFalse(result.done());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's listener posts the failure, and idling the main looper delivers 1001 to the
        // callback.
        ShadowLooper.idleMainLooper();
        assertEquals(1001, result.code);
        assertNull("no login page without the config", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRepeatedCallWithinTwoSecondsIsRefused() throws Exception {
        MpayOverseaApi api = newApi();
        PaymentRequest request = new PaymentRequest();
        List<Integer> codes = new ArrayList<>();
        api.pay(request, codes::add);
        api.pay(request, codes::add);
        // The second pay, made at once, is refused with 2003. After two seconds of main-looper
        // time, the third call is handled like the first, so the codes read 2001, 2003, 2001.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        api.pay(request, codes::add);
        assertEquals("[2001, 2003, 2001]", codes.toString());

        LoginFlowTest.Result result = new LoginFlowTest.Result();
        api.openUserCenter(result);
        // The second openUserCenter inside the window fails through the callback, with 1005 and a
        // reason naming the method.
        api.openUserCenter(result);
        assertEquals(1005, result.code);
        assertEquals("you have called openUserCenter().", result.reason);
    }
}
