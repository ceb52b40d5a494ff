/*
 * Exercises the game's device and system helpers through an activity started as the launcher would
 * start it. The helpers cover APK signature and device facts, clipboard, vibration, web pages,
 * start-by-URL, the OBB patch, the exit flow and the push receiver. Each test reads the outcome
 * from Robolectric shadows: started intents, shown dialogs, posted notifications, files on disk
 * and the scripts logged for the game's JS. Every test except the push one calls start() before
 * any EasySDKWrapper call.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Device facts, system actions, the OBB patch, exit and push. */
public class DeviceAndSystemTest extends GameTest {
    /** A self-signed certificate, SHA-1 C2:C1:E8:AB:BE:47:9F:BB:0A:13:EE:F7:36:AE:56:A9:01:54:A8:15. */
    private static final String CERT = "MIIBNTCB3KADAgECAgkApHc5J1ikMfEwCgYIKoZIzj0EAwIwDjEMMAoGA1UEAxMDbHJzMCAXDTI2MTIxNjAyMjIyMloYDzIwNTEwODA3"
            + "MDIyMjIyWjAOMQwwCgYDVQQDEwNscnMwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATc1tzcsFAKSJYuJp+Xh7yy/EjtH8uhdF/feijqUPHNOow0h8Yjj4bJ"
            + "HQGoFEaYBiIp5iIobVQafYz6VWcWFYtgoyEwHzAdBgNVHQ4EFgQUg4m1xFJp8pWxfrF1j9wKZGtJTHQwCgYIKoZIzj0EAwIDSAAwRQIhAPkp3HI/rSfz8lf+"
            + "rBSNvt3LUFSL1M3SIAJGC08q8gh1AiAOaQLYeNd1xwYDJyt2OXAUA7db2NT6gszUtdyr3JyDDA==";

    @Test
    public void deviceFacts() throws Exception {
        // The signature is swapped into the shadow package info after the activity starts, so
        // getAPKSignature reads the test certificate and not the default one.
        AppActivity activity = start();
        PackageInfo self = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        self.signatures = new Signature[]{new Signature(Base64.decode(CERT, Base64.DEFAULT))};
        JSONObject apk = new JSONObject(EasySDKWrapper.getAPKSignature());
        assertEquals(activity.getPackageName(), apk.getString("PackageName"));
        assertEquals("C2:C1:E8:AB:BE:47:9F:BB:0A:13:EE:F7:36:AE:56:A9:01:54:A8:15", apk.getString("SHA1"));
        // An MD5 digest is 16 bytes; written as colon-separated hex pairs it takes 16 × 2 + 15 =
        // 47 characters.
        assertEquals(47, apk.getString("MD5").length());

        // READ_PHONE_STATE is granted before the device id is set, so getDevicesInfo can return
        // the id set here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("dev-1");
        JSONObject device = new JSONObject(EasySDKWrapper.getDevicesInfo());
        assertEquals("dev-1", device.getString("DEVICE_ID"));
        assertEquals(android.os.Build.MODEL, device.getString("MODEL"));

        String ip = EasySDKWrapper.getAndroidDeviceIPAdressInfo();
        // Accepts either a dotted IPv4 address or an IPv6 form of hex digits and colons with an
        // optional "%zone" suffix, because which family comes back depends on the host's
        // interfaces.
        assertTrue(ip, ip.matches("\\d{1,3}(\\.\\d{1,3}){3}|[0-9a-fA-F:]*:[0-9a-fA-F:.]*(%.+)?"));
        // Under Robolectric the build properties report an emulator, so this is expected to be
        // true.
        assertTrue(EasySDKWrapper.isEmulator());
        assertFalse(EasySDKWrapper.isWeixinAvilible(activity));
        // Adding the package to the shadow package manager is all it takes for the check to flip
        // from false to true.
        installApp("com.tencent.mm");
        assertTrue(EasySDKWrapper.isWeixinAvilible(activity));
        assertEquals(Environment.getExternalStorageDirectory().getPath(), EasySDKWrapper.getExternalStorageDirectory());
        // Only the prefix is fixed; the digits that follow change from call to call, so the test
        // checks the shape of the value.
        assertTrue(EasySDKWrapper.buildTransaction("img").matches("img\\d+"));
    }

    @Test
    public void systemActions() {
        AppActivity activity = start();
        EasySDKWrapper.handleSetSysClipboardText("room 42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's first item holds the text exactly as it was passed in.
        assertEquals("room 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        EasySDKWrapper.handleVibrate(300);
        // The shadow vibrator records the duration of the last call, here 300 ms.
        assertEquals(300, shadowOf((android.os.Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        EasySDKWrapper.openWebPage("https://game.example/news");
        // Each getNextStartedActivity call consumes one intent, so the next call reads the APK
        // update intent and not the web page again.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://game.example/news", page.getDataString());
        EasySDKWrapper.handleAndroidAPKUpdateEvent("https://game.example/lrs.apk");
        assertEquals("https://game.example/lrs.apk", shadowOf(activity).getNextStartedActivity().getDataString());

        EasySDKWrapper.showWebView("https://game.example/event");
        // The WebView is the first child of the latest dialog's content view, and the shadow
        // reports the last URL it loaded.
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        WebView web = (WebView) content.getChildAt(0);
        assertEquals("https://game.example/event", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void startByUrlGivesTheUrlUntilTheJoinIsDone() {
        start().finish();
        AppActivity later = start(launcherIntent().setData(Uri.parse("lrs://join?room=7")));
        assertEquals("lrs://join?room=7", EasySDKWrapper.getOpenUrl());
        // The static app fields on all three classes must point at the newest activity, not at the
        // finished one.
        assertSame(later, AppActivity.app);
        assertSame(later, EasySDKWrapper.app);
        assertSame(later, GMSDKDelegate.app);
        EasySDKWrapper.HandleUrlJoinGameFinish();
        // Once the join is reported done the open URL is cleared to "", so the same URL does not
        // trigger a second join.
        assertEquals("", EasySDKWrapper.getOpenUrl());
    }

    @Test
    public void obbPatchIsRenamedAtStartAndUnpackedOnce() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg);
        dir.mkdirs();
        // The archive is named main.1.<package>.obb in Android/obb/<package>, which is where
        // starting the activity looks for it.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "main.1." + pkg + ".obb")))) {
            // A directory entry, a normal file and an entry that climbs out with "../" are
            // written, so one unpack covers all three cases.
            for (String name : new String[]{"res/", "res/a.txt", "../escape.txt"}) {
                zip.putNextEntry(new ZipEntry(name));
                // Directory entries carry no data; file entries hold their own name as content.
                if (!name.endsWith("/")) zip.write(name.getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
        AppActivity activity = start();
        File patch = new File(dir, "patch.zip");
        // Starting the activity alone renames the OBB to patch.zip, before any setup call.
        assertTrue(patch.isFile());
        EasySDKWrapper.setupOBBPackage();
        File assets = new File(activity.getFilesDir(), "blackjack-remote-asset");
        assertTrue(new File(assets, "res/a.txt").isFile());
        // The "../" entry must not end up in the files directory above the asset folder.
        assertFalse(new File(activity.getFilesDir(), "escape.txt").exists());
        // A patch that unpacked successfully is deleted, so the next setup does not unpack it
        // again.
        assertFalse(patch.exists());
        try (FileOutputStream broken = new FileOutputStream(patch)) {
            // The file begins like a zip but is cut short, so unpacking fails part way.
            broken.write("PK not a whole archive".getBytes("UTF-8"));
        }
        EasySDKWrapper.setupOBBPackage();
        assertTrue("a patch that fails to unpack stays for the next setup", patch.isFile());
    }

    @Test
    public void exitAsksFirstAndBackGoesToTheJs() {
        AppActivity activity = start();
        // The back key is not handled natively; it is passed on as a script call to the game's JS.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("lrs.NativeWrapper.handleBackKeyDown();", lastJs());
        EasySDKWrapper.onGameExit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit the game?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The main looper is idled so the button's click work runs before the activity state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the negative button dismisses the question and leaves the game running.
        assertFalse(activity.isFinishing());
        EasySDKWrapper.onGameExit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Quitting first tells the JS to upload the leave-server stage and then finishes the
        // activity.
        assertEquals("lrs.NativeWrapper.handleUploadPlayerInfo(\"USERINFO_STAGE_LEAVE_SERVER\");", lastJs());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushShowsTheMessageAndKeepsTheNewDeviceId() {
        Context context = RuntimeEnvironment.getApplication();
        // The broadcast is explicit, so no activity needs to be running; the title and msg extras
        // become a notification.
        context.sendBroadcast(push(context).putExtra("title", "Night falls").putExtra("msg", "Your room is ready"));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Night falls", shadowOf(manager).getAllNotifications().get(0).extras.getString("android.title"));
        // A broadcast with only the devid extra carries the new push device id, and no
        // notification is checked for it.
        context.sendBroadcast(push(context).putExtra("devid", "push-dev-9"));
        shadowOf(Looper.getMainLooper()).idle();
        start();
        // The id from the broadcast is read back through the wrapper after an activity has
        // started.
        assertEquals("push-dev-9", EasySDKWrapper.getRegid());
    }

    /** A broadcast that reaches the push receiver only through the manifest's entry for it. */
    private static Intent push(Context context) {
        // The intent names the receiver class directly and has no action, so delivery depends on
        // the manifest declaring that receiver.
        return new Intent().setClassName(context, "org.cocos2dx.javascript.MyPushClientReceiver");
    }
}
