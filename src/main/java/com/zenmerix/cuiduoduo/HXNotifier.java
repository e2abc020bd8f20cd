package com.zenmerix.cuiduoduo;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMMessage;
import com.zenmerix.cuiduoduo.bean.RyConfiguration;
import com.zenmerix.cuiduoduo.common.util.StringUtil;
import com.zenmerix.cuiduoduo.database.SessionSetDao_;
import com.zenmerix.cuiduoduo.module.UserInfo;

import java.sql.SQLException;
import java.util.List;

/**
 * Announces new chat messages by the user's message settings (SettingActivity): nothing at all
 * without USER_MESSAGE_RECEIVE or from a blocked conversation; system messages, latest news and
 * favourite tips each under their own switch (USER_MESSAGE_SYS, _NEWS, _COLLECT), every other chat
 * message under USER_MESSAGE_CHAT. An announced message is posted as a notification while the app
 * is in the background, and rings (USER_MESSAGE_SOUND) and vibrates (USER_MESSAGE_VIBRATE).
 */
public class HXNotifier {

    private static final int NOTIFY_ID = 341;
    private static final String CHANNEL_ID = "chat_messages";
    /**
     * Messages that arrive together ring and vibrate once.
     */
    private static final long QUIET_MILLIS = 1000;

    private final AppApplication application;
    private long lastNotifyTime;
    private Ringtone ringtone;

    HXNotifier(AppApplication application) {
        this.application = application;
    }

    public synchronized void onNewMsg(EMMessage message) {
        if (!isOn(Constant.USER_MESSAGE_RECEIVE) || !isOn(switchOf(message)) || isBlocked(message)) {
            return;
        }
        if (!isAppInForeground()) {
            sendNotification(message);
        }
        viberateAndPlayTone(message);
    }

    /**
     * Rings and vibrates as the settings allow; message may be null (e.g. a friend invitation).
     */
    public synchronized void viberateAndPlayTone(EMMessage message) {
        if (!isOn(Constant.USER_MESSAGE_RECEIVE)) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastNotifyTime < QUIET_MILLIS) {
            return;
        }
        lastNotifyTime = now;

        AudioManager audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            return;
        }
        if (isOn(Constant.USER_MESSAGE_VIBRATE)) {
            Vibrator vibrator = (Vibrator) application.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
            }
        }
        if (isOn(Constant.USER_MESSAGE_SOUND)) {
            if (ringtone == null) {
                ringtone = RingtoneManager.getRingtone(application,
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
            if (ringtone != null && !ringtone.isPlaying()) {
                ringtone.play();
            }
        }
    }

    /**
     * The setting that governs a message, by its sender.
     */
    private String switchOf(EMMessage message) {
        String from = message != null ? message.getFrom() : null;
        if ("admin_system_msg".equals(from)) {
            return Constant.USER_MESSAGE_SYS;
        } else if ("admin_latest_news".equals(from)) {
            return Constant.USER_MESSAGE_NEWS;
        } else if ("admin_collect_tip".equals(from)) {
            return Constant.USER_MESSAGE_COLLECT;
        } else if ("admin_my_buy".equals(from)) {
            return Constant.USER_MESSAGE_RECEIVE;
        }
        return Constant.USER_MESSAGE_CHAT;
    }

    /**
     * Whether the user blocked (屏蔽消息) the message's conversation: its sender's, or, for a group
     * message, its recipient's, the group.
     */
    private boolean isBlocked(EMMessage message) {
        try {
            List<String> blocks = SessionSetDao_.getInstance_(application).getBlockSet();
            return message != null && (blocks.contains(message.getFrom()) || blocks.contains(message.getTo()));
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * The logged-in user's setting; before anyone is logged in, every switch counts as on, as its
     * default is.
     */
    private boolean isOn(String key) {
        try {
            return application.getConfiguration().getBoolean(key);
        } catch (RyConfiguration.UserNotInitException e) {
            return true;
        }
    }

    private boolean isAppInForeground() {
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(application.getPackageName())) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * One notification for the latest message; tapping it opens the app.
     */
    private void sendNotification(EMMessage message) {
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        UserInfo user = message != null && message.getFrom() != null
                ? application.getContactList().get(message.getFrom()) : null;
        String text = user != null ? StringUtil.getNickName(user) + "发来一条消息" : "你有新的消息";
        CharSequence title = application.getApplicationInfo().loadLabel(application.getPackageManager());

        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        PendingIntent pendingIntent = intent == null ? null : PendingIntent.getActivity(application, NOTIFY_ID,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(application, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
        manager.notify(NOTIFY_ID, notification);
    }
}
