/*
 * A sample game activity driven by StartSdkExampleTest, which calls login, play and logout in that
 * order and polls the fields. The one api is built in onCreate, and login stores the signed-in
 * user through its callback. play needs that user for syncRoleInfo, so it must follow a successful
 * login. paymentCode stays null until the payment callback runs.
 */
package com.netease.mpay.oversea.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.netease.mpay.oversea.MpayConfig;
import com.netease.mpay.oversea.MpayLoginCallback;
import com.netease.mpay.oversea.MpayOverseaApi;
import com.netease.mpay.oversea.PaymentRequest;
import com.netease.mpay.oversea.User;

import java.util.HashMap;

/**
 * A game's activity using the SDK: it creates MpayOverseaApi, logs in as a guest, pays, syncs its
 * role, mails the support and logs out.
 */
public class ExampleGameActivity extends Activity {
    static final String TAG = "ExampleGame";
    MpayOverseaApi api;
    User user;
    Integer paymentCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The api only exists after onCreate, so login, play and logout need a created activity.
        api = new MpayOverseaApi(this, "example", "example", "example-key", MpayConfig.GameLanguage.EN);
        Log.i(TAG, "created MpayOverseaApi");
    }

    void login() throws Exception {
        Log.i(TAG, "channelLogin(guest)");
        api.channelLogin(1, new MpayLoginCallback() {
            @Override
            public void onFailure(int code, String reason) {
                Log.i(TAG, "login failed: " + code + " " + reason);
            }

            @Override
            public void onDialogFinish(User user) {
            }

            @Override
            public void onLoginSuccess(User user) {
                // The test polls this field to learn that the login finished.
                ExampleGameActivity.this.user = user;
                Log.i(TAG, "logged in: uid " + user.uid + ", channel " + user.loginType);
            }

            @Override
            public void onUserLogout() {
                Log.i(TAG, "logged out");
            }
        });
    }

    void play() throws Exception {
        PaymentRequest order = new PaymentRequest();
        order.orderId = "order-1";
        order.productId = "gem_10";
        order.productName = "10 gems";
        order.price = "1.99";
        order.currency = "USD";
        Log.i(TAG, "pay " + order.productId);
        api.pay(order, code -> {
            // An Integer rather than an int, so that null can mean no answer yet.
            paymentCode = code;
            Log.i(TAG, "payment finished: " + code);
        });
        HashMap<String, String> role = new HashMap<>();
        role.put("roleId", "r1");
        role.put("level", "12");
        // user is set only by onLoginSuccess, so this line needs a finished login.
        api.syncRoleInfo(user.uid, role);
        Log.i(TAG, "uploadEmail: " + api.uploadEmail("Hello", "The shop works.").code);
    }

    void logout() {
        api.logout();
        Log.i(TAG, "logout; last login type " + api.getLastLoginType());
    }
}
