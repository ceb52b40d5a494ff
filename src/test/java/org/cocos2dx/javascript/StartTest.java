package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

public class StartTest extends GameTest {
    @Test
    public void launcherStartsTheGameWithItsSdkReady() {
        Intent intent = launcherIntent();
        assertEquals(AppActivity.class.getName(), intent.getComponent().getClassName());
        AppActivity activity = start(intent);
        assertSame(activity, AppActivity.app);
        assertNotNull(activity.mVoiceManager);
        assertSame(activity, CCManager.context);
        assertEquals("android", sdk().getPropStr("SDC_LOG_OS_NAME"));
        EasySDKWrapper.handlePlayerLoginEvent();
        assertTrue(lastJs(), lastJs().startsWith("lrs.NativeWrapper.handlePlayerLoginSucceedEvent(\"guest_"));
    }

    @Test
    public void aLaterStartInTheSameProcessIsTheOneTheJsReaches() {
        start().finish();
        AppActivity second = start(launcherIntent().setData(Uri.parse("lrs://room/42")));
        assertEquals("lrs://room/42", EasySDKWrapper.getOpenUrl());
        assertSame(second, GMSDKDelegate.app);
    }
}
