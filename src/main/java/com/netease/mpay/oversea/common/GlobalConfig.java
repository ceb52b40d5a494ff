/*
 * Static, process-wide settings that all SDK code shares through plain public fields. Only
 * autoLoginEnabled is an AtomicBoolean, so it alone can be flipped atomically across threads. The
 * other fields have no synchronization and hold whatever was last written.
 */
package com.netease.mpay.oversea.common;

import com.netease.mpay.oversea.MpayConfig;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide SDK settings. defaultHost comes from the manifest meta-data
 * com.netease.mpay.oversea.default_host (read by MpaySdkManager.init); bestHost is the host the
 * requests go to.
 */
public class GlobalConfig {
    /**
     * Starts as true, so auto login stays on until some code turns it off.
     */
    public static final AtomicBoolean autoLoginEnabled = new AtomicBoolean(true);
    public static MpayConfig.GameLanguage language;
    public static boolean guestEnabled = true;
    public static boolean initialized;
    public static String gameKey;
    public static String gameId;
    public static String apiUrl;
    public static String environment;
    public static boolean skipStoragePermission;
    public static boolean debugMode;
    public static boolean debugLog;
    public static String bestHost;
    public static String defaultHost;
    public static String skinPath;
    public static String clientInfo = "a2.1.1";
    public static boolean disableHostCheck;
}
