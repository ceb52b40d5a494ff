/*
 * Covers the login handler's branches beyond the plain path: provider failures turned into error
 * text, the settings dialog, the Play Games route, expired accounts, retry and cancel when a
 * request gets no answer, the server notice, and disabled channels. ProviderStandIn.failNext makes
 * the next provider sign-in end with the given result. The helpers press alert buttons and read
 * dialog text. They also make an expired guest by saving the account without a token, and fake an
 * outage by swapping GlobalConfig.bestHost to a stopped server's url between the page and the
 * sign-in.
 */
package com.netease.mpay.oversea;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.netease.mpay.oversea.common.GlobalConfig;
import com.netease.mpay.oversea.server.MpayServer;
import com.netease.mpay.oversea.storage.model.Account;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.testing.SdkServer;
import com.netease.mpay.oversea.testing.SdkTestCase;
import com.netease.mpay.oversea.thirdapi.AuthResult;
import com.netease.mpay.oversea.thirdapi.ProviderStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.netease.mpay.oversea.testing.SdkServer.runNextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginHandlerPathsTest extends SdkTestCase {
    final LoginFlowTest.Result result = new LoginFlowTest.Result();
    MpayOverseaApi api;

    @Before
    public void setUp() {
        api = newApi();
    }

    /**
     * The caller must make sure an alert is showing first, usually through shown(). Otherwise
     * there is no latest dialog to press.
     */
    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper(); // the dialog runs its listener and closes
    }

    /** Waits for the next dialog and answers its text. */
    static String shown() {
        // isShowing is checked too, because the latest dialog can be one that an earlier press
        // already dismissed.
        SdkServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    Account expiredGuest() throws Exception {
        Account old = sdk.signIn(activity, APP);
        // Saving the account with no token makes the stored account one that needs a fresh
        // sign-in, which these tests call expired.
        old.token = null;
        store().getAccountDao().save(old);
        return old;
    }

    /** Auto login of an expired account: the page, then the guest's sign-in while the network is down. */
    void guestSignInWithoutNetwork(String downHost) {
        afterTwoSeconds();
        api.autoLogin(result);
        Activity page = runNextScreen(activity);
        // The config fetch sets bestHost to the working server. Waiting for that before
        // overwriting it stops the fetch from putting the good host back afterwards.
        SdkServer.waitFor(() -> sdk.server.url().equals(GlobalConfig.bestHost));
        GlobalConfig.bestHost = downHost;
        ((ViewGroup) page.findViewById(R.id.netease_mpay_oversea__channel_login_items)).getChildAt(0).performClick();
        runNextScreen(page);
        assertEquals(activity.getString(R.string.netease_mpay_oversea__login_network_err_others), shown());
        // Restoring the good host means a retry pressed after this helper reaches the server.
        GlobalConfig.bestHost = sdk.server.url();
    }

    @Test
    public void aFailedSignInEndsWithTheChannelsErrorText() throws Exception {
        // The reason is the channel's connect text followed by the error code's name in
        // parentheses, as asserted below.
        ProviderStandIn.failNext = new AuthResult(AuthResult.ThirdApiErrorCode.LOGIN_FAILED, 7);
        api.channelLogin(ChannelType.FACEBOOK.value, result);
        runNextScreen(activity);
        SdkServer.waitFor(result::done);
        assertEquals(1002, result.code);
        assertEquals("Could not connect to Facebook.(LOGIN_FAILED)", result.reason);
        assertNull(result.user);
    }

    @Test
    public void googleServiceDisabledShowsTheSettingsDialogBeforeFailing() throws Exception {
        // With this failure, the callback stays at 0 while the dialog is up. Only pressing its
        // negative button makes the login fail with 1002.
        ProviderStandIn.failNext = new AuthResult(AuthResult.ThirdApiErrorCode.LOGIN_FAILED, 10007);
        api.channelLogin(ChannelType.GOOGLE.value, result);
        runNextScreen(activity);
        assertEquals(0, result.code);
        press(DialogInterface.BUTTON_NEGATIVE);
        SdkServer.waitFor(result::done);
        assertEquals(1002, result.code);
    }

    /** With the config's gameType "games", Google (11) signs in, or fails, through Google Play Games. */
    @Test
    public void googleSignsInThroughPlayGamesWhenTheConfigSaysGames() throws Exception {
        sdk.server.googleGameType = "games";
        ProviderStandIn.failNext = new AuthResult(AuthResult.ThirdApiErrorCode.LOGIN_FAILED, 7);
        api.channelLogin(ChannelType.GOOGLE.value, result);
        runNextScreen(activity);
        SdkServer.waitFor(result::done);
        assertEquals("Could not connect to Google Play Games.(LOGIN_FAILED)", result.reason);
        // Resetting code makes done() wait for the second call. failNext covers one sign-in, so
        // the second goes through.
        result.code = 0;
        afterTwoSeconds();
        api.channelLogin(ChannelType.GOOGLE.value, result);
        runNextScreen(activity);
        SdkServer.waitFor(result::done);
        assertEquals(ChannelType.GOOGLE.value, result.user.loginType);
        // The server's record for the uid holds the "google_play_games:" prefix, which shows the
        // identity came through the games route.
        assertTrue(sdk.server.accounts.get(result.user.uid).toString().contains("google_play_games:"));
    }

    /** A remembered account without a token: the guide dialog, then the account-changed dialog. */
    @Test
    public void anExpiredAccountIsGuidedAndAnotherAccountIsConfirmed() throws Exception {
        Account old = expiredGuest();
        api.login(result);
        Activity page = runNextScreen(activity);
        ((ViewGroup) page.findViewById(R.id.netease_mpay_oversea__channel_login_items)).getChildAt(1).performClick();
        runNextScreen(page);
        press(DialogInterface.BUTTON_POSITIVE); // guide: log in with Facebook
        // Waits for the account-changed dialog to appear before its button is pressed.
        shown();
        press(DialogInterface.BUTTON_NEGATIVE); // account changed: use the new account
        SdkServer.waitFor(result::done);
        assertTrue(!old.uid.equals(result.user.uid));
        assertEquals(ChannelType.FACEBOOK, store().getAccountDao().getLastAccount().loginType);
    }

    /** A sign-in request without an answer: retry sends it again; cancel exits and turns auto login off. */
    @Test
    public void aRequestWithoutAnswerOffersRetryAndCancel() throws Exception {
        // Starting and stopping a server at once gives a url that nothing answers, used as the
        // down host.
        MpayServer down = MpayServer.start();
        down.stop();
        Account old = expiredGuest();
        guestSignInWithoutNetwork(down.url());
        // guestSignInWithoutNetwork has restored bestHost, so the retried request succeeds and the
        // same guest signs in.
        press(DialogInterface.BUTTON_POSITIVE);
        SdkServer.waitFor(result::done);
        assertEquals(old.uid, result.user.uid);

        // The successful retry stored a fresh token, so the account is made expired again for the
        // cancel half.
        expiredGuest();
        result.user = null;
        guestSignInWithoutNetwork(down.url());
        press(DialogInterface.BUTTON_NEGATIVE);
        SdkServer.waitFor(result::done);
        assertEquals(1002, result.code);
        assertNull(result.user);
        // Cancel also turns off the process-wide autoLoginEnabled flag, which SdkServer's
        // constructor sets back to true for the next test.
        assertFalse(GlobalConfig.autoLoginEnabled.get());
    }

    /** Switching to the account signed in: the server's notice, then the same-account warning, then the result. */
    @Test
    public void theNoticeAndTheSameAccountWarningComeBeforeTheResult() throws Exception {
        Account guest = sdk.signIn(activity, APP);
        // The notice set on the server is the first dialog the player sees after picking a
        // channel.
        sdk.server.notice = "Maintenance at 2:00";
        api.presentAccountSwitch(result);
        Activity page = runNextScreen(activity);
        ((ViewGroup) page.findViewById(R.id.netease_mpay_oversea__channel_login_items)).getChildAt(0).performClick();
        runNextScreen(page);
        assertEquals("Maintenance at 2:00", shown());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.netease_mpay_oversea__switch_same_account_warning, activity.getString(R.string.netease_mpay_oversea__guest)), shown());
        // The callback is still quiet here, because the result waits for the second confirmation.
        assertFalse(result.done());
        press(DialogInterface.BUTTON_POSITIVE);
        SdkServer.waitFor(result::done);
        assertEquals(guest.uid, result.user.uid);
    }

    /** Auto login on a channel the server's config disables: the handler exits before any sign-in. */
    @Test
    public void aDisabledChannelExitsAndTurnsAutoLoginOff() throws Exception {
        sdk.signIn(activity, APP);
        // With GUEST disabled by the server's config, the guest login route shows 1 hit, the one
        // made by sdk.signIn, so the handler itself made none.
        sdk.server.disabledChannels.add(ChannelType.GUEST.value);
        api.autoLogin(result);
        runNextScreen(activity);
        SdkServer.waitFor(result::done);
        assertEquals(1002, result.code);
        assertEquals(1, hits("/api/login/guest"));
        assertFalse(GlobalConfig.autoLoginEnabled.get());
    }
}
