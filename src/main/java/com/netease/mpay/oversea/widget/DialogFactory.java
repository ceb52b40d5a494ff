/*
 * Both dialogs come from notice: a non-cancelable AlertDialog with the ApiError's reason and one
 * button labelled with the confirm string in GlobalConfig.language. ErrorDialog reports closing
 * through a dismiss listener, confirmed reports the button click; neither is shown here, so the
 * caller calls show.
 */
package com.netease.mpay.oversea.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.common.GlobalConfig;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.tools.Utils;

/**
 * One-button dialogs of the SDK: an error that must be closed, and a message to confirm.
 */
public class DialogFactory {
    /**
     * Not the top-level DialogListener that confirmed takes, which has onConfirm instead.
     */
    public interface DialogListener {
        void onClose();
    }

    public static class ErrorDialog {
        /**
         * Shows the error's text; the listener hears when the dialog closes, however it closes.
         */
        public static AlertDialog create(Activity activity, ApiError error, final DialogListener listener) {
            // The button gets no click listener, so AlertDialog's default just dismisses, which
            // then reaches onClose below.
            AlertDialog dialog = notice(activity, error.reason, Utils.getString(activity, GlobalConfig.language, R.string.netease_mpay_oversea__confirm_sure), null);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // Fires on any dismiss, including dismiss called from code, not only the
                    // button.
                    listener.onClose();
                }
            });
            return dialog;
        }
    }

    /**
     * Shows the error's text; the listener hears the confirm button.
     */
    public static AlertDialog confirmed(Activity activity, ApiError error, final com.netease.mpay.oversea.widget.DialogListener listener) {
        // A click both calls onConfirm and dismisses the dialog, as AlertDialog buttons do.
        return notice(activity, error.reason, Utils.getString(activity, GlobalConfig.language, R.string.netease_mpay_oversea__confirm_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                });
    }

    private static AlertDialog notice(Activity activity, String message, String button, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(button, listener).setCancelable(false).create();
    }
}
