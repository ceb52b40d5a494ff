/*
 * Shows the login channel picker and routes the player's choice. Each enabled channel gets a
 * button that launches that channel's login through LoginLauncher with the same transmission data,
 * then finishes this page. Leaving without a choice goes through exit, which dispatches an Exit
 * result to the data's callback and closes the page.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.channellogin.R;
import com.netease.mpay.oversea.MpayActivityStub;
import com.netease.mpay.oversea.MpaySdkManager;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.task.LoginLauncher;

/**
 * The channel-choice page: one button per channel the server config enables; choosing one starts
 * that channel's login with this page's data. Back, or the close button when shown, exits.
 */
public class LoginPageLauncher extends MpayActivityStub.ActivityDelegate {
    /**
     * Read from the launch intent; it carries the callback and the action that exit reports to.
     */
    private TransmissionData.LoginData data;

    public static void start(Activity activity, boolean closable, TransmissionData.LoginData loginData) {
        // closable decides whether the close button is shown.
        startForResult(activity, LoginPageLauncher.class, TransmissionData.intentOf(loginData).putExtra("closable", closable), 0);
    }

    @Override
    public void onCreate2(Bundle savedInstanceState) {
        data = TransmissionData.from(activity.getIntent());
        activity.setContentView(R.layout.netease_mpay_overease__channel_login);
        View close = activity.findViewById(R.id.netease_mpay_oversea__close);
        // Hidden by default, so the close button appears only when start asked for it; back exits
        // either way.
        close.setVisibility(activity.getIntent().getBooleanExtra("closable", false) ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> exit());
        ViewGroup items = (ViewGroup) activity.findViewById(R.id.netease_mpay_oversea__channel_login_items);
        for (final ChannelType type : ChannelType.values()) {
            // Unlike the bind centre, guest and inherit are listed here; only unknown and disabled
            // channels are skipped.
            if (type == ChannelType.UNKNOWN || !MpaySdkManager.getInstance().isChannelEnabled(type)) {
                continue;
            }
            View item = LayoutInflater.from(activity).inflate(R.layout.netease_mpay_oversea__channel_login_item, items, false);
            ChannelHelper.ChannelInfo info = ChannelHelper.getChannelInfo(activity, type);
            ((ImageView) item.findViewById(R.id.netease_mpay_oversea__switch_channel_background)).setImageDrawable(info.getIcon());
            ((TextView) item.findViewById(R.id.netease_mpay_oversea__switch_channel_text)).setText(info.getName());
            item.setOnClickListener(v -> {
                LoginLauncher.launchChannelLogin(activity, type, data);
                // The page finishes right after the channel login starts, without dispatching
                // anything, since the data and its callback now travel with the channel login.
                activity.finish();
            });
            items.addView(item);
        }
    }

    private void exit() {
        // An Exit with no error reports code 1002 with the cancel text; dispatch also unregisters
        // the callback and finishes the page.
        new ResultDispatcher(activity).dispatch(new ResultDispatcher.Exit(data.actionType), data.getCallback());
    }

    @Override
    public void onBackPressed2() {
        exit();
    }
}
