/*
 * Hosts one login handler per launch. launchLogin puts the launch code in the intent and also uses
 * it as the request code; onCreate2 picks the handler for that code, and every lifecycle callback
 * of the host is forwarded to it. A missing transmission bundle or an unknown code finishes the
 * activity at once. Every forward is guarded, so an activity that finished early forwards nothing.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.netease.mpay.oversea.MpayActivityStub;
import com.netease.mpay.oversea.MpaySdkManager;

/**
 * The login screen: builds the handler of the launch code from the "data" bundle and forwards
 * the host activity's lifecycle to it.
 */
public class MpayActivity extends MpayActivityStub.ActivityDelegate {
    /**
     * Null when onCreate2 found no data or no handler for the code.
     */
    private AbstractHandler handler;

    public static void launchLogin(Activity activity, int code, Intent intent) {
        // The code goes into the extras, where onCreate2 reads it, and also serves as the request
        // code.
        startForResult(activity, MpayActivity.class, intent.putExtra("code", code), code);
    }

    /**
     * Maps launch codes to handlers; code 1 is the one GuestLoginHandler.startLogin sends. Code 11
     * picks the Play Games handler when the SDK enables it and the Google handler otherwise. Codes
     * not listed give null.
     */
    private AbstractHandler createHandler(int code, TransmissionData.LoginData data) {
        switch (code) {
            case 1: return new GuestLoginHandler(activity, data);
            case 10: return new FacebookHandler(activity, data);
            case 11: return MpaySdkManager.getInstance().isGoogleGamesEnabled() ? new GooglePlayGamesHandler(activity, data) : new GoogleHandler(activity, data);
            case 13: return new TwitterLoginHandler(activity, data);
            case 14: return new DmmHandler(activity, data);
            // Code 15 needs a FragmentActivity host and WebData as its launch data; anything else
            // fails these casts with a ClassCastException.
            case 15: return new WebLoginHandler((FragmentActivity) activity, (TransmissionData.WebData) data);
            case 18: return new SteamLoginHandler(activity, data);
            case 19: return new AmazonLoginHandler(activity, data);
            case 21: return new LineHandler(activity, data);
            case 22: return new LineGameHandler(activity, data);
            case 25: return new PsnHandler(activity, data);
            case 29: return new NintendoHandler(activity, data);
            case 30: return new WeChatLoginHandler(activity, data);
            default: return null;
        }
    }

    @Override
    public void onCreate2(Bundle savedInstanceState) {
        TransmissionData.LoginData data = TransmissionData.from(activity.getIntent());
        // The code defaults to 0, which no case matches, so an intent without a code closes the
        // screen.
        handler = data == null ? null : createHandler(activity.getIntent().getIntExtra("code", 0), data);
        if (handler == null) {
            activity.finish();
            return;
        }
        handler.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        if (handler != null) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed2() {
        if (handler != null) {
            handler.onBackPressed();
        }
    }

    @Override
    public void onStart2() {
        if (handler != null) {
            handler.onStart();
        }
    }

    @Override
    public void onRestart2() {
        if (handler != null) {
            handler.onRestart();
        }
    }

    @Override
    public void onResume2() {
        if (handler != null) {
            handler.onResume();
        }
    }

    @Override
    public void onPause2() {
        if (handler != null) {
            handler.onPause();
        }
    }

    @Override
    public void onStop2() {
        if (handler != null) {
            handler.onStop();
        }
    }

    @Override
    public void onDestroy2() {
        if (handler != null) {
            handler.onDestroy();
        }
        super.onDestroy2();
    }
}
