/*
 * Stand-in base for the third-party sign-in services (not rebuilt): each provider signs in, with no
 * UI, the one account this device holds with that provider ("provider:device-id"), and hands it
 * on as both tokens. failNext makes the next sign-in of any provider end with that result instead.
 */
package com.netease.mpay.oversea.thirdapi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.oversea.task.handlers.BaseLoginHandler;

import java.util.UUID;

public abstract class ProviderStandIn extends ThirdApi {
    public static AuthResult failNext;
    private final String provider;

    protected ProviderStandIn(String provider) {
        this.provider = provider;
    }

    protected String account(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("provider_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("device", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device", id).apply();
        }
        return provider + ":" + id;
    }

    protected boolean failed(ThirdApiListener listener) {
        AuthResult fail = failNext;
        failNext = null;
        if (fail != null) {
            listener.onFailure(fail);
        }
        return fail != null;
    }

    @Override
    public void login(Activity activity, BaseLoginHandler handler, boolean update, ThirdApiListener listener) {
        if (failed(listener)) {
            return;
        }
        String account = account(activity);
        listener.onSuccess(account, account);
    }
}
