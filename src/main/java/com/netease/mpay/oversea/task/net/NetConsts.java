/*
 * Connect and socket timeouts for network requests, both 15000 milliseconds.
 */
package com.netease.mpay.oversea.task.net;

public class NetConsts {
    public static int NETWORK_CONNECTION_TIMEOUT = 15 * 1000;
    public static int NETWORK_SOCKET_TIMEOUT = 15 * 1000;
}
