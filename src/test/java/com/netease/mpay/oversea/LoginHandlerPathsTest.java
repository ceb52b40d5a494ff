package com.netease.mpay.oversea;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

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

import static com.netease.mpay.oversea.LoginFlowTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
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
        Account old = sdk.signIn(game, LoginFlowTest.APP);
        old.token = null;
        new AccountStore(game, LoginFlowTest.APP).getAccountDao().save(old);
        api.login(result);
        Activity page = follow(game);
        ((ViewGroup) page.findViewById(R.id.netease_mpay_oversea__channel_login_items)).getChildAt(1).performClick();
        follow(page);
        press(DialogInterface.BUTTON_POSITIVE); // guide: log in with Facebook
        SdkServer.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ((AlertDialog) ShadowAlertDialog.getLatestDialog()).isShowing());
        press(DialogInterface.BUTTON_NEGATIVE); // account changed: use the new account
        SdkServer.waitFor(result::done);
        assertTrue(!old.uid.equals(result.user.uid));
        assertEquals(ChannelType.FACEBOOK, new AccountStore(game, LoginFlowTest.APP).getAccountDao().getLastAccount().loginType);
    }
}
