/*
 * Names the bridge script asset that WebViewEx reads and injects, and tells whether the app ships
 * it.
 */
package com.netease.mpay.oversea.web;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * The JS bridge that WebViewEx injects into the SDK's pages, from the script in the app's assets.
 */
public class InjectedBridgeApi {
    public static final String SCRIPT = "netease_mpay_oversea__bridge.js";

    /**
     * Whether the app ships the bridge script.
     */
    public static boolean available(Context context) {
        // Opening the asset is the test; the stream closes at once, and any IOException, not only
        // a missing file, gives false.
        try (InputStream in = context.getAssets().open(SCRIPT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
