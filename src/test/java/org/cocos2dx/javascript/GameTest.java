/*
 * Gives every test the same way to start the game and to read what it sent to JS. start() builds
 * AppActivity with the package's launch intent and runs it through the full setup lifecycle.
 * installApp puts a bare package into the shadow package manager so that installed-app lookups
 * find it. Scripts for the game's JS are read back from the log entries under the bridge's tag, so
 * js() and lastJs() only see calls made since the test began.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.netease.ntunisdk.base.SdkMgr;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Starts the game as its launcher does and reads what reaches the game's JS. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    /**
     * The launch intent comes from the package manager, so the activity starts with the same
     * action and category the launcher would use.
     */
    static Intent launcherIntent() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
    }

    static AppActivity start(Intent intent) {
        // setup() drives the activity through create, start and resume before returning it, so
        // wrapper calls made afterwards find a running activity.
        return Robolectric.buildActivity(AppActivity.class, intent).setup().get();
    }

    static AppActivity start() {
        return start(launcherIntent());
    }

    /** Installs an app with the package name {@code pkg} beside the game. */
    static void installApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static SdkMgr sdk() {
        // The unisdk singleton; tests use it to set and read props such as CHANNEL and UIN
        // directly.
        return SdkMgr.getInst();
    }

    /** Messages logged under {@code tag}, oldest first. */
    static List<String> logs(String tag) {
        List<String> out = new ArrayList<String>();
        // ShadowLog keeps every entry in order, so the list is oldest first and includes all
        // entries logged under the tag during the test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) out.add(item.msg);
        return out;
    }

    /** The scripts handed to the game's JS, oldest first. */
    static List<String> js() {
        // The bridge logs each script under its TAG before running it, which is what lets tests
        // assert the exact JS text.
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    static String lastJs() {
        List<String> scripts = js();
        // Returns null, not an exception, when nothing has been sent to JS yet.
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }
}
