/*
 * Shows a dialog that asks a guest user for a 6 to 16 character inherit password and reports
 * cancel, skip or confirm to a PasswordDialogListener. A PasswordDialogController must be set
 * first, because the code calls it with no null check; showing the dialog hands it the dialog and
 * error view. That lets whoever receives confirm show an error or close the dialog later. Cancel,
 * close and skip clear the controller's references; confirm leaves them so the caller can still
 * use them.
 */
package com.netease.mpay.oversea.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.common.GlobalConfig;
import com.netease.mpay.oversea.tools.Logging;
import com.netease.mpay.oversea.tools.Utils;

public class PasswordInheritDialog {

    private PasswordDialogController controller;

    public PasswordInheritDialog() {
    }

    /**
     * Returns this so it can be chained before showPasswordDialog.
     */
    public PasswordInheritDialog setController(PasswordDialogController controller) {
        this.controller = controller;
        return this;
    }

    /**
     * Returns early for a null or finishing activity; after that the controller must already be
     * set.
     */
    public void showPasswordDialog(final Activity activity, @NonNull final PasswordDialogListener listener) {
        if (activity == null || activity.isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        // Back-key cancel is reported the same way as the close button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null)
                    listener.cancel();
                controller.reset();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            return;
        } catch (Exception e) {
            Logging.logStackTrace(e);
            return;
        }

        dialog.setContentView(R.layout.netease_mpay_oversea__login_inherit_pwd_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Asks for the soft keyboard to open with the dialog so the password can be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Handed over only after show() and setContentView, so the controller refers to the live
        // dialog.
        controller.setDialog(dialog);

        TextView messageView = (TextView) dialog.findViewById(R.id.netease_mpay_oversea__alert_message);
        TextView noticeView = (TextView) dialog.findViewById(R.id.netease_mpay_oversea__alert_notice);
        TextView errorView = (TextView) dialog.findViewById(R.id.netease_mpay_oversea__alert_error);
        final View closeButton = dialog.findViewById(R.id.netease_mpay_oversea__close_button);
        final TextView confirmButton = (TextView) dialog.findViewById(R.id.netease_mpay_oversea__positive_button);
        final TextView skipButton = (TextView) dialog.findViewById(R.id.netease_mpay_oversea__negative_button);
        final EditText passwordInputView = (EditText) dialog.findViewById(R.id.netease_mpay_oversea__alert_input);
        final ToggleButton clearPwdButton = (ToggleButton) dialog.findViewById(R.id.netease_mpay_oversea__clear_pwd);

        messageView.setText(Utils.getString(activity, GlobalConfig.language, R.string.netease_mpay_oversea__login_guest_switch_account_warnning));
        noticeView.setText(Utils.getString(activity, GlobalConfig.language, R.string.netease_mpay_oversea__login_guest_inherit_pwd_warning));
        confirmButton.setText(Utils.getString(activity, GlobalConfig.language, R.string.netease_mpay_oversea__confirm_sure));
        // Disabled until the text watcher sees a length from 6 to 16.
        confirmButton.setEnabled(false);
        skipButton.setText(Utils.getString(activity, GlobalConfig.language, R.string.netease_mpay_oversea__confirm_skip));
        passwordInputView.setSingleLine(true);
        passwordInputView.setHint(Utils.getString(activity, GlobalConfig.language, R.string.netease_mpay_oversea__login_guest_inherit_pwd_hint));
        controller.setErrorView(errorView);

        clearPwdButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it.
                passwordInputView.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.cancel();
                dialog.dismiss();
                controller.reset();
            }
        });

        passwordInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String password;
                if (s != null) {
                    password = s.toString();
                } else {
                    password = "";
                }
                // Examples: "abc" (3 chars) disables confirm and hides the error; 6 to 16 chars
                // enables it; 17 chars disables it and shows the length error.
                if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 16) {
                    // Inside this branch only lengths over 16 reach this test as true, so short
                    // input never shows the error text.
                    if (password.length() >= 16) {
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setText(Utils.getString(activity, GlobalConfig.language, R.string.netease_mpay_oversea__login_guest_inherit_pwd_error));
                    } else {
                        errorView.setVisibility(View.INVISIBLE);
                    }
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setEnabled(true);
                    errorView.setVisibility(View.INVISIBLE);
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.skip();
                dialog.dismiss();
                controller.reset();
            }
        });

        // Confirm does not dismiss; the caller uses the controller to show an error or close the
        // dialog after checking the password.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password = null;
                if(passwordInputView != null){
                    password = passwordInputView.getText().toString();
                }
                // An empty field sends nothing, so the listener only ever gets a non-empty
                // password.
                if (!TextUtils.isEmpty(password)) {
                    if (listener != null)
                        listener.confirm(password);
                }
            }
        });
    }

    public interface PasswordDialogListener {
        void cancel();

        void skip();

        void confirm(String password);
    }

    public interface PasswordDialogView {
        void dismiss();

        void showError(String string);
    }

    /**
     * Outlives the dialog so the code receiving confirm can act on it; after reset both calls do
     * nothing.
     */
    public static class PasswordDialogController implements PasswordDialogView {
        private Dialog dialog;
        private TextView errorView;

        public static PasswordDialogController create() {
            return new PasswordDialogController();
        }

        /**
         * Package-private, so only showPasswordDialog fills these in.
         */
        PasswordDialogController setDialog(Dialog dialog) {
            this.dialog = dialog;
            return this;
        }

        PasswordDialogController setErrorView(TextView errorView) {
            this.errorView = errorView;
            return this;
        }

        @Override
        public void showError(String error) {
            if (errorView != null) {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(error);
            }
        }

        @Override
        public void dismiss() {
            // Safe to call more than once; a dialog already closed is left alone.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        /**
         * Dropping the references keeps the controller from holding a closed dialog and its views.
         */
        void reset() {
            errorView = null;
            dialog = null;
        }
    }
}
