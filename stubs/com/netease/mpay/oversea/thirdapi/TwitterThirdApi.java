/*
 * Stand-in for Twitter sign-in (a sign-in service, not rebuilt): signs in this device's twitter account with no UI.
 */
package com.netease.mpay.oversea.thirdapi;

public class TwitterThirdApi extends ProviderStandIn {
    public TwitterThirdApi() {
        super("twitter");
    }
}
