/*
 * Checks that the feedback page opens only for a signed-in account: the failure callback runs with
 * no account, and the web page for the uid loads after signing in.
 */
package com.netease.mpay.oversea;

import com.netease.mpay.oversea.storage.model.Account;
import com.netease.mpay.oversea.testing.SdkServer;
import com.netease.mpay.oversea.testing.SdkTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BindFeedbackTest extends SdkTestCase {
    @Test
    public void theFeedbackPageIsForALoggedInAccount() throws Exception {
        MpayOverseaApi api = newApi();
        List<String> failures = new ArrayList<>();
        api.openFeedback(() -> failures.add("failed"));
        // With no account, the failure runs before openFeedback returns, and no screen is started.
        assertEquals("[failed]", failures.toString());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        Account guest = sdk.signIn(activity, APP);
        api.openFeedback(() -> failures.add("failed"));
        MpayActivityStub screen = SdkServer.runNextScreen(activity);
        String page = BindMigrateTest.loadedUrl(screen);
        // The page is the test server's /faq with the guest's uid; failures staying at one shows
        // the second call did not fail.
        assertTrue(page, page.startsWith(sdk.server.url() + "/faq?") && page.contains("uid=" + guest.uid));
        assertEquals(1, failures.size());
    }
}
