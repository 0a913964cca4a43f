/*
 * Stand-in for the chat helpers' new-message notifier: from its first use on, each message that
 * comes in for a chat that is not on screen adds to one system notification ("N条新消息");
 * reset() takes it away once the conversation list has been seen.
 */
package com.tencent.qcloud.timchat.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.torbeto.dianniu.logical.DnApplication;

import java.util.List;

public class PushUtil implements TIMMessageListener {
    private static final int NOTIFICATION_ID = 0x1a0;
    private static final String CHANNEL = "im_messages";
    private static PushUtil instance;
    private int pushNum;

    private PushUtil() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public static synchronized PushUtil getInstance() {
        if (instance == null) {
            instance = new PushUtil();
        }
        return instance;
    }

    @Override
    public void onNewMessages(List<TIMMessage> messages) {
        TIMMessage last = null;
        for (TIMMessage m : messages) {
            if (!m.isSelf() && !ChatActivity.isShowing(m.getConversation().getPeer())) {
                pushNum++;
                last = m;
            }
        }
        if (last == null) {
            return;
        }
        Context context = DnApplication.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(pushNum + "条新消息")
                .setContentText(MessageFactory.getMessage(last).getSummary())
                .setNumber(pushNum)
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /** clears the count and the notification */
    public void reset() {
        pushNum = 0;
        NotificationManager manager = (NotificationManager) DnApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }
}
