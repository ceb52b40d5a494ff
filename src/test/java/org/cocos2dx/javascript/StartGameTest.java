package org.cocos2dx.javascript;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * Start runner: {@code mvn -B -q test -Dtest=StartGameTest} launches the game client from the
 * manifest's launcher intent, signs in as its JS would, and prints the log.
 */
public class StartGameTest extends GameTest {
    @Test
    public void startGame() {
        ShadowLog.stream = System.out;
        try {
            System.out.println("Launching " + launcherIntent());
            AppActivity activity = start();
            System.out.println("Started " + activity + "; the JS asks for a login:");
            EasySDKWrapper.handlePlayerLoginEvent();
            System.out.println("The JS was handed: " + js());
            assertSame(activity, AppActivity.app);
        } finally {
            ShadowLog.stream = null;
        }
    }
}
