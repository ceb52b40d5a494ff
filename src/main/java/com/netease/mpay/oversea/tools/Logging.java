/*
 * Wraps android.util.Log under the tag "mpay": log writes at debug level only when
 * GlobalConfig.debugLog is set, and logStackTrace writes at warning level every time.
 */
package com.netease.mpay.oversea.tools;

import android.util.Log;

import com.netease.mpay.oversea.common.GlobalConfig;

/**
 * The SDK's log: debug lines only while debug logging is on (enableDebugMode), stack traces always.
 */
public class Logging {
    private static final String TAG = "mpay";

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        if (GlobalConfig.debugLog) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void logStackTrace(Throwable throwable) {
        Log.w(TAG, Log.getStackTraceString(throwable));
    }
}
