/*
 * Receives push SDK events. Notification messages are logged and then handed to the base
 * receiver's default handling. A newly issued device registration id is only logged and is not
 * stored or forwarded.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.util.Log;

import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushClientReceiver;

import java.util.Random;

/**
 * 推送回调类，接收推送sdk事件通知
 */
public class MyPushClientReceiver extends PushClientReceiver {
    public static final String TAG = "NGPush_" + MyPushClientReceiver.class.getSimpleName();
    private static final Random random = new Random(System.currentTimeMillis());

    public MyPushClientReceiver() {
        super();
    }


    /**
     * 推送通知回调，记录日志后交由super函数处理。
     *
     * @param context:       上下文context
     * @param notifyMessage: 推送消息
     */
    @Override
    public void onReceiveNotifyMessage(Context context, NotifyMessage notifyMessage) {
        Log.i(TAG, "onReceiveNotifyMessage");
        Log.d(TAG, "notifyMessage=" + notifyMessage);

        // Keeping the super call lets the base PushClientReceiver handle the message as it does by
        // default; this override only adds logging.
        super.onReceiveNotifyMessage(context, notifyMessage);

    }

    @Override
    public void onGetNewDevId(Context context, String regid) {
        Log.d(TAG, "onGetNewDevId");
        Log.d(TAG, "regid:" + regid);
    }

}
