/*
 * Builds and shows at once a non-cancelable AlertDialog whose icon and positive button come from
 * ChannelHelper's info for the channel; the negative button uses the cancel string from the
 * activity's current resources.
 */
package com.netease.mpay.oversea.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.task.handlers.ChannelHelper;

/**
 * Asks the player to log in again with the channel: its button carries the channel's name and art.
 */
public class LoginGuideDialog {
    public void show(Activity activity, ChannelType type, String message, String title, DialogInterface.OnClickListener ok,
                     DialogInterface.OnClickListener cancel) {
        ChannelHelper.ChannelInfo info = ChannelHelper.getChannelInfo(activity, type);
        // Not cancelable, so the player must pick one of the two buttons.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setIcon(info.getIcon()).setCancelable(false)
                .setPositiveButton(info.getName(), ok)
                .setNegativeButton(activity.getString(R.string.netease_mpay_oversea__confirm_cancel), cancel).show();
    }
}
