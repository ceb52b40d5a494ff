/*
 * Starts the activity named by the launcher intent under Robolectric, checks it is the AppActivity
 * held in AppActivity.app and CCManager.context with a voice manager, then fires the player login
 * event and expects the last JS call to report a guest login success.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * Start runner: {@code mvn -B -q test -Dtest=StartGameTest} launches the game client from the
 * manifest's launcher intent, signs in as its JS would, and prints the log.
 */
public class StartGameTest extends GameTest {
    @Test
    public void startGame() {
        // ShadowLog sends android.util.Log output to this stream; the finally block resets it so
        // later tests print nothing.
        ShadowLog.stream = System.out;
        try {
            Intent intent = launcherIntent();
            System.out.println("Launching " + intent);
            assertEquals(AppActivity.class.getName(), intent.getComponent().getClassName());
            AppActivity activity = start(intent);
            System.out.println("Started " + activity + "; the JS asks for a login:");
            assertSame(activity, AppActivity.app);
            assertNotNull(activity.mVoiceManager);
            assertSame(activity, CCManager.context);
            EasySDKWrapper.handlePlayerLoginEvent();
            System.out.println("The JS was handed: " + js());
            // The failure message is the JS call itself.
            assertTrue(lastJs(), lastJs().startsWith("lrs.NativeWrapper.handlePlayerLoginSucceedEvent(\"guest_"));
        } finally {
            ShadowLog.stream = null;
        }
    }
}
