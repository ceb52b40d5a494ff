/*
 * Wraps a plain Dialog showing the loading layout; cancelable decides whether back or an outside
 * touch may cancel it, and the optional cancel listener then runs.
 */
package com.netease.mpay.oversea.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.netease.mpay.oversea.R;

/**
 * The loading dialog; ProgressDialogManager keeps the shared one.
 */
public class LoadingDialog {
    private final Dialog dialog;

    private LoadingDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public static LoadingDialog create(Activity activity, boolean cancelable) {
        return create(activity, cancelable, null);
    }

    public static LoadingDialog create(Activity activity, boolean cancelable, DialogInterface.OnCancelListener listener) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.netease_mpay_oversea__loading_layout);
        dialog.setCancelable(cancelable);
        // A null listener is allowed and means nobody hears a cancel.
        dialog.setOnCancelListener(listener);
        return new LoadingDialog(dialog);
    }

    public void showProgress() {
        dialog.show();
    }

    public void dismissProgress() {
        // Checked first, so calling it twice, or before showProgress, does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
