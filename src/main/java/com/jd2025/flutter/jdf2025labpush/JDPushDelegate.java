/*
 * Posts a push message as a system notification. Tapping it sends the raw message back as a
 * broadcast to JDPushReceiver, with action MixPushMessageReceiver.ACTION_CLICK and the message in
 * the msg extra.
 */
package com.jd2025.flutter.jdf2025labpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jd.push.lib.MixPushMessageReceiver;

/**
 * 推送消息以通知展示，点击通知时消息交回 JDPushReceiver.onClickMessage
 */
public class JDPushDelegate {
    static final String CHANNEL_ID = "jd_push";

    public static void showNotification(Context context, String flowId, String title, String payload, String msg) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notification needs a channel; creating one whose id already exists
            // leaves that channel in place, so this can run on every call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "push", NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent click = new Intent(MixPushMessageReceiver.ACTION_CLICK).setClass(context, JDPushReceiver.class).putExtra("msg", msg);
        // One id serves as both request code and notification id, so messages with the same flowId
        // replace each other's notification, and FLAG_UPDATE_CURRENT refreshes the msg extra;
        // without a flowId the hash of msg is used.
        int id = flowId == null ? msg.hashCode() : flowId.hashCode();
        PendingIntent pending = PendingIntent.getBroadcast(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(payload)
                .setAutoCancel(true)
                .setContentIntent(pending);
        manager.notify(id, builder.build());
    }
}
