/*
 * Covers the migrate-code flows. The first test generates a code page for the current account. The
 * second test walks a guest through the warning, password and code dialogs, then signs in again
 * with that code and password on the inherit page. The third test covers backing out of the
 * warning and going on without a code. The tests act on dialogs and web-bridge calls directly and
 * wait on asynchronous results with SdkServer.waitFor.
 */
package com.netease.mpay.oversea;

import android.app.Dialog;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.mpay.oversea.storage.model.Account;
import com.netease.mpay.oversea.storage.model.LoginResult;
import com.netease.mpay.oversea.task.net.FetchUrl;
import com.netease.mpay.oversea.testing.SdkServer;
import com.netease.mpay.oversea.testing.SdkTestCase;
import com.netease.mpay.oversea.web.WebViewEx;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BindMigrateTest extends SdkTestCase {
    /**
     * Reads the URL last loaded into the screen's web view through its Robolectric shadow;
     * BindFeedbackTest uses it too.
     */
    static String loadedUrl(MpayActivityStub screen) {
        return shadowOf((WebViewEx) screen.findViewById(R.id.netease_mpay_oversea__webview)).getLastLoadedUrl();
    }

    @Test
    public void theMigrateCodePageIsTheCurrentAccountsAndNeedsALogin() throws Exception {
        MpayOverseaApi api = newApi();
        BindCenterTest.Told told = new BindCenterTest.Told();
        api.generateMigrateCode(told);
        // With no account, the answer 1006 arrives before generateMigrateCode returns.
        assertEquals("[1006]", told.got.toString());

        Account guest = sdk.signIn(activity, APP);
        store().getLoginStore().save(new LoginResult("d1"));
        // Waits out the two-second window that BindTest notes for repeated calls, so the second
        // call is not refused as a repeat.
        afterTwoSeconds();
        api.generateMigrateCode(told);
        MpayActivityStub screen = SdkServer.runNextScreen(activity);
        assertTrue(loadedUrl(screen), loadedUrl(screen).startsWith(sdk.server.url() + "/web/migrate_code?"));
        assertTrue(loadedUrl(screen).contains("uid=" + guest.uid));
        // the page asks for the SDK token to fetch the account's code
        SdkServer.bridge(screen).getSDKToken();
        ShadowLooper.idleMainLooper();
        // After the page asks the bridge for the SDK token and the main looper runs, the loaded
        // URL carries the guest's token.
        assertTrue(loadedUrl(screen).contains(guest.token));
    }

    @Test
    public void aGuestSetsAPasswordKeepsTheCodeAndLogsInWithIt() throws Exception {
        // Mounted storage lets the code image be saved into the public Pictures folder checked
        // below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MpayOverseaApi api = newApi();
        Account guest = sdk.signIn(activity, APP);
        BindCenterTest.Told told = new BindCenterTest.Told();
        api.migrateCodeLogin(told);

        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(guest.nickname, ((TextView) warning.findViewById(R.id.netease_mpay_oversea__nickname)).getText().toString());
        warning.findViewById(R.id.netease_mpay_oversea__positive_button).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        TextView confirm = (TextView) password.findViewById(R.id.netease_mpay_oversea__positive_button);
        EditText input = (EditText) password.findViewById(R.id.netease_mpay_oversea__alert_input);
        // A 17-character password leaves the confirm button disabled; the 8-character "secret12"
        // is then accepted.
        input.setText("12345678901234567");
        assertFalse(confirm.isEnabled());
        input.setText("secret12");
        confirm.performClick();
        // Waits until the password dialog has been replaced by the one showing the code.
        SdkServer.waitFor(() -> ShadowDialog.getLatestDialog() != password);

        Dialog shown = ShadowDialog.getLatestDialog();
        String code = ((TextView) shown.findViewById(R.id.netease_mpay_oversea__guest_inherit_code)).getText().toString();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Exactly one file, a .png, is written to Pictures once the code is shown.
        SdkServer.waitFor(() -> pictures.list() != null && pictures.list().length == 1);
        assertTrue(pictures.list()[0].endsWith(".png"));
        shown.findViewById(R.id.netease_mpay_oversea__guest_inherit_copy).performClick();
        // The copy button puts the exact code text on the clipboard.
        assertEquals(code, activity.getSystemService(android.content.ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        shown.findViewById(R.id.netease_mpay_oversea__positive_button).performClick();

        // on the inherit page the player enters the code and the password, the page signs in
        MpayActivityStub screen = SdkServer.runNextScreen(activity);
        HashMap<String, String> entered = new HashMap<>();
        entered.put("code", code);
        entered.put("password", "secret12");
        // Stands in for the inherit page: it requests /api/login/inherit with the code and
        // password, then hands the JSON reply to the bridge as the page would. The login reported
        // carries the guest's own uid.
        SdkServer.bridge(screen).onUserLogin(FetchUrl.request("/api/login/inherit", entered, null).toString());
        SdkServer.waitFor(() -> !told.got.isEmpty());
        assertEquals("[login " + guest.uid + "]", told.got.toString());
    }

    @Test
    public void aGuestMayCancelTheWarningOrGoOnWithoutACode() throws Exception {
        MpayOverseaApi api = newApi();
        sdk.signIn(activity, APP);
        BindCenterTest.Told told = new BindCenterTest.Told();
        api.migrateCodeLogin(told);
        ShadowDialog.getLatestDialog().findViewById(R.id.netease_mpay_oversea__negative_button).performClick();
        // Cancelling the warning gives 1002 and starts no screen.
        assertEquals("[1002]", told.got.toString());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        afterTwoSeconds();
        api.migrateCodeLogin(told);
        ShadowDialog.getLatestDialog().findViewById(R.id.netease_mpay_oversea__positive_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.netease_mpay_oversea__negative_button).performClick();
        SdkServer.runNextScreen(activity);
        // Going past the warning and then declining the password still opens the next screen, but
        // never requests /api/migrate_code.
        assertEquals(0, hits("/api/migrate_code"));
    }
}
