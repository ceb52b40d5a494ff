/*
 * Stand-in for Google Play Games sign-in (a sign-in service, not rebuilt): signs in this device's google_play_games account with no UI.
 */
package com.netease.mpay.oversea.thirdapi;

import com.netease.mpay.oversea.task.ActionType;

public class GooglePlayGamesApi extends ProviderStandIn {
    public GooglePlayGamesApi(ActionType actionType) {
        super("google_play_games");
    }
}
