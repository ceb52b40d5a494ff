/*
 * Lists every channel that can be bound to the signed-in account, and lets the player bind or
 * unbind each one. open waits on LoginLauncher before it starts this screen; onCreate2 reads the
 * transmission data from the intent and builds the rows through refresh. refresh reads the stored
 * last account again on each call, so after a bind or unbind succeeds the rows show the new bind
 * state. Both actions go through ThirdPartyAuthHandler with the data's gameId. Back reports the
 * current account to a waiting MpayLoginCallback after unregistering that callback.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.oversea.MpayActivityStub;
import com.netease.mpay.oversea.MpayBindCallback;
import com.netease.mpay.oversea.MpayLoginCallback;
import com.netease.mpay.oversea.MpaySdkManager;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.UnBindCallback;
import com.netease.mpay.oversea.User;
import com.netease.mpay.oversea.storage.AccountStore;
import com.netease.mpay.oversea.storage.model.Account;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.task.LoginLauncher;
import com.netease.mpay.oversea.widget.Dialog2;

/**
 * The bind centre: each channel the server config enables, with a button to bind it to the
 * current account or, once bound, to unbind it. Back closes it with onDialogFinish(current user).
 */
public class BindCenterHandler extends MpayActivityStub.ActivityDelegate {
    /**
     * Read from the launch intent. When it is null, onCreate2 closes the screen before refresh can
     * use it; onBackPressed2 still guards against null.
     */
    private TransmissionData.LoginDataWithUI data;
    /**
     * The container whose rows refresh clears and rebuilds as a whole.
     */
    private ViewGroup list;

    /**
     * Opens once the server config (the enabled channels) is loaded; a failure goes to the
     * data's callback.
     */
    public static void open(final Activity activity, final TransmissionData.LoginDataWithUI data) {
        LoginLauncher.run(activity, data, () -> startForResult(activity, BindCenterHandler.class, TransmissionData.intentOf(data), 0));
    }

    @Override
    public void onCreate2(Bundle savedInstanceState) {
        data = TransmissionData.from(activity.getIntent());
        // Without data there is no gameId and no callback, so the screen closes at once.
        if (data == null) {
            activity.finish();
            return;
        }
        activity.setContentView(R.layout.netease_mpay_oversea__select_bind_channel);
        ((TextView) activity.findViewById(R.id.netease_mpay_oversea__bind_tips)).setText(activity.getString(R.string.netease_mpay_oversea__bind_account));
        list = (ViewGroup) activity.findViewById(R.id.netease_mpay_oversea__bind_channel_list);
        refresh();
    }

    private Account current() {
        // Read on every call rather than cached, so a refresh after bind or unbind sees the
        // account that was saved since.
        return new AccountStore(activity, data.gameId).getAccountDao().getLastAccount();
    }

    private void refresh() {
        Account account = current();
        // Clearing the rows first keeps repeated refreshes from stacking duplicate rows.
        list.removeAllViews();
        for (final ChannelType channel : ChannelType.values()) {
            // Guest, inherit and unknown are skipped because ThirdPartyAuthHandler.bind refuses
            // them; channels the server config turns off are hidden too.
            if (channel == ChannelType.UNKNOWN || channel == ChannelType.GUEST || channel == ChannelType.INHERIT
                    || !MpaySdkManager.getInstance().isChannelEnabled(channel)) {
                continue;
            }
            final ChannelHelper.ChannelInfo info = ChannelHelper.getChannelInfo(activity, channel);
            // With no stored account every row shows as unbound; otherwise the account's bindInfo
            // decides.
            boolean bound = account != null && account.bindInfo.contains(channel);
            View entry = activity.getLayoutInflater().inflate(R.layout.netease_mpay_oversea__select_bind_entry, list, false);
            ((ImageView) entry.findViewById(R.id.netease_mpay_oversea__bind_channel_icon)).setImageDrawable(info.getIcon());
            ((TextView) entry.findViewById(R.id.netease_mpay_oversea__bind_channel_name)).setText(info.getName());
            ((TextView) entry.findViewById(R.id.netease_mpay_oversea__bind_channel_username)).setText(bound ? activity.getString(R.string.netease_mpay_oversea__bound) : "");
            TextView bind = (TextView) entry.findViewById(R.id.netease_mpay_oversea__bind_text);
            TextView unbind = (TextView) entry.findViewById(R.id.netease_mpay_oversea__unbind_text);
            bind.setText(activity.getString(R.string.netease_mpay_oversea__go_bind));
            unbind.setText(activity.getString(R.string.netease_mpay_oversea__go_unbind));
            // Exactly one of the two buttons is visible in a row, and bound chooses which one.
            bind.setVisibility(bound ? View.GONE : View.VISIBLE);
            unbind.setVisibility(bound ? View.VISIBLE : View.GONE);
            bind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // channel.value is the int code that bind turns back into a ChannelType with
                    // fromValue.
                    ThirdPartyAuthHandler.bind(activity, data.gameId, channel.value, new MpayBindCallback() {
                        @Override
                        public void onBindSuccess(User user) {
                            // Rebuilds the rows, so this channel now shows its unbind button.
                            refresh();
                        }

                        @Override
                        public void onFailure(int code, String reason) {
                            Dialog2.Factory.createToast(activity, reason).show();
                        }
                    });
                }
            });
            unbind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The display name is passed on so the warning can name the channel.
                    confirmUnbind(channel, info.getName());
                }
            });
            list.addView(entry);
        }
    }

    /**
     * Only the confirm button's listener calls the server; the cancel button gets no listener.
     */
    private void confirmUnbind(final ChannelType channel, String name) {
        Dialog2.Factory.createConfirm(activity, activity.getString(R.string.netease_mpay_oversea__unbind_warning, name), activity.getString(R.string.netease_mpay_oversea__confirm_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ThirdPartyAuthHandler.unbind(activity, data.gameId, channel.value, new UnBindCallback() {
                            @Override
                            public void onUnBindSuccess(User user) {
                                Dialog2.Factory.createToast(activity, activity.getString(R.string.netease_mpay_oversea__unbind_success)).show();
                                // Refreshing after the toast puts the row back to its bind button.
                                refresh();
                            }

                            @Override
                            public void onFailure(int code, String reason) {
                                Dialog2.Factory.createToast(activity, reason).show();
                            }
                        });
                    }
                }, activity.getString(R.string.netease_mpay_oversea__confirm_cancel), null, null).show();
    }

    @Override
    public void onBackPressed2() {
        // data is null when onCreate2 finished early, and then there is no callback.
        Object callback = data == null ? null : data.getCallback();
        // Unregistered before reporting, the same order ResultDispatcher.dispatch uses.
        TransmissionData.unregister(callback);
        Account account = current();
        // With no account there is no user to report, so the callback only loses its registration.
        if (callback instanceof MpayLoginCallback && account != null) {
            ((MpayLoginCallback) callback).onDialogFinish(new User(account.uid, account.token, account.loginType.value));
        }
    }
}
