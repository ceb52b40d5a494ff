/*
 * Stand-in for LINE Login (a sign-in service, not rebuilt): signs in this device's line account with no UI.
 */
package com.netease.mpay.oversea.thirdapi;

public class LineApi extends ProviderStandIn {
    public LineApi() {
        super("line");
    }
}
