/*
 * Stand-in for Login with Amazon (a sign-in service, not rebuilt): signs in this device's amazon account with no UI.
 */
package com.netease.mpay.oversea.thirdapi;

public class AmazonApi extends ProviderStandIn {
    public AmazonApi() {
        super("amazon");
    }
}
