/*
 * Builds the server's web page URLs for channel login and migrate codes. It uses the host that
 * FetchUrl.url picks and lets Uri.Builder encode the query parameters.
 */
package com.netease.mpay.oversea.task.modules.request;

import android.app.Activity;
import android.net.Uri;

import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.task.ActionType;
import com.netease.mpay.oversea.task.net.FetchUrl;

public class RequestBuilder {
    public static class LoginUrlBuilder {
        /**
         * The server's login page of a web channel: /web/login/{channel value}, with the device's
         * account id, the previous uid and, for a bind, the uid and token to bind to.
         */
        public static String build(Activity activity, String gameId, String accountId, String oldUserId, String bindUserId,
                                   String bindSdkToken, ActionType actionType, ChannelType channelType) {
            // channelType.value fills the path segment. A null actionType is sent as LOGIN, so a
            // plain call gives /web/login/{value}?game_id=...&action=LOGIN.
            Uri.Builder builder = Uri.parse(FetchUrl.url("/web/login/" + channelType.value)).buildUpon()
                    .appendQueryParameter("game_id", gameId)
                    .appendQueryParameter("action", actionType == null ? ActionType.LOGIN.name() : actionType.name());
            // Pairs with a null value are left out, so a plain login sends none of them. A bind
            // adds bind_uid and bind_token only when they are passed. The query keeps this array's
            // order.
            String[][] optional = {{"device_id", accountId}, {"old_uid", oldUserId}, {"bind_uid", bindUserId}, {"bind_token", bindSdkToken}};
            for (String[] pair : optional) {
                if (pair[1] != null) {
                    builder.appendQueryParameter(pair[0], pair[1]);
                }
            }
            return builder.build().toString();
        }
    }

    public static class RequestUrlFactory {
        /**
         * The server's migrate-code page for the account: it shows the account's code, which logs
         * the account in on another device.
         */
        public static String buildMigrateCodeUrl(Activity activity, String appId, String loginResultId, String userId) {
            // Appends game_id, device_id and uid in that order, with loginResultId sent as
            // device_id.
            return Uri.parse(FetchUrl.url("/web/migrate_code")).buildUpon().appendQueryParameter("game_id", appId)
                    .appendQueryParameter("device_id", loginResultId).appendQueryParameter("uid", userId).build().toString();
        }
    }
}
