/*
 * Reads string and boolean settings from the application's manifest meta-data, all under the
 * com.netease.mpay.oversea. prefix. Every getter fetches the meta-data Bundle from the
 * PackageManager again; nothing is cached between calls.
 */
package com.netease.mpay.oversea.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The DMM settings, read from the application's meta-data in the manifest.
 */
public class NetworkUtils {
    private static final String PREFIX = "com.netease.mpay.oversea.";

    /**
     * A missing meta-data block or a package that cannot be resolved yields an empty Bundle. Every
     * lookup then returns null or false instead of throwing.
     */
    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    private static String get(Context context, String key) {
        Object value = metaData(context).get(PREFIX + key);
        // Non-string values, such as a number written in the manifest, are turned into text with
        // String.valueOf. A missing key gives null.
        return value == null ? null : String.valueOf(value);
    }

    /**
     * The SDK server's host (meta-data default_host), e.g. "https://sdk.example.com".
     */
    public static String getDefaultHost(Context context) {
        return get(context, "default_host");
    }

    public static boolean isDmmEnabled(Context context) {
        // Returns false when the key is absent or its value is not a boolean.
        return metaData(context).getBoolean(PREFIX + "dmm_enabled", false);
    }

    public static String getOlgAppId(Context context) {
        return get(context, "dmm_app_id");
    }

    public static String getOlgAppSecret(Context context) {
        return get(context, "dmm_app_secret");
    }

    public static String getOlgStoreId(Context context) {
        return get(context, "dmm_store_id");
    }

    public static String getOlgSecret(Context context) {
        return get(context, "dmm_secret");
    }

    public static String getOlgKey(Context context) {
        return get(context, "dmm_key");
    }
}
