/*
 * Requests WRITE_EXTERNAL_STORAGE and reports the outcome. request adds a PermissionFragment with
 * no view under TAG, and its onCreate asks for the permission. onRequestPermissionsResult then
 * either finishes, or, when the answer was no and retry is enabled, shows a dialog that asks again
 * or gives up. finish removes the fragment and then calls the callback.
 */
package com.netease.mpay.oversea.task.handlers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.netease.mpay.oversea.MpaySdkManager;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.common.GlobalConfig;
import com.netease.mpay.oversea.tools.Utils;

/**
 * Asks for the storage permission through a fragment without a view added to the game's
 * activity. When the player refuses and permission retry is on (enablePermissionRetry), a dialog
 * explains why and offers to ask again.
 */
public class PermissionHandler {
    /**
     * The fragment tag; each request adds a new fragment under it.
     */
    static final String TAG = "netease_mpay_oversea__permission";

    public interface PermissionCallback {
        void onResult(boolean success);
    }

    public static void request(Activity activity, String appId, PermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        // Set before the add so that onCreate finds it; a fragment the system recreates has it
        // null.
        fragment.callback = callback;
        // Allowing state loss lets the request go ahead even after the activity has saved its
        // state.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static class PermissionFragment extends Fragment {
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // recreated by the system without its caller: nothing to answer
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            ask();
        }

        private void ask() {
            // Request code 1 isn't checked in the result; this fragment makes only this one
            // request.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty grantResults array counts as refused.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            // Without retry, a refusal is reported at once as false.
            if (granted || !MpaySdkManager.getInstance().isPermissionRetryEnabled()) {
                finish(granted);
                return;
            }
            // The dialog can't be cancelled, so back or an outside tap can't close it without an
            // answer.
            new AlertDialog.Builder(getActivity())
                    .setMessage(Utils.getString(getActivity(), GlobalConfig.language, R.string.netease_mpay_oversea__permission_rationale))
                    .setPositiveButton(Utils.getString(getActivity(), GlobalConfig.language, R.string.netease_mpay_oversea__confirm_retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Asks again; the next answer comes back through this same method.
                            ask();
                        }
                    })
                    .setNegativeButton(Utils.getString(getActivity(), GlobalConfig.language, R.string.netease_mpay_oversea__confirm_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish(false);
                        }
                    })
                    .setCancelable(false).show();
        }

        private void finish(boolean granted) {
            // callback is non-null here, because onCreate returned early when it was null and then
            // never asked.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            callback.onResult(granted);
        }
    }
}
