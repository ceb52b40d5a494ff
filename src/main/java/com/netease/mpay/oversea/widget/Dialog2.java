/*
 * Wraps either an AlertDialog built by Factory or a Toast, and show uses whichever is set. For an
 * alert with a FAQ URL the neutral button is built with no listener and gets its real handler only
 * after show, replacing AlertDialog's handler that would dismiss the dialog.
 */
package com.netease.mpay.oversea.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * The SDK's message dialog: a text, one or two buttons, and a FAQ button that opens the FAQ page
 * without closing the dialog; or a toast.
 */
public class Dialog2 {
    private final AlertDialog dialog;
    private final String faqUrl;
    /**
     * Set only by createToast; then dialog is null and show uses the toast instead.
     */
    private Toast toast;

    private Dialog2(AlertDialog dialog, String faqUrl) {
        this.dialog = dialog;
        this.faqUrl = faqUrl;
    }

    public void show() {
        if (toast != null) {
            toast.show();
            return;
        }
        // Must come before getButton, which gives null until the dialog has been shown and its
        // buttons created.
        dialog.show();
        if (!TextUtils.isEmpty(faqUrl)) {
            // Replacing the button's View listener keeps the dialog up while the FAQ page opens.
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(v -> {
                try {
                    // If no app can view the URL, the exception is caught and printed and the
                    // dialog stays.
                    dialog.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(faqUrl)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    public static class Factory {
        public static Dialog2 createAlert(Activity activity, String message, String positive, DialogInterface.OnClickListener positiveListener,
                                          String negative, DialogInterface.OnClickListener negativeListener, String faqUrl) {
            // Not cancelable, so back or an outside touch can't close it; only a button does.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                    .setPositiveButton(positive, positiveListener);
            // A null negative text means a one-button dialog.
            if (negative != null) {
                builder.setNegativeButton(negative, negativeListener);
            }
            if (!TextUtils.isEmpty(faqUrl)) {
                // Null listener here; show installs the real handler once the button exists.
                builder.setNeutralButton("FAQ", null);
            }
            return new Dialog2(builder.create(), faqUrl);
        }

        /**
         * A short text that shows and goes by itself.
         */
        public static Dialog2 createToast(Activity activity, String text) {
            Dialog2 dialog = new Dialog2(null, null);
            dialog.toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
            return dialog;
        }

        public static Dialog2 createNotice(Activity activity, String message, String button, DialogInterface.OnClickListener listener) {
            return createAlert(activity, message, button, listener, null, null, null);
        }

        public static Dialog2 createConfirm(Activity activity, String message, String positive, DialogInterface.OnClickListener positiveListener,
                                            String negative, DialogInterface.OnClickListener negativeListener, String faqUrl) {
            return createAlert(activity, message, positive, positiveListener, negative, negativeListener, faqUrl);
        }
    }
}
