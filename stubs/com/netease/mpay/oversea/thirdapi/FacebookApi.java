/*
 * Stand-in for Facebook Login (a sign-in service, not rebuilt): signs in this device's facebook account with no UI.
 */
package com.netease.mpay.oversea.thirdapi;

public class FacebookApi extends ProviderStandIn {
    public FacebookApi() {
        super("facebook");
    }
}
