package com.netease.mpay.oversea;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.netease.mpay.oversea.common.GlobalConfig;
import com.netease.mpay.oversea.server.MpayServer;
import com.netease.mpay.oversea.storage.AccountStore;
import com.netease.mpay.oversea.storage.model.Account;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.testing.SdkServer;
import com.netease.mpay.oversea.thirdapi.AuthResult;
import com.netease.mpay.oversea.thirdapi.ProviderStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.netease.mpay.oversea.LoginFlowTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginHandlerPathsTest {
    final LoginFlowTest.Result result = new LoginFlowTest.Result();
    SdkServer sdk;
    Activity game;
    MpayOverseaApi api;

    @Before
    public void setUp() {
        sdk = new SdkServer();
        game = SdkServer.activity();
        api = new MpayOverseaApi(game, LoginFlowTest.APP, LoginFlowTest.APP, "key", MpayConfig.GameLanguage.EN);
    }

    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper(); // the dialog runs its listener and closes
    }

    /** Waits for the next dialog and answers its text. */
    static String shown() {
        SdkServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    Account expiredGuest() throws Exception {
        Account old = sdk.signIn(game, LoginFlowTest.APP);
        old.token = null;
        new AccountStore(game, LoginFlowTest.APP).getAccountDao().save(old);
        return old;
    }

    /** Auto login of an expired account: the page, then the guest's sign-in while the network is down. */
    void guestSignInWithoutNetwork(String downHost) {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // calls closer than 2 s apart are refused
        api.autoLogin(result);
        Activity page = follow(game);
        SdkServer.waitFor(() -> sdk.server.url().equals(GlobalConfig.bestHost));
        GlobalConfig.bestHost = downHost;
        ((ViewGroup) page.findViewById(R.id.netease_mpay_oversea__channel_login_items)).getChildAt(0).performClick();
        follow(page);
        assertEquals(game.getString(R.string.netease_mpay_oversea__login_network_err_others), shown());
        GlobalConfig.bestHost = sdk.server.url();
    }

    @Test
    public void aFailedSignInEndsWithTheChannelsErrorText() throws Exception {
        ProviderStandIn.failNext = new AuthResult(AuthResult.ThirdApiErrorCode.LOGIN_FAILED, 7);
        api.channelLogin(ChannelType.FACEBOOK.value, result);
        follow(game);
        SdkServer.waitFor(result::done);
        assertEquals(1002, result.code);
        assertEquals("Could not connect to Facebook.(LOGIN_FAILED)", result.reason);
        assertNull(result.user);
    }

    @Test
    public void googleServiceDisabledShowsTheSettingsDialogBeforeFailing() throws Exception {
        ProviderStandIn.failNext = new AuthResult(AuthResult.ThirdApiErrorCode.LOGIN_FAILED, 10007);
        api.channelLogin(ChannelType.GOOGLE.value, result);
        follow(game);
        assertEquals(0, result.code);
        press(DialogInterface.BUTTON_NEGATIVE);
        SdkServer.waitFor(result::done);
        assertEquals(1002, result.code);
    }

    /** A remembered account without a token: the guide dialog, then the account-changed dialog. */
    @Test
    public void anExpiredAccountIsGuidedAndAnotherAccountIsConfirmed() throws Exception {
        Account old = expiredGuest();
        api.login(result);
        Activity page = follow(game);
        ((ViewGroup) page.findViewById(R.id.netease_mpay_oversea__channel_login_items)).getChildAt(1).performClick();
        follow(page);
        press(DialogInterface.BUTTON_POSITIVE); // guide: log in with Facebook
        shown();
        press(DialogInterface.BUTTON_NEGATIVE); // account changed: use the new account
        SdkServer.waitFor(result::done);
        assertTrue(!old.uid.equals(result.user.uid));
        assertEquals(ChannelType.FACEBOOK, new AccountStore(game, LoginFlowTest.APP).getAccountDao().getLastAccount().loginType);
    }

    /** A sign-in request without an answer: retry sends it again; cancel exits and turns auto login off. */
    @Test
    public void aRequestWithoutAnswerOffersRetryAndCancel() throws Exception {
        MpayServer down = MpayServer.start();
        down.stop();
        Account old = expiredGuest();
        guestSignInWithoutNetwork(down.url());
        press(DialogInterface.BUTTON_POSITIVE);
        SdkServer.waitFor(result::done);
        assertEquals(old.uid, result.user.uid);

        expiredGuest();
        result.user = null;
        guestSignInWithoutNetwork(down.url());
        press(DialogInterface.BUTTON_NEGATIVE);
        SdkServer.waitFor(result::done);
        assertEquals(1002, result.code);
        assertNull(result.user);
        assertFalse(GlobalConfig.autoLoginEnabled.get());
    }

    /** Switching to the account signed in: the server's notice, then the same-account warning, then the result. */
    @Test
    public void theNoticeAndTheSameAccountWarningComeBeforeTheResult() throws Exception {
        Account guest = sdk.signIn(game, LoginFlowTest.APP);
        sdk.server.notice = "Maintenance at 2:00";
        api.presentAccountSwitch(result);
        Activity page = follow(game);
        ((ViewGroup) page.findViewById(R.id.netease_mpay_oversea__channel_login_items)).getChildAt(0).performClick();
        follow(page);
        assertEquals("Maintenance at 2:00", shown());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(game.getString(R.string.netease_mpay_oversea__switch_same_account_warning, game.getString(R.string.netease_mpay_oversea__guest)), shown());
        assertFalse(result.done());
        press(DialogInterface.BUTTON_POSITIVE);
        SdkServer.waitFor(result::done);
        assertEquals(guest.uid, result.user.uid);
    }

    /** Auto login on a channel the server's config disables: the handler exits before any sign-in. */
    @Test
    public void aDisabledChannelExitsAndTurnsAutoLoginOff() throws Exception {
        sdk.signIn(game, LoginFlowTest.APP);
        sdk.server.disabledChannels.add(ChannelType.GUEST.value);
        api.autoLogin(result);
        follow(game);
        SdkServer.waitFor(result::done);
        assertEquals(1002, result.code);
        assertEquals(1, (int) sdk.server.hits.get("/api/login/guest"));
        assertFalse(GlobalConfig.autoLoginEnabled.get());
    }
}
