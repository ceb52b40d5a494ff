/*
 * Guards the moment a guest leaves the guest account. handle checks for a valid signed-in account,
 * shows the guest warning, and on confirm moves on to askPassword. There the player can cancel,
 * skip, or set a password that the server exchanges for a migrate code, which InheritCodeDialog
 * shows before the caller goes on. Cancel, skip and the code dialog's button each end in one
 * callback call; a refused password only shows its error and keeps the dialog open for another
 * try. The uid and token params from ThirdPartyAuthHandler.signedIn are carried through to the
 * code request.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.DialogInterface;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.common.GlobalConfig;
import com.netease.mpay.oversea.storage.AccountStore;
import com.netease.mpay.oversea.storage.model.Account;
import com.netease.mpay.oversea.task.ActionType;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.faq.FaqUrlBuilder;
import com.netease.mpay.oversea.task.net.FetchUrl;
import com.netease.mpay.oversea.tools.Utils;
import com.netease.mpay.oversea.widget.GuestDialog;
import com.netease.mpay.oversea.widget.InheritCodeDialog;
import com.netease.mpay.oversea.widget.PasswordInheritDialog;

import java.util.HashMap;

/**
 * Runs before a guest leaves the guest account (logging in with another channel or a migrate
 * code): the guest dialog warns, a password may be set to get an inherit code, which is shown and
 * saved as an image, and then the caller goes on.
 */
public class LoginBindHandler {
    /**
     * The outcomes the caller reacts to.
     */
    public interface LoginBindCallback {
        void onCancel();

        void onError(ApiError error);

        void onContinue();
    }

    public void handle(final Activity activity, String appId, ActionType actionType, final LoginBindCallback callback) {
        // signedIn repeats this same lookup, so when params is non-null this account was valid a
        // moment earlier.
        final Account account = new AccountStore(activity, appId).getAccountDao().getLastAccount();
        final HashMap<String, String> params = ThirdPartyAuthHandler.signedIn(activity, appId);
        if (params == null) {
            // A signed-out guest has no code to keep: the caller goes on at once.
            callback.onContinue();
            return;
        }
        // The warning shows the guest's uid, login type and nickname, with an FAQ link built for
        // this account. Continue leads to the password step; cancel ends the whole flow.
        new GuestDialog(activity, account.uid, account.loginType, account.nickname).showGuestDialog(
                Utils.getString(activity, GlobalConfig.language, R.string.netease_mpay_oversea__confirm_continue),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        askPassword(activity, account, params, callback);
                    }
                },
                Utils.getString(activity, GlobalConfig.language, R.string.netease_mpay_oversea__confirm_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                },
                FaqUrlBuilder.build(activity, appId, account.account, account.uid, 1), true);
    }

    /**
     * Skip goes on without a code; a password asks the server for the account's inherit code.
     * A refused password stays in the dialog as its error.
     */
    private void askPassword(final Activity activity, final Account account, final HashMap<String, String> params, final LoginBindCallback callback) {
        // The controller lets the server callbacks close the dialog or show an error in it after
        // confirm.
        final PasswordInheritDialog.PasswordDialogController controller = PasswordInheritDialog.PasswordDialogController.create();
        new PasswordInheritDialog().setController(controller).showPasswordDialog(activity, new PasswordInheritDialog.PasswordDialogListener() {
            @Override
            public void cancel() {
                callback.onCancel();
            }

            @Override
            public void skip() {
                callback.onContinue();
            }

            @Override
            public void confirm(String password) {
                // Added to the same map that holds uid and token, so the request sends all three;
                // a retry overwrites the previous password.
                params.put("password", password);
                // The parser keeps only the response's code string, which onSuccess receives as
                // its Object.
                FetchUrl.call(activity, "/api/migrate_code", params, null, json -> json.getString("code"), new ServerApiCallback() {
                    @Override
                    public void onSuccess(Object code) {
                        // The password dialog closes only once a code exists, so after a failure
                        // it stays for another try.
                        controller.dismiss();
                        // The code is shown with the account name, and this button's listener lets
                        // the caller go on.
                        new InheritCodeDialog().showInheritCodeDialog(activity, (String) code, account.account, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onContinue();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int httpStatusCode, ApiError error) {
                        // Only the reason is shown and the callback hears nothing, so the player
                        // can still retry, skip or cancel.
                        controller.showError(error.reason);
                    }
                });
            }
        });
    }
}
