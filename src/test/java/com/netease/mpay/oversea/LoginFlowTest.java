/*
 * Drives the login screens end to end. Each test starts an API call, builds the activity the SDK
 * launched with runNextScreen, plays the player's part on it, and waits for the shared Result.
 * Result records either the user or a failure code, and done() turns true at the first of them, so
 * tests that reuse it clear user or code between calls. Between logins the tests idle three
 * seconds so the repeat-call guard does not refuse them. Afterwards, the account stored in
 * AccountStore is checked against what the callback reported.
 */
package com.netease.mpay.oversea;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.netease.mpay.oversea.storage.model.Account;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.testing.SdkServer;
import com.netease.mpay.oversea.testing.SdkTestCase;
import com.netease.mpay.oversea.task.net.FetchUrl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.netease.mpay.oversea.testing.SdkServer.runNextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginFlowTest extends SdkTestCase {
    MpayOverseaApi api;
    final Result result = new Result();

    /**
     * Collects a login outcome for polling. onDialogFinish and onUserLogout do nothing, since no
     * test here checks them.
     */
    static class Result implements MpayLoginCallback {
        User user;
        int code;
        String reason;

        @Override
        public void onFailure(int code, String reason) {
            this.code = code;
            this.reason = reason;
        }

        @Override
        public void onDialogFinish(User user) {
        }

        @Override
        public void onLoginSuccess(User user) {
            this.user = user;
        }

        @Override
        public void onUserLogout() {
        }

        /**
         * A code of 0 means no failure has arrived yet, so done() only notices non-zero failure
         * codes.
         */
        boolean done() {
            return user != null || code != 0;
        }
    }

    @Before
    public void setUp() {
        api = newApi();
    }

    /**
     * Pumps the main looper until done(), and fails after SdkServer.waitFor's ten-second limit.
     */
    void awaitResult() {
        SdkServer.waitFor(result::done);
    }

    /** Plays the channel's web page: the page's server signs the channel user in, the page hands the answer on. */
    static void playPage(Activity screen, int channel) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("channel", String.valueOf(channel));
        params.put("third_id", "web-user-" + channel);
        // The request goes through FetchUrl to the test server; third_id is "web-user-" plus the
        // channel number, so each channel gets its own third-party user.
        JSONObject answer = FetchUrl.request("/api/login/channel", params, null);
        // Passing the JSON through the bridge's onUserLogin follows the route the page's script
        // takes, so the SDK finishes the login as if the page had answered.
        SdkServer.bridge(screen).onUserLogin(answer.toString());
    }

    /**
     * The phone-sized portrait qualifiers fix the screen size, so the check that every one of the
     * 13 channel items can be scrolled fully into view runs on a known height.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    public void loginListsEnabledChannelsAndSignsInTheChosenOne() throws Exception {
        api.login(result);
        Activity page = runNextScreen(activity);
        ViewGroup items = page.findViewById(R.id.netease_mpay_oversea__channel_login_items);
        assertEquals(13, items.getChildCount());
        for (int i = 0; i < 13; i++) { // on a phone, each channel can be brought whole onto the screen
            View item = items.getChildAt(i);
            // With immediate set to true, the scrolling parent is asked to bring the whole item
            // in. The looper idle lets that scroll and layout settle before the visible rect is
            // measured.
            item.requestRectangleOnScreen(new Rect(0, 0, item.getWidth(), item.getHeight()), true);
            ShadowLooper.idleMainLooper();
            Rect shown = new Rect();
            // getGlobalVisibleRect is false when nothing is visible, and a shown height equal to
            // the item's height means it is not clipped. The height > 0 check stops an empty item
            // from passing trivially.
            assertTrue(item.getGlobalVisibleRect(shown) && shown.height() == item.getHeight() && item.getHeight() > 0);
        }
        items.getChildAt(2).performClick(); // GOOGLE follows GUEST and FACEBOOK
        runNextScreen(page);
        awaitResult();
        Account account = store().getAccountDao().getLastAccount();
        assertEquals(account.uid, result.user.uid);
        assertEquals(ChannelType.GOOGLE, account.loginType);
        assertTrue(account.isValid());
    }

    @Test
    public void backOnTheChannelPageReportsTheCancel() throws Exception {
        api.login(result);
        // Pressing back on the first screen ends the login with 1002 and no user.
        runNextScreen(activity).onBackPressed();
        assertEquals(1002, result.code);
        assertEquals(null, result.user);
    }

    @Test
    public void autoLoginSignsTheStoredAccountInAgainWithoutThePage() throws Exception {
        // With a stored guest, autoLogin signs in again through a single screen and never shows
        // the channel page, so one runNextScreen is enough.
        Account guest = sdk.signIn(activity, APP);
        api.autoLogin(result);
        runNextScreen(activity);
        awaitResult();
        assertEquals(guest.uid, result.user.uid);
        assertEquals(ChannelType.GUEST.value, result.user.loginType);
    }

    @Test
    public void shouldAutoLoginOnlyWithAStoredAccount() throws Exception {
        Boolean[] answer = new Boolean[1];
        // The answer is read right after the call, so the test needs shouldAutoLogin to call back
        // before it returns.
        api.shouldAutoLogin(should -> answer[0] = should);
        assertEquals(false, answer[0]);
        sdk.signIn(activity, APP);
        api.shouldAutoLogin(should -> answer[0] = should);
        assertEquals(true, answer[0]);
    }

    @Test
    public void channelLoginSignsInWithEveryChannel() throws Exception {
        int[] channels = {10, 11, 13, 14, 18, 19, 21, 22, 25, 29, 30, 1};
        List<String> uids = new ArrayList<>();
        for (int channel : channels) {
            // Clearing user makes done() wait for this channel's own result. code stays 0 because
            // none of these logins fail.
            result.user = null;
            // Each login is a new call, so three seconds are idled first to get past the
            // two-second refusal.
            afterTwoSeconds();
            api.channelLogin(channel, result);
            Activity screen = runNextScreen(activity);
            // Channels that sign in on a web page need playPage. WECHAT answers through an entry
            // activity built from the intent the screen started. The rest complete with no further
            // input once their screen runs.
            if (channel == ChannelType.STEAM.value || channel == ChannelType.PSN.value) {
                playPage(screen, channel);
            } else if (channel == ChannelType.WECHAT.value) {
                Robolectric.buildActivity(com.netease.lrsjp.netease_global.wxapi.WXEntryActivity.class,
                        shadowOf(screen).getNextStartedActivity()).setup();
            }
            awaitResult();
            assertEquals("channel " + channel, channel, store().getAccountDao().getLastAccount().loginType.value);
            assertEquals(store().getAccountDao().getLastAccount().uid, result.user.uid);
            // Every channel must produce a new uid, so no two channels end up on the same account.
            assertTrue(!uids.contains(result.user.uid));
            uids.add(result.user.uid);
        }
        afterTwoSeconds();
        // 99 is not a channel in the list, and the call fails at once with 1002, which the
        // assertion reads without waiting.
        api.channelLogin(99, result);
        assertEquals(1002, result.code);
    }

    @Test
    public void aGuestGoingToAnotherChannelIsWarnedFirst() throws Exception {
        Account guest = sdk.signIn(activity, APP);
        // A guest who is still signed in and switches channels gets a warning dialog before any
        // screen starts.
        api.channelLogin(ChannelType.FACEBOOK.value, result);
        assertNull("the warning comes first", shadowOf(activity).peekNextStartedActivity());
        // The warning's positive button confirms leaving the guest account, and a second dialog
        // follows at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.netease_mpay_oversea__positive_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.netease_mpay_oversea__negative_button).performClick(); // no password
        runNextScreen(activity);
        awaitResult();
        assertEquals(ChannelType.FACEBOOK, store().getAccountDao().getLastAccount().loginType);
        assertEquals(store().getAccountDao().getLastAccount().uid, result.user.uid);
        assertTrue(!guest.uid.equals(result.user.uid));
    }

    @Test
    public void accountSwitchAndUserCenter() throws Exception {
        Account guest = sdk.signIn(activity, APP);
        api.presentAccountSwitch(result);
        Activity page = runNextScreen(activity);
        // The switch page shows a close button. Item 1 is the position that yields FACEBOOK in the
        // assertion below.
        assertEquals(View.VISIBLE, page.findViewById(R.id.netease_mpay_oversea__close).getVisibility());
        ((ViewGroup) page.findViewById(R.id.netease_mpay_oversea__channel_login_items)).getChildAt(1).performClick();
        runNextScreen(page);
        awaitResult();
        assertEquals(ChannelType.FACEBOOK, store().getAccountDao().getLastAccount().loginType);
        assertTrue(!guest.uid.equals(result.user.uid));

        // Resetting user lets awaitResult wait for the user center's own result instead of the
        // switch's.
        result.user = null;
        api.openUserCenter(result);
        Activity center = runNextScreen(activity);
        // The user center's page signs in again through the bridge, which reaches the callback as
        // a new login success.
        playPage(center, ChannelType.FACEBOOK.value);
        awaitResult();
        assertNotNull(result.user);

        result.user = null;
        afterTwoSeconds();
        // Without afterTwoSeconds, this second openUserCenter would be refused with 1005, as
        // CoreStartTest shows.
        api.openUserCenter(result);
        // closeWindow from the page ends the user center as a cancel: 1002 with the localized
        // cancel text.
        SdkServer.bridge(runNextScreen(activity)).closeWindow();
        awaitResult();
        assertEquals(1002, result.code);
        assertEquals(activity.getString(R.string.netease_mpay_oversea__login_error_cancel), result.reason);
    }

    @Test
    public void aSignedOutGuestGoesToAnotherChannelAtOnce() throws Exception {
        // After logout the stored account is invalid, so channelLogin skips the warning that
        // aGuestGoingToAnotherChannelIsWarnedFirst sees and starts the screen directly.
        sdk.signIn(activity, APP);
        api.logout();
        SdkServer.waitFor(() -> !store().getAccountDao().getLastAccount().isValid());
        afterTwoSeconds();
        api.channelLogin(ChannelType.GOOGLE.value, result);
        runNextScreen(activity);
        awaitResult();
        assertEquals(ChannelType.GOOGLE, store().getAccountDao().getLastAccount().loginType);
    }
}
