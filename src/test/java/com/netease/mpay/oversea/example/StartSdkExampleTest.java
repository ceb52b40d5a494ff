/*
 * Runs ExampleGameActivity through login, payment and logout against a fresh SdkServer.
 * Robolectric's log goes to standard output, so the SDK's and the game's log lines show. It
 * creates SdkServer directly rather than extending SdkTestCase, so it stops the server itself.
 */
package com.netease.mpay.oversea.example;

import com.netease.mpay.oversea.storage.AccountStore;
import com.netease.mpay.oversea.testing.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Runs the example game against the SDK's server stand-in and prints what happens:
 * mvn -B -q test -Dtest=StartSdkExampleTest
 */
@RunWith(RobolectricTestRunner.class)
public class StartSdkExampleTest {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        try {
            runExample();
        } finally {
            // Set back to null in finally, so later tests in the same run do not print.
            ShadowLog.stream = null;
        }
    }

    private void runExample() throws Exception {
        SdkServer sdk = new SdkServer();
        System.out.println("SDK server stand-in at " + sdk.server.url());
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        game.login();
        // channelLogin starts a screen, and running it lets the guest login complete.
        SdkServer.runNextScreen(game);
        SdkServer.waitFor(() -> game.user != null);
        game.play();
        SdkServer.waitFor(() -> game.paymentCode != null && sdk.server.roles.size() == 1);
        // The payment must end with 2002, and the role sync must have reached the server before
        // logout runs.
        assertEquals(2002, (int) game.paymentCode);
        game.logout();
        // Reads the same store the api writes under its appId "example", to see that logout left
        // the last account invalid.
        assertFalse(new AccountStore(game, "example").getAccountDao().getLastAccount().isValid());
        sdk.server.stop();
    }
}
