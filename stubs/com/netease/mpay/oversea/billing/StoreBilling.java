/*
 * Stand-in for the app store's billing service (not rebuilt): a purchase of the pay info the SDK's
 * server made answers "not paid", unless a test's own call to setPaid(true) lets the player pay.
 * The answer comes on the main thread, as a store's does.
 */
package com.netease.mpay.oversea.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class StoreBilling {
    public interface Listener {
        void onResult(boolean paid, String payInfo);
    }

    private static boolean paid;

    public static void setPaid(boolean value) {
        paid = value;
    }

    public static void purchase(Activity activity, final String payInfo, final Listener listener) {
        final boolean result = paid;
        Log.i("StoreBilling", (result ? "paid: " : "not paid: ") + payInfo);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result, payInfo);
            }
        });
    }
}
