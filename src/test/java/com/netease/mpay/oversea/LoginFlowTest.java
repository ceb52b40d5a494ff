package com.netease.mpay.oversea;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.netease.mpay.oversea.storage.AccountStore;
import com.netease.mpay.oversea.storage.model.Account;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.testing.SdkServer;
import com.netease.mpay.oversea.task.net.FetchUrl;
import com.netease.mpay.oversea.web.WebViewEx;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    static final String APP = "game1";
    SdkServer sdk;
    Activity game;
    MpayOverseaApi api;
    final Result result = new Result();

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

        boolean done() {
            return user != null || code != 0;
        }
    }

    @Before
    public void setUp() {
        sdk = new SdkServer();
        game = SdkServer.activity();
        api = new MpayOverseaApi(game, APP, APP, "key", MpayConfig.GameLanguage.EN);
    }

    /** The screen the activity started next (waiting for server answers), created and resumed. */
    static Activity follow(Activity from) {
        final Intent[] next = new Intent[1];
        SdkServer.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MpayActivityStub.class, next[0]).setup().get();
    }

    Account stored() {
        return new AccountStore(game, APP).getAccountDao().getLastAccount();
    }

    void awaitResult() {
        SdkServer.waitFor(result::done);
    }

    /** Plays the channel's web page: the page's server signs the channel user in, the page hands the answer on. */
    static void playPage(Activity screen, int channel) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("channel", String.valueOf(channel));
        params.put("third_id", "web-user-" + channel);
        JSONObject answer = FetchUrl.request("/api/login/channel", params, null);
        WebViewEx.Bridge bridge = (WebViewEx.Bridge) shadowOf((WebView) screen.findViewById(R.id.netease_mpay_oversea__webview))
                .getJavascriptInterface(WebViewEx.BRIDGE_NAME);
        bridge.onUserLogin(answer.toString());
    }

    @Test
    public void loginListsEnabledChannelsAndSignsInTheChosenOne() throws Exception {
        api.login(result);
        Activity page = follow(game);
        ViewGroup items = page.findViewById(R.id.netease_mpay_oversea__channel_login_items);
        assertEquals(13, items.getChildCount());
        items.getChildAt(2).performClick(); // GOOGLE follows GUEST and FACEBOOK
        follow(page);
        awaitResult();
        Account account = stored();
        assertEquals(account.uid, result.user.uid);
        assertEquals(ChannelType.GOOGLE, account.loginType);
        assertTrue(account.isValid());
    }

    @Test
    public void backOnTheChannelPageReportsTheCancel() throws Exception {
        api.login(result);
        follow(game).onBackPressed();
        assertEquals(1002, result.code);
        assertEquals(null, result.user);
    }

    @Test
    public void autoLoginSignsTheStoredAccountInAgainWithoutThePage() throws Exception {
        Account guest = sdk.signIn(game, APP);
        api.autoLogin(result);
        follow(game);
        awaitResult();
        assertEquals(guest.uid, result.user.uid);
        assertEquals(ChannelType.GUEST.value, result.user.loginType);
    }

    @Test
    public void shouldAutoLoginOnlyWithAStoredAccount() throws Exception {
        Boolean[] answer = new Boolean[1];
        api.shouldAutoLogin(should -> answer[0] = should);
        assertEquals(false, answer[0]);
        sdk.signIn(game, APP);
        api.shouldAutoLogin(should -> answer[0] = should);
        assertEquals(true, answer[0]);
    }

    @Test
    public void channelLoginSignsInWithEveryChannel() throws Exception {
        int[] channels = {10, 11, 13, 14, 18, 19, 21, 22, 25, 29, 30, 1};
        List<String> uids = new ArrayList<>();
        for (int channel : channels) {
            result.user = null;
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // calls closer than 2 s apart are refused
            api.channelLogin(channel, result);
            Activity screen = follow(game);
            if (channel == 18 || channel == 25) {
                playPage(screen, channel);
            } else if (channel == 30) {
                Robolectric.buildActivity(com.netease.lrsjp.netease_global.wxapi.WXEntryActivity.class,
                        shadowOf(screen).getNextStartedActivity()).setup();
            }
            awaitResult();
            assertEquals("channel " + channel, channel, stored().loginType.value);
            assertEquals(stored().uid, result.user.uid);
            assertTrue(!uids.contains(result.user.uid));
            uids.add(result.user.uid);
        }
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        api.channelLogin(99, result);
        assertEquals(1002, result.code);
    }

    @Test
    public void aGuestGoingToAnotherChannelIsWarnedFirst() throws Exception {
        Account guest = sdk.signIn(game, APP);
        api.channelLogin(ChannelType.FACEBOOK.value, result);
        assertNull("the warning comes first", shadowOf(game).peekNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.netease_mpay_oversea__positive_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.netease_mpay_oversea__negative_button).performClick(); // no password
        follow(game);
        awaitResult();
        assertEquals(ChannelType.FACEBOOK, stored().loginType);
        assertEquals(stored().uid, result.user.uid);
        assertTrue(!guest.uid.equals(result.user.uid));
    }

    @Test
    public void accountSwitchAndUserCenter() throws Exception {
        Account guest = sdk.signIn(game, APP);
        api.presentAccountSwitch(result);
        Activity page = follow(game);
        assertEquals(View.VISIBLE, page.findViewById(R.id.netease_mpay_oversea__close).getVisibility());
        ((ViewGroup) page.findViewById(R.id.netease_mpay_oversea__channel_login_items)).getChildAt(1).performClick();
        follow(page);
        awaitResult();
        assertEquals(ChannelType.FACEBOOK, stored().loginType);
        assertTrue(!guest.uid.equals(result.user.uid));

        result.user = null;
        api.openUserCenter(result);
        Activity center = follow(game);
        playPage(center, 10);
        awaitResult();
        assertNotNull(result.user);

        result.user = null;
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        api.openUserCenter(result);
        BindMigrateTest.bridge((MpayActivityStub) follow(game)).closeWindow();
        awaitResult();
        assertEquals(1002, result.code);
        assertEquals(game.getString(R.string.netease_mpay_oversea__login_error_cancel), result.reason);
    }

    @Test
    public void aSignedOutGuestGoesToAnotherChannelAtOnce() throws Exception {
        sdk.signIn(game, APP);
        api.logout();
        SdkServer.waitFor(() -> !stored().isValid());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        api.channelLogin(ChannelType.GOOGLE.value, result);
        follow(game);
        awaitResult();
        assertEquals(ChannelType.GOOGLE, stored().loginType);
    }
}
