/*
 * Keeps one DeviceInfo per process. The first getInstance call reads or creates a lasting device
 * id in private SharedPreferences and records the package name; every later call returns that same
 * object.
 */
package com.netease.mpay.oversea.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This device as the SDK names it: a random id made on first use and kept, and the app's package.
 */
public class DeviceInfo {
    private static DeviceInfo instance;
    private final String deviceId;
    private final String packageName;

    private DeviceInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("netease_mpay_oversea__device", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            // The id is a random UUID with its dashes removed (32 hex characters), saved with
            // apply so the same id is read back after a restart.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("id", id).apply();
        }
        deviceId = id;
        packageName = context.getPackageName();
    }

    /**
     * Synchronized, so two threads racing on first use cannot build two instances.
     */
    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context.getApplicationContext());
        }
        return instance;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPackageName() {
        return packageName;
    }
}
