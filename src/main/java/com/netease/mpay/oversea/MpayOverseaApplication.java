/*
 * Initializes the DmmOlgId SDK when the process starts, but only if NetworkUtils reports it
 * enabled for the context, passing identifiers read through NetworkUtils and null for the last
 * three arguments. An initialization exception is logged and swallowed so startup continues. The
 * public static onCreate(Context) does the work, so a host app can call it without using this
 * Application subclass.
 */
package com.netease.mpay.oversea;

import android.app.Application;
import android.content.Context;

import com.dmm.android.sdk.olgid.DmmOlgId;
import com.dmm.android.sdk.olgid.error.DmmOlgIdInitializeException;
import com.netease.mpay.oversea.config.NetworkUtils;
import com.netease.mpay.oversea.tools.Logging;

public class MpayOverseaApplication extends Application {
    public static void onCreate(Context context) {
        if (!NetworkUtils.isDmmEnabled(context)) return;

        try {
            DmmOlgId.initializeSDK(context,
                    NetworkUtils.getOlgAppId(context),
                    NetworkUtils.getOlgAppSecret(context),
                    NetworkUtils.getOlgStoreId(context),
                    NetworkUtils.getOlgSecret(context),
                    NetworkUtils.getOlgKey(context),
                    null,
                    null,
                    null
            );
        } catch (DmmOlgIdInitializeException e) {
            Logging.logStackTrace(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        onCreate(this);
    }
}
