package com.netease.mpay.oversea.tools;

import android.util.Log;

public class Logging {
    private static final String TAG = "mpay";

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logStackTrace(Throwable throwable) {
        Log.w(TAG, Log.getStackTraceString(throwable));
    }
}
