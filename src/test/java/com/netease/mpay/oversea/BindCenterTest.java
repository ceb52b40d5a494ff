/*
 * Drives the bind centre through the public API and checks what the game's login callback hears.
 * The first test opens the centre for a signed-in guest who already has FACEBOOK bound, checks the
 * rows shown, then closes the screen. The second test opens the centre with no account and checks
 * that only a dialog appears, that the failure follows its button, and that no screen starts.
 */
package com.netease.mpay.oversea;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.mpay.oversea.storage.model.Account;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.testing.SdkServer;
import com.netease.mpay.oversea.testing.SdkTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BindCenterTest extends SdkTestCase {
    /** A game's login callback that notes what it is told. */
    static class Told implements MpayLoginCallback {
        /**
         * Codes are stored as Integer and events as strings, so a comparison of got.toString()
         * with "[1003]" or "[finished uid]" checks both the content and the order.
         */
        final List<Object> got = new ArrayList<>();

        @Override
        public void onFailure(int code, String reason) {
            got.add(code);
        }

        @Override
        public void onDialogFinish(User user) {
            got.add("finished " + user.uid);
        }

        @Override
        public void onLoginSuccess(User user) {
            got.add("login " + user.uid);
        }

        @Override
        public void onUserLogout() {
            got.add("logout");
        }
    }

    @Test
    public void theBindCentreListsTheChannelsToBindAndClosesWithTheUser() throws Exception {
        MpayOverseaApi api = newApi();
        Account guest = sdk.signIn(activity, APP);
        // FACEBOOK is added to bindInfo and saved before the centre opens, so the list shows that
        // channel as already bound.
        guest.bindInfo.add(ChannelType.FACEBOOK);
        store().getAccountDao().save(guest);
        Told told = new Told();
        api.openBindCenter(told);
        MpayActivityStub screen = SdkServer.runNextScreen(activity);

        ViewGroup list = (ViewGroup) screen.findViewById(R.id.netease_mpay_oversea__bind_channel_list);
        // the config enables twelve channels besides the guest; the migrate code is no sign-in to bind
        assertEquals(11, list.getChildCount());
        List<String> toBind = new ArrayList<>();
        List<String> bound = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View entry = list.getChildAt(i);
            String name = ((TextView) entry.findViewById(R.id.netease_mpay_oversea__bind_channel_name)).getText().toString();
            boolean canBind = entry.findViewById(R.id.netease_mpay_oversea__bind_text).getVisibility() == View.VISIBLE;
            boolean canUnbind = entry.findViewById(R.id.netease_mpay_oversea__unbind_text).getVisibility() == View.VISIBLE;
            // Each row shows exactly one of its bind and unbind texts; a row showing both or
            // neither fails here.
            assertTrue(canBind != canUnbind);
            (canBind ? toBind : bound).add(name);
        }
        // Only the channel saved in bindInfo lands in bound; every other row lands in toBind.
        assertEquals("[" + screen.getString(R.string.netease_mpay_oversea__facebook) + "]", bound.toString());
        assertTrue(toBind.contains(screen.getString(R.string.netease_mpay_oversea__google)));

        // Backing out of the screen gives onDialogFinish with the guest's uid and no failure code.
        screen.onBackPressed();
        assertEquals("[finished " + guest.uid + "]", told.got.toString());
    }

    @Test
    public void withoutALoginTheDialogComesFirstThen1003() throws Exception {
        MpayOverseaApi api = newApi();
        Told told = new Told();
        api.openBindCenter(told);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Nothing reaches the callback while the dialog is still open.
        assertTrue(told.got.isEmpty());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click before the failure code is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("[1003]", told.got.toString());
        assertNull(org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity());
    }
}
