/*
 * Stand-in for the push SDK's broadcast receiver (push service, not rebuilt). A broadcast with the
 * extra "devid" is a new device id: PushManager keeps it and onGetNewDevId hears of it. Any other
 * broadcast is a message ("title", "msg"), which onReceiveNotifyMessage shows as a notification.
 */
package com.netease.pushclient;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.netease.push.utils.NotifyMessage;

public class PushClientReceiver extends BroadcastReceiver {
    private static final String CHANNEL = "push";

    @Override
    public void onReceive(Context context, Intent intent) {
        String devId = intent.getStringExtra("devid");
        if (devId != null) {
            PushManager.setDevId(devId);
            onGetNewDevId(context, devId);
        } else {
            onReceiveNotifyMessage(context, new NotifyMessage(intent.getStringExtra("title"), intent.getStringExtra("msg")));
        }
    }

    public void onReceiveNotifyMessage(Context context, NotifyMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(message.title).setContentText(message.msg);
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }

    public void onGetNewDevId(Context context, String devId) {
    }
}
