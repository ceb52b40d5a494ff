/*
 * Stand-in for the DMM online-game SDK (a sign-in service, not rebuilt): initializeSDK checks
 * that every credential is given, as the real one does, and logs that it is ready.
 */
package com.dmm.android.sdk.olgid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dmm.android.sdk.olgid.error.DmmOlgIdInitializeException;

public class DmmOlgId {
    public static void initializeSDK(Context context, String appId, String appSecret, String storeId,
                                     String secret, String key, Object listener, Object option, Object extra)
            throws DmmOlgIdInitializeException {
        for (String value : new String[]{appId, appSecret, storeId, secret, key}) {
            if (TextUtils.isEmpty(value)) {
                throw new DmmOlgIdInitializeException("missing DMM credential");
            }
        }
        Log.i("DmmOlgId", "initialised for app " + appId);
    }
}
