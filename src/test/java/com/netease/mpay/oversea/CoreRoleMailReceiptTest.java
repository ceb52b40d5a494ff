/*
 * Covers receipt upload, role sync and the mail upload. setReceiptInfo returns at once whether it
 * sends and posts the receipt later. syncRoleInfo shows a result dialog in debug mode. uploadEmail
 * returns its result directly, with no callback.
 */
package com.netease.mpay.oversea;

import com.netease.mpay.oversea.storage.model.Account;
import com.netease.mpay.oversea.testing.SdkServer;
import com.netease.mpay.oversea.testing.SdkTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoreRoleMailReceiptTest extends SdkTestCase {
    /**
     * Builds the one-entry maps these API calls take.
     */
    private static HashMap<String, String> map(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @Test
    public void setReceiptInfoSendsTheReceiptOfTheSignedInAccount() throws Exception {
        MpayOverseaApi api = newApi();
        assertFalse("no account", api.setReceiptInfo("p1", map("receipt", "r1")));
        Account account = sdk.signIn(activity, APP);
        // An empty map or an empty product id is refused before anything is sent.
        assertFalse(api.setReceiptInfo("p1", new HashMap<String, String>()));
        assertFalse(api.setReceiptInfo("", map("receipt", "r1")));
        assertTrue(api.setReceiptInfo("p1", map("receipt", "r1")));
        // The receipt is posted later, so the test waits for the server to hold it.
        SdkServer.waitFor(() -> sdk.server.receipts.size() == 1);
        assertEquals(account.uid, sdk.server.receipts.get(0).getString("uid"));
        assertEquals("r1", sdk.server.receipts.get(0).getString("receipt"));
    }

    @Test
    public void syncRoleInfoShowsTheKeptRoleInDebugMode() throws Exception {
        MpayOverseaApi api = newApi();
        Account account = configuredAndSignedIn(api);
        api.enableDebugMode(true);
        // A uid other than the signed-in account's is not sent, so only one role reaches the
        // server.
        api.syncRoleInfo("someone else", map("roleId", "r7"));
        api.syncRoleInfo(account.uid, map("roleId", "r7"));
        SdkServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(1, sdk.server.roles.size());
        assertEquals(activity.getString(R.string.netease_mpay_oversea__role_uploaded) + "\n【roleId】: r7",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Clears the last dialog, so the check below reads the dialog shown for the empty map.
        ShadowAlertDialog.reset();
        api.syncRoleInfo(account.uid, new HashMap<String, String>());
        ShadowLooper.idleMainLooper();
        // An empty role map shows the upload title with the empty-info text instead of the
        // uploaded fields.
        assertEquals(activity.getString(R.string.netease_mpay_oversea__role_upload) + "\n" + activity.getString(R.string.netease_mpay_oversea__role_info_empty),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void uploadEmailAnswersTheMailIdOrTheError() throws Exception {
        MpayOverseaApi api = newApi();
        MpayFeedbackResult sent = api.uploadEmail("Bug", "The shop does not open.");
        assertEquals(0, sent.code);
        assertEquals("m1", sent.message);
        // Sent without signing in, so the stored mail has no uid.
        assertNull(sdk.server.mails.get(0).opt("uid"));
        MpayFeedbackResult refused = api.uploadEmail("", "no title");
        assertEquals(1001, refused.code);
        // The empty title gives 1001 and sends nothing.
        assertEquals(1, sdk.server.mails.size());
        sdk.server.stop();
        MpayFeedbackResult lost = api.uploadEmail("Bug", "Sent while the server is down.");
        assertEquals(1001, lost.code);
        // With the server stopped, the code is 1001 and the message is the network-error string.
        assertEquals(activity.getString(R.string.netease_mpay_oversea__login_network_err_others), lost.message);
    }
}
