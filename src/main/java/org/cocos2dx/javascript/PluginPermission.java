/*
 * Runtime permission helper for one activity. The constructor loads the dialog texts through
 * Util.getLrsString for the given language id, and requestPermissions() asks the system under a
 * fixed request code. The activity is expected to pass its onRequestPermissionsResult callback on
 * to this class. Denied permissions then lead to one of two dialogs on the UI thread: an
 * explanation, or a prompt to open the app's settings page. Each dialog is guarded by a flag, so
 * only one copy of it shows at a time.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PluginPermission {
    // 权限请求结果的requestCode必须唯一（用于异步回调）
    public static final int PLUGIN_PERMISSION_REQUEST_CODE = 1024;
    public static final String TAG = "Permission";
    private Activity m_activity_context = null;
    private String m_permission_title = "";
    private String m_permission_agree = "";
    private String m_permission_ok = "";
    private String m_permission_config = "";
    private String m_permission_exit = "";
    private String m_permission_explanation = "";

    /**
     * Each flag is set while its dialog is open and cleared by that dialog's buttons. Both dialogs
     * are non-cancelable, so in the shown code a button press is the only reset.
     */
    private boolean m_is_show_explanation = false;
    private boolean m_is_show_goto_app_settting = false;

    public PluginPermission(Activity context, int lang_id) {
        m_activity_context = context;
        m_permission_title = Util.getLrsString(context, "permission_title", lang_id);
        m_permission_agree = Util.getLrsString(context, "permission_agree", lang_id);
        m_permission_ok = Util.getLrsString(context, "permission_ok", lang_id);
        m_permission_config = Util.getLrsString(context, "permission_config", lang_id);
        m_permission_exit = Util.getLrsString(context, "permission_exit", lang_id);
        m_permission_explanation = Util.getLrsString(context, "permission_explanation", lang_id);
    }

    /*
     * 获取权限状态 android 6返回值：true，表示已有此权限；false，表示没有此权限 android 5及以下返回值：默认为true
     */
    public boolean checkPermission(String permission) {
        // Below Android 6.0 permissions are granted at install time, so every permission reports
        // as held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            int result = ContextCompat.checkSelfPermission(m_activity_context, permission);
            return (result == PackageManager.PERMISSION_GRANTED);
        }
    }

    /*
     * 请求权限：可单个，可多个
     */
    public void requestPermissions(String[] permissions) {
        // On older releases nothing is requested, which matches checkPermission() reporting
        // everything as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                Log.d(TAG, "PluginPermission.requestPermissions: permission=" + permission);
            }
            // An empty array skips the system call, so no result callback arrives for it.
            if (permissions != null && permissions.length > 0) {
                ActivityCompat.requestPermissions(m_activity_context, permissions, PLUGIN_PERMISSION_REQUEST_CODE);
            }
        }
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results under other request codes belong to other callers and are ignored. An empty
        // result, which the system delivers when the request is interrupted, is ignored too.
        if (requestCode != PLUGIN_PERMISSION_REQUEST_CODE) return;
        if (permissions.length == 0 || grantResults.length == 0) return;

        List<String> denied_perms = new ArrayList<String>();
        List<String> never_perms = new ArrayList<String>();

        for (int i = 0; i < permissions.length; i++) {
            // After a denial, a false rationale flag means the user chose not to be asked again,
            // or the system blocks asking. Such a permission can then only be granted from
            // settings. A true flag means the permission may be asked for again.
            boolean is_show_explanation = ActivityCompat.shouldShowRequestPermissionRationale(m_activity_context, permissions[i]);
            if (grantResults[i] == PackageManager.PERMISSION_DENIED && is_show_explanation == false) {
                never_perms.add(permissions[i]);
            } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                denied_perms.add(permissions[i]);
            }
        }

        // Permanently denied permissions take priority: with one such permission and one
        // ordinarily denied permission, only the settings dialog is shown. Granted permissions
        // land in neither list.
        if (never_perms.size() > 0) {
            // toArray fills this array when the list has exactly one element; otherwise it returns
            // a new array of the list's size.
            String[] never_perm_arr = new String[1];
            never_perm_arr = never_perms.toArray(never_perm_arr);
            showGoToAppSettting(never_perm_arr);
        } else if (denied_perms.size() > 0) {
            String[] denied_perm_arr = new String[1];
            denied_perm_arr = denied_perms.toArray(denied_perm_arr);
            showExplanation(denied_perm_arr);
        }
    }

    private void showExplanation(String[] permissions) {
        m_activity_context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_is_show_explanation) return;
                m_is_show_explanation = true;
                ApplicationInfo info = m_activity_context.getApplicationInfo();
                // The Material alert theme is used from Android 5.0 on; older releases fall back
                // to the traditional theme.
                int themeResId = AlertDialog.THEME_TRADITIONAL;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    themeResId = android.R.style.Theme_Material_Dialog_Alert;
                }
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(m_activity_context, themeResId);
                alertDialogBuilder.setTitle(m_permission_title);
                alertDialogBuilder.setIcon(info.icon);
                // The text encodes line breaks as "@#"; for example, "A@#B" becomes two lines.
                String msg = m_permission_explanation.replace("@#","\n");
                alertDialogBuilder.setMessage(msg);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setNeutralButton(m_permission_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        m_is_show_explanation = false;
                    }
                });

                AlertDialog ad = alertDialogBuilder.create();
                ad.show();
            }
        });
    }

    private void showGoToAppSettting(String[] permissions) {
        m_activity_context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_is_show_goto_app_settting) return;

                m_is_show_goto_app_settting = true;
                String content = "";
                // The message lists each permission's system description on its own line. A name
                // the package manager does not know is logged and left out, so the text can end up
                // empty.
                for (String permission : permissions) {
                    try {
                        PermissionInfo permissionInfo = m_activity_context.getPackageManager().getPermissionInfo(permission, PackageManager.GET_META_DATA);
                        content += permissionInfo.loadDescription(m_activity_context.getPackageManager());
                        content += "\n";
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                Log.d(TAG, "PluginPermission.showGoToAppSettting: content=" + content);

                ApplicationInfo info = m_activity_context.getApplicationInfo();
                int themeResId = AlertDialog.THEME_TRADITIONAL;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    themeResId = android.R.style.Theme_Material_Dialog_Alert;
                }
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(m_activity_context, themeResId);
                alertDialogBuilder.setTitle(m_permission_agree);
                alertDialogBuilder.setIcon(info.icon);
                alertDialogBuilder.setMessage(content);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton(m_permission_config, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        m_is_show_goto_app_settting = false;
                        // Opens the system app-details screen for this package, where the user can
                        // grant the permissions by hand.
                        Intent i = new Intent();
                        i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri path = Uri.fromParts("package", m_activity_context.getPackageName(), null);
                        i.setData(path);
                        m_activity_context.startActivity(i);
                    }
                });
                alertDialogBuilder.setNegativeButton(m_permission_exit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        m_is_show_goto_app_settting = false;
                    }
                });

                AlertDialog ad = alertDialogBuilder.create();
                ad.show();
            }
        });
    }

}
