/*
 * Exercises the wrapper's permission checks and requests, and the dialogs AppActivity shows after
 * a denial, with texts in the game's language. Results are fed straight into
 * onRequestPermissionsResult, and the tests then read the shadow's last request, the shown alert
 * dialogs and the next started intent. Only results carrying PLUGIN_PERMISSION_REQUEST_CODE lead
 * to a dialog, and which dialog appears depends on whether the system would show a rationale for
 * the denied permission.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Permission checks and requests, and the dialogs after a denial, in the game's language. */
public class PermissionTest extends GameTest {
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void checkAndRequestPermissions() {
        AppActivity activity = start();
        assertFalse(EasySDKWrapper.checkPermission(AUDIO));
        // The permissions arrive as one string separated by ", " and are requested as an array in
        // the same order.
        EasySDKWrapper.requestPermissions(AUDIO + ", " + STORAGE);
        assertArrayEquals(new String[]{AUDIO, STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AUDIO);
        assertTrue(EasySDKWrapper.checkPermission(AUDIO));

        assertFalse(EasySDKWrapper.handleCheckLocationPermission());
        // When neither location permission is held, the check returns false and requests fine
        // location first.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Coarse location on its own is enough for the check to return true.
        assertTrue(EasySDKWrapper.handleCheckLocationPermission());
    }

    @Test
    public void denialExplainsOnceAndNeverAskAgainLeadsToSettings() {
        AppActivity activity = start();
        // With a rationale available, a denial counts as one that can still be explained rather
        // than one marked never ask again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(AUDIO, true);
        activity.onRequestPermissionsResult(PluginPermission.PLUGIN_PERMISSION_REQUEST_CODE, new String[]{AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission request", shadowOf(explanation).getTitle().toString());
        // The message has a line for each denied permission, and the microphone line starts with
        // "\nMicrophone: ".
        assertTrue(shadowOf(explanation).getMessage().toString().contains("\nMicrophone: "));
        activity.onRequestPermissionsResult(PluginPermission.PLUGIN_PERMISSION_REQUEST_CODE, new String[]{AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A second denial of the same permission shows no new dialog, so only the first
        // explanation was ever shown.
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());

        // STORAGE is denied without a rationale set, which is treated as never ask again; the
        // granted AUDIO in the same result does not stop the Settings dialog.
        activity.onRequestPermissionsResult(PluginPermission.PLUGIN_PERMISSION_REQUEST_CODE, new String[]{STORAGE, AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please allow these permissions in Settings", shadowOf(settings).getTitle().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the app's details page in system Settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void otherRequestsAndInterruptedOnesShowNoDialog() {
        AppActivity activity = start();
        // A request code other than PLUGIN_PERMISSION_REQUEST_CODE is ignored even when it carries
        // a denial.
        activity.onRequestPermissionsResult(7, new String[]{AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        // Empty arrays, as delivered when a request is interrupted, show nothing.
        activity.onRequestPermissionsResult(PluginPermission.PLUGIN_PERMISSION_REQUEST_CODE, new String[0], new int[0]);
        activity.onRequestPermissionsResult(PluginPermission.PLUGIN_PERMISSION_REQUEST_CODE, new String[]{AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Nothing in the three results above led to a dialog.
        assertTrue(ShadowAlertDialog.getShownDialogs().isEmpty());
    }
}
