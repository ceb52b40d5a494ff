/*
 * Maps each ChannelType to a display name and a button drawable for the channel lists of the login
 * page and the bind centre. getChannelInfo resolves both resources on the given activity when it
 * is called.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.netease.channellogin.R;
import com.netease.mpay.oversea.storage.models.ChannelType;

/**
 * The name and button art of each login channel.
 */
public class ChannelHelper {
    public static ChannelInfo getChannelInfo(Activity activity, ChannelType type) {
        // Defaults for any channel the switch doesn't list: the unknown name and no drawable.
        int name = com.netease.mpay.oversea.R.string.netease_mpay_oversea__unknown;
        // 0 is never a valid Android resource id, so here it means no icon; it becomes a null
        // Drawable below.
        int icon = 0;
        switch (type) {
            // Names come from com.netease.mpay.oversea.R and drawables from the imported
            // com.netease.channellogin R, so both resource sets must hold these entries.
            case GUEST: name = com.netease.mpay.oversea.R.string.netease_mpay_oversea__guest; icon = R.drawable.netease_mpay_oversea__btn_login_guest; break;
            case FACEBOOK: name = com.netease.mpay.oversea.R.string.netease_mpay_oversea__facebook; icon = R.drawable.netease_mpay_oversea__btn_login_facebook; break;
            case GOOGLE: name = com.netease.mpay.oversea.R.string.netease_mpay_oversea__google; icon = R.drawable.netease_mpay_oversea__btn_login_google; break;
            case TWITTER: name = com.netease.mpay.oversea.R.string.netease_mpay_oversea__twitter; icon = R.drawable.netease_mpay_oversea__btn_login_twitter; break;
            case DMM: name = com.netease.mpay.oversea.R.string.netease_mpay_oversea__dmm; icon = R.drawable.netease_mpay_oversea__btn_login_dmm; break;
            case INHERIT: name = com.netease.mpay.oversea.R.string.netease_mpay_oversea__inherit; icon = R.drawable.netease_mpay_oversea__btn_login_transfer; break;
            case STEAM: name = com.netease.mpay.oversea.R.string.netease_mpay_oversea__steam; icon = R.drawable.netease_mpay_oversea__btn_login_steam; break;
            case AMAZON: name = com.netease.mpay.oversea.R.string.netease_mpay_oversea__amazon; icon = R.drawable.netease_mpay_oversea__btn_login_amazon; break;
            // LINE falls through to LINE_GAME, so both get the same name and icon.
            case LINE:
            case LINE_GAME: name = com.netease.mpay.oversea.R.string.netease_mpay_oversea__line; icon = R.drawable.netease_mpay_oversea__btn_login_line; break;
            case PSN: name = com.netease.mpay.oversea.R.string.netease_mpay_oversea__psn; icon = R.drawable.netease_mpay_oversea__btn_login_psn; break;
            case NINTENDO: name = com.netease.mpay.oversea.R.string.netease_mpay_oversea__nintendo; icon = R.drawable.netease_mpay_oversea__btn_login_nintendo; break;
            case WECHAT: name = com.netease.mpay.oversea.R.string.netease_mpay_oversea__wechat; icon = R.drawable.netease_mpay_oversea__btn_login_wechat; break;
            default: break;
        }
        // A null icon goes to callers, which pass it straight to setImageDrawable, leaving the
        // image empty.
        return new ChannelInfo(activity.getString(name), icon == 0 ? null : activity.getResources().getDrawable(icon));
    }

    /**
     * An immutable pair of the resolved name and icon.
     */
    public static class ChannelInfo {
        private final String name;
        private final Drawable icon;

        ChannelInfo(String name, Drawable icon) {
            this.name = name;
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public Drawable getIcon() {
            return icon;
        }
    }
}
