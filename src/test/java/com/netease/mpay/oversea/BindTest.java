/*
 * Covers bind and unbind through the public API. Results records each success as the user's uid
 * and each failure as its code, in call order. The tests check that a bind updates the local and
 * server accounts, that an unbind removes a channel but refuses the account's own login channel,
 * and that refused calls report their codes. The last test checks that the storage permission is
 * asked for before the bind screen.
 */
package com.netease.mpay.oversea;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.netease.mpay.oversea.storage.model.Account;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.testing.SdkServer;
import com.netease.mpay.oversea.task.net.FetchUrl;
import com.netease.mpay.oversea.testing.SdkTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BindTest extends SdkTestCase {
    static class Results implements MpayBindCallback, UnBindCallback {
        final List<Object> got = new ArrayList<>();

        @Override
        public void onBindSuccess(User user) {
            got.add(user.uid);
        }

        @Override
        public void onUnBindSuccess(User user) {
            got.add("unbound " + user.uid);
        }

        @Override
        public void onFailure(int code, String reason) {
            got.add(code);
        }
    }

    @Test
    public void bindGivesTheCurrentAccountTheChannelsSignIn() throws Exception {
        MpayOverseaApi api = newApi();
        Account guest = sdk.signIn(activity, APP);
        Results results = new Results();
        // The bind screen runs, and the success carries the guest's uid.
        api.bind(ChannelType.FACEBOOK.value, results);
        SdkServer.runNextScreen(activity);
        SdkServer.waitFor(() -> !results.got.isEmpty());

        assertEquals("[" + guest.uid + "]", results.got.toString());
        Account stored = store().getAccountDao().getLastAccount();
        assertEquals(guest.uid, stored.uid);
        // Binding adds a channel without changing the type the account signed in with.
        assertEquals(ChannelType.GUEST, stored.loginType);
        assertTrue(stored.bindInfo.contains(ChannelType.FACEBOOK));
        // The server's bindInfo now holds 10, the FACEBOOK value that BindCredentialsTest also
        // shows.
        assertTrue(sdk.server.accounts.get(guest.uid).getJSONArray("bindInfo").toString().contains("10"));
    }

    @Test
    public void unBindRemovesTheChannelButNotTheOneTheAccountWasMadeWith() throws Exception {
        MpayOverseaApi api = newApi();
        Account guest = sdk.signIn(activity, APP);
        // a bind through GOOGLE's screen, done at the server: the account comes back with a new token
        HashMap<String, String> params = new HashMap<>();
        params.put("channel", String.valueOf(ChannelType.GOOGLE.value));
        params.put("third_id", "g1");
        params.put("bind_uid", guest.uid);
        params.put("bind_token", guest.token);
        guest.token = FetchUrl.request("/api/login/channel", params, null).getString("token");
        guest.bindInfo.add(ChannelType.GOOGLE);
        // The renewed token and GOOGLE in bindInfo are saved together, so the stored account
        // matches the server before unBind runs.
        store().getAccountDao().save(guest);
        Results results = new Results();
        api.unBind(ChannelType.GOOGLE.value, results);
        SdkServer.waitFor(() -> !results.got.isEmpty());
        assertEquals("[unbound " + guest.uid + "]", results.got.toString());
        // A successful unbind also drops the channel from the stored account.
        assertFalse(store().getAccountDao().getLastAccount().bindInfo.contains(ChannelType.GOOGLE));

        Results again = new Results();
        afterTwoSeconds();
        // GUEST is the channel this account was made with, so the unbind answers 3002.
        api.unBind(ChannelType.GUEST.value, again);
        SdkServer.waitFor(() -> !again.got.isEmpty());
        assertEquals("[3002]", again.got.toString());
    }

    @Test
    public void refusedAndUnusableCallsAnswerWithTheirCodes() throws Exception {
        MpayOverseaApi api = newApi();
        Results results = new Results();
        api.bind(ChannelType.FACEBOOK.value, results);
        api.bind(ChannelType.FACEBOOK.value, results);
        api.unBind(ChannelType.FACEBOOK.value, results);
        api.unBind(ChannelType.FACEBOOK.value, results);
        // no account: bind 1003, unbind 3003; repeated within two seconds: 1005, 3005
        assertEquals("[1003, 1005, 3003, 3005]", results.got.toString());

        sdk.signIn(activity, APP);
        afterTwoSeconds();
        // Channel 0 is refused with 1002, the fifth result, and no screen is started.
        api.bind(0, results);
        assertEquals(1002, results.got.get(4));
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void theStoragePermissionIsAskedBeforeBinding() throws Exception {
        MpayOverseaApi api = newApi();
        sdk.signIn(activity, APP);
        // With storage denied, bind must ask for the permission before its screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        api.bind(ChannelType.FACEBOOK.value, new Results());
        ShadowLooper.idleMainLooper();

        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        // The permission request is the only activity started so far.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        Fragment asking = activity.getFragmentManager().findFragmentByTag("netease_mpay_oversea__permission");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is recorded in the shadow first, then delivered to the SDK's permission
        // fragment with request code 1; only then does the bind screen open.
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        SdkServer.runNextScreen(activity);
    }
}
