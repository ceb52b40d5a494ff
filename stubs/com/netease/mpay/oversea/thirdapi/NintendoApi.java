/*
 * Stand-in for Nintendo Account sign-in (a sign-in service, not rebuilt): signs in this device's nintendo account with no UI.
 */
package com.netease.mpay.oversea.thirdapi;

public class NintendoApi extends ProviderStandIn {
    public NintendoApi(String gameId) {
        super("nintendo");
    }
}
