/*
 * Runs the application's onCreate twice, first without dmm settings and then with them. It checks
 * that the DmmOlgId tag logs nothing the first time and logs its start line the second time.
 */
package com.netease.mpay.oversea;

import com.netease.mpay.oversea.testing.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CoreApplicationTest {
    @Test
    public void dmmSdkStartsOnlyWhenItsSettingsEnableIt() {
        MpayOverseaApplication.onCreate(RuntimeEnvironment.getApplication());
        assertEquals(0, ShadowLog.getLogsForTag("DmmOlgId").size());
        SdkServer.setMetaData("dmm_enabled", true);
        for (String key : new String[]{"dmm_app_id", "dmm_app_secret", "dmm_store_id", "dmm_secret", "dmm_key"}) {
            // Each key is set to its own name plus "-value", so the log line names
            // "dmm_app_id-value".
            SdkServer.setMetaData(key, key + "-value");
        }
        MpayOverseaApplication.onCreate(RuntimeEnvironment.getApplication());
        // The first DmmOlgId entry comes from the second onCreate, since the first one logged
        // nothing.
        assertEquals("initialised for app dmm_app_id-value", ShadowLog.getLogsForTag("DmmOlgId").get(0).msg);
    }
}
