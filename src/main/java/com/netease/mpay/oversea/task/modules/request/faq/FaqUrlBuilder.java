/*
 * Builds the FAQ page URL from the game and topic, plus the language, user name and uid when they
 * are known.
 */
package com.netease.mpay.oversea.task.modules.request.faq;

import android.app.Activity;
import android.net.Uri;

import com.netease.mpay.oversea.common.GlobalConfig;
import com.netease.mpay.oversea.task.net.FetchUrl;

public class FaqUrlBuilder {
    /**
     * The FAQ page at the SDK's host for the game, the user and the sub-service (the topic).
     */
    public static String build(Activity activity, String gameId, String userName, String uid, int subService) {
        Uri.Builder builder = Uri.parse(FetchUrl.url("/faq")).buildUpon()
                .appendQueryParameter("game_id", gameId)
                .appendQueryParameter("sub_service", String.valueOf(subService));
        // The language comes from the shared GlobalConfig rather than a parameter; without one,
        // the page gets no lang.
        if (GlobalConfig.language != null) {
            builder.appendQueryParameter("lang", GlobalConfig.language.getLocale().toString());
        }
        // Null user and uid are left out of the query rather than sent as empty values.
        if (userName != null) {
            builder.appendQueryParameter("user", userName);
        }
        if (uid != null) {
            builder.appendQueryParameter("uid", uid);
        }
        return builder.build().toString();
    }
}
