/*
 * Stand-in for the GM (customer service) bridge SDK (a support service, not rebuilt). ntInit asks
 * the game for a token through its IAsynTokenRequest and keeps what the ITokenSetter is given;
 * messages are kept; the GM page, which has nothing to show here, opens only with a token and
 * closes at once, telling its close listener.
 */
package com.netease.unisdk.gmbridge;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnisdkNtGmBridge {
    private static final String TAG = "UnisdkNtGmBridge";

    public interface IAsynTokenRequest {
        void getToken(ITokenSetter setter);
    }

    public interface ITokenSetter {
        void setToken(String token);
    }

    public interface ICloseListener {
        void onClose();
    }

    private final List<String> messages = new ArrayList<String>();
    private String uid;
    private String token;
    private boolean showFloatWindow;
    private ICloseListener closeListener;

    public void setCloseListener(ICloseListener listener) {
        closeListener = listener;
    }

    public void ntInit(Activity activity, String uid, IAsynTokenRequest request) {
        this.uid = uid;
        token = null;
        Log.i(TAG, "init uid=" + uid + " float window=" + showFloatWindow);
        request.getToken(new ITokenSetter() {
            @Override
            public void setToken(String value) {
                token = value;
            }
        });
    }

    public void ntReceiveMessage(String msg) {
        messages.add(msg);
        Log.i(TAG, "message " + messages.size() + ": " + msg);
    }

    public void ntOpenGMPage(String refer) {
        if (token == null || token.isEmpty()) {
            Log.w(TAG, "GM page not opened: no token for uid " + uid);
            return;
        }
        Log.i(TAG, "GM page opened from " + refer + " for uid " + uid + ", " + messages.size() + " messages");
        messages.clear();
        if (closeListener != null) closeListener.onClose();
    }

    public void setShowFloatWindowWhenInit(boolean show) {
        showFloatWindow = show;
    }
}
