/*
 * Base class for the SDK tests. Before each test it builds a fresh SdkServer and a plain activity,
 * and after each test it stops the server. Subclasses create MpayOverseaApi through newApi with
 * the fixed APP id, read the same account store through store(), and count server requests with
 * hits().
 */
package com.netease.mpay.oversea.testing;

import android.app.Activity;

import com.netease.mpay.oversea.MpayConfig;
import com.netease.mpay.oversea.MpayOverseaApi;
import com.netease.mpay.oversea.storage.AccountStore;
import com.netease.mpay.oversea.storage.model.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A Robolectric test against the server stand-in, with an activity of the game and its appId.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected static final String APP = "g1";
    protected SdkServer sdk;
    protected Activity activity;

    @Before
    public void startServer() {
        sdk = new SdkServer();
        activity = SdkServer.activity();
    }

    @After
    public void stopServer() {
        sdk.server.stop();
    }

    protected MpayOverseaApi newApi() {
        return new MpayOverseaApi(activity, APP, "game", "key", MpayConfig.GameLanguage.EN);
    }

    /**
     * Runs the game's first action (logout, which fetches the config first) and signs the guest in.
     */
    protected Account configuredAndSignedIn(MpayOverseaApi api) throws Exception {
        // A signed-in guest gives logout something to end. The account turning invalid shows that
        // the config fetch and logout finished, and a second signIn then leaves the guest signed
        // in.
        sdk.signIn(activity, APP);
        api.logout();
        SdkServer.waitFor(() -> !store().getAccountDao().getLastAccount().isValid());
        return sdk.signIn(activity, APP);
    }

    /** Lets the two seconds pass in which a repeated call is refused. */
    protected static void afterTwoSeconds() {
        // Three seconds of looper time, one more than the two-second window, so the next call is
        // accepted.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    protected AccountStore store() {
        // A new store on each call, opened on the same activity and APP as the api, so reads see
        // what the SDK saved.
        return new AccountStore(activity, APP);
    }

    protected int hits(String route) {
        Integer count = sdk.server.hits.get(route);
        // Routes that were never hit are absent from the map, so null counts as 0.
        return count == null ? 0 : count;
    }
}
