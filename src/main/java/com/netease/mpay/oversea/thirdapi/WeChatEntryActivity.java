/*
 * Gives the WeChat reply's extras to the Receiver a waiting sign-in left in the static field, then
 * closes.
 */
package com.netease.mpay.oversea.thirdapi;

import android.app.Activity;
import android.os.Bundle;

/**
 * Entry screen the WeChat app returns to after a sign-in or share: it hands the answer to the
 * WeChat sign-in waiting in this process and closes.
 */
public class WeChatEntryActivity extends Activity {
    public interface Receiver {
        void onResp(Bundle resp);
    }

    public static Receiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken and cleared first, so a receiver hears at most one reply; with no extras it is
        // still dropped.
        Receiver r = receiver;
        receiver = null;
        if (r != null && getIntent().getExtras() != null) {
            r.onResp(getIntent().getExtras());
        }
        finish();
    }
}
