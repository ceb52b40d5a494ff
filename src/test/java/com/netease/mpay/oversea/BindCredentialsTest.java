/*
 * Asks for third-party credentials and auth validity per channel and checks the answers. Told
 * implements both callbacks over one list, so the four answers appear in call order. A second test
 * shows that without an account neither call starts or contacts the server.
 */
package com.netease.mpay.oversea;

import com.netease.mpay.oversea.config.DeviceInfo;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.testing.SdkServer;
import com.netease.mpay.oversea.testing.SdkTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BindCredentialsTest extends SdkTestCase {
    static class Told implements SyncApiAuthCallback, CheckApiAuthCallback {
        final List<String> got = new ArrayList<>();

        @Override
        public void onSuccess(int type, String openId) {
            got.add(type + " " + openId);
        }

        @Override
        public void onFailure(int code, String reason) {
            got.add("failed " + code);
        }

        @Override
        public void onResult(int type, boolean valid) {
            got.add(type + " " + valid);
        }
    }

    @Test
    public void theChannelSignedInWithHasCredentialsAnotherHasNone() throws Exception {
        MpayOverseaApi api = newApi();
        sdk.signIn(activity, APP);
        Told told = new Told();
        assertTrue(api.getThirdPartyCredentials(ChannelType.GUEST.value, told));
        // Each answer arrives later, so the test waits for it before the next call; this keeps the
        // order in got fixed.
        SdkServer.waitFor(() -> told.got.size() == 1);
        assertTrue(api.getThirdPartyCredentials(ChannelType.FACEBOOK.value, told));
        SdkServer.waitFor(() -> told.got.size() == 2);
        assertTrue(api.isThirdPartyAuthValid(ChannelType.GUEST.value, told));
        SdkServer.waitFor(() -> told.got.size() == 3);
        assertTrue(api.isThirdPartyAuthValid(ChannelType.FACEBOOK.value, told));
        SdkServer.waitFor(() -> told.got.size() == 4);

        // GUEST (type 1) answers with the device id as its openId. FACEBOOK, never signed in with,
        // fails with 3004. Validity is true for GUEST and false for FACEBOOK (type 10).
        assertEquals("[1 " + DeviceInfo.getInstance(activity).getDeviceId() + ", failed 3004, 1 true, 10 false]", told.got.toString());
    }

    @Test
    public void withoutAnAccountNothingIsAsked() {
        MpayOverseaApi api = newApi();
        Told told = new Told();
        assertFalse(api.getThirdPartyCredentials(ChannelType.GUEST.value, told));
        assertFalse(api.isThirdPartyAuthValid(ChannelType.GUEST.value, told));
        assertEquals(0, hits("/api/auth"));
        assertTrue(told.got.isEmpty());
    }
}
