/*
 * Stand-in for the push SDK's manager (push service, not rebuilt): keeps the device id that the
 * push service last assigned (PushClientReceiver hands it on).
 */
package com.netease.pushclient;

public class PushManager {
    private static String devId = "";

    public static String getDevId() {
        return devId;
    }

    static void setDevId(String id) {
        devId = id;
    }
}
