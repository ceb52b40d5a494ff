/*
 * Stand-in for Google Sign-In (Google Play services) (a sign-in service, not rebuilt): signs in this device's google account with no UI.
 */
package com.netease.mpay.oversea.thirdapi;

import com.netease.mpay.oversea.task.ActionType;

public class GoogleApi extends ProviderStandIn {
    public GoogleApi(ActionType actionType) {
        super("google");
    }

    /**
     * The code a failed sign-in reports: the provider's own code, else 10001.
     */
    public static int getErrorCode(AuthResult result) {
        return result.subCode != null ? result.subCode : 10001;
    }
}
