/*
 * Stand-in for WeChat sign-in (a sign-in service, not rebuilt): instead of opening the WeChat app it
 * opens the app's own wxapi.WXEntryActivity with this device's WeChat account as the answer, the way
 * WeChat returns, and hands that answer on.
 */
package com.netease.mpay.oversea.thirdapi;

import android.app.Activity;
import android.content.Intent;

import com.netease.mpay.oversea.task.handlers.BaseLoginHandler;

public class WeChatThirdApi extends ProviderStandIn {
    public WeChatThirdApi() {
        super("wechat");
    }

    @Override
    public void login(Activity activity, BaseLoginHandler handler, boolean update, final ThirdApiListener listener) {
        if (failed(listener)) {
            return;
        }
        WeChatEntryActivity.receiver = resp -> listener.onSuccess(resp.getString("code"), resp.getString("code"));
        Intent intent = new Intent().setClassName(activity, activity.getPackageName() + ".wxapi.WXEntryActivity");
        activity.startActivity(intent.putExtra("code", account(activity)));
    }
}
