/*
 * Keeps one app-wide loading dialog behind a lazily created singleton, so show and dismiss calls
 * from different places act on the same dialog. Dismissing discards it, and the next show builds a
 * new one.
 */
package com.netease.mpay.oversea.widget;

import android.app.Activity;
import android.content.DialogInterface;

public class ProgressDialogManager {

    private static ProgressDialogManager instance;
    private LoadingDialog progressDialog;

    private ProgressDialogManager() {
    }

    public static ProgressDialogManager getInstance() {
        // The class lock keeps two threads from each creating an instance.
        synchronized (ProgressDialogManager.class) {
            if (instance == null) {
                instance = new ProgressDialogManager();
            }
        }
        return instance;
    }

    //显示进度条
    public void showProgress(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        // Reuses a dialog already on screen, even if it was created for another activity.
        if (progressDialog == null) {
            progressDialog = LoadingDialog.create(activity, false);
        }
        progressDialog.showProgress();
    }

    //显示可取消的进度条，取消时回调监听
    public void showProgressWithCancel(Activity activity, DialogInterface.OnCancelListener listener) {
        // Drops any current dialog first, so a new cancelable one is always built with this
        // listener.
        this.dismissProgress();
        if (progressDialog == null) {
            progressDialog = LoadingDialog.create(activity, true, listener);
        }
        progressDialog.showProgress();
    }

    //隐藏进度条
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismissProgress();
            // Cleared so the next show creates a fresh dialog.
            progressDialog = null;
        }
    }
}
