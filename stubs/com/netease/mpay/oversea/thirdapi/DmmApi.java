/*
 * Stand-in for DMM GAMES sign-in (a sign-in service, not rebuilt): signs in this device's dmm account with no UI.
 */
package com.netease.mpay.oversea.thirdapi;

public class DmmApi extends ProviderStandIn {
    public DmmApi(String channelUrl) {
        super("dmm");
    }
}
