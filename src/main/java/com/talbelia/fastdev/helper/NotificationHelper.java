/*
 * Builds and posts Android notifications through a lazily created singleton. init runs first: it
 * stores the context, registers two channels on API 26 and later, and creates a main-thread
 * handler. setNotifycationIcon and setDefaultPendingIntent supply the icons and tap intent that
 * later posts use. sendNotificationInList queues recent messages and restarts a one-second timer,
 * so a burst of calls ends in a single post with id 0 once calls stop. That post runs on the main
 * thread through the handler and shows an inbox list when more than one message is queued.
 */
package com.talbelia.fastdev.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Create Notification
 */
public class NotificationHelper {
    private static final String NOTIFYMESSAGE_CHANNEL_NAME = "Messages";
    private static final String NOTIFYCALL_CHANNEL_NAME = "Notifys";
    public static final String NOTIFYMESSAGE_CHANNEL_ID = "MESSAGE_CHANNEL";
    public static final String NOTIFYCALL_CHANNEL_ID = "NOTIFY_CHANNEL";
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_MESSAGE = 0;
    /**
     * Counts messages queued since the last clearNotification; it is not capped like the list, so
     * the summary can read "7 new messages" while only five lines show.
     */
    public static int mCount = 0;
    /**
     * Holds at most five pending messages, oldest first, and is read and written under the
     * instance lock.
     */
    private List<NotificationContent> mNotificationContentList = new ArrayList<>();
    private Context mContxt = null;
    private String mPackageName = null;
    private TimerTask mTimerTask = null;
    private Timer mTimer = null;
    private Handler mUiHandler;
    private int smallIcon;
    private int largeIcon;
    private PendingIntent defaultPendingIntent;

    /**
     * The JVM creates INSTANCE when getInstance first touches this holder class, and class
     * initialization is thread-safe, so no explicit locking is needed.
     */
    private static class NotificationHelperHolder {
        private static final NotificationHelper INSTANCE = new NotificationHelper();
    }

    public static NotificationHelper getInstance() {
        return NotificationHelperHolder.INSTANCE;
    }

    /**
     * Sending and setDefaultPendingIntent read mContxt, so this runs before them.
     */
    public void init(Context context) {
        mContxt = context;
        mPackageName = mContxt.getPackageName();
        createNotificationChannels();
        // Bound to the main looper so the timer thread can hand notifyMessages over to the UI
        // thread.
        mUiHandler = new Handler(context.getMainLooper());
    }

    public NotificationHelper() {

    }


    public NotificationHelper setNotifycationIcon(int smallIcon, int largeIcon) {
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
        return this;
    }

    /**
     * Uses request code 0 and FLAG_IMMUTABLE with an empty extras bundle; it needs mContxt, so
     * init comes first.
     */
    public NotificationHelper setDefaultPendingIntent(Class<?> pendingActivity) {
        Intent intent = new Intent(mContxt, pendingActivity);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        defaultPendingIntent = PendingIntent.getActivity(mContxt, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        return this;
    }


    private void createNotificationChannel(String channelId, String channelName, int important) {
        // Notification channels exist only from API 26, so on older versions nothing is created.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel nchannel = new NotificationChannel(channelId, channelName, important);
            nchannel.enableLights(true);
            nchannel.enableVibration(true);
            nchannel.setLightColor(Color.GREEN);
            nchannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager notificationManager = (NotificationManager) mContxt.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(nchannel);
        }
    }

    private void createNotificationChannels() {
        createNotificationChannel(NOTIFYMESSAGE_CHANNEL_ID, NOTIFYMESSAGE_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        createNotificationChannel(NOTIFYCALL_CHANNEL_ID, NOTIFYCALL_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * Null fields of n are left unset on the builder. When no style is given but content exists, a
     * BigTextStyle is written back into n itself so long text can expand. Priority and defaults
     * apply below API 26; from 26 on, the channel's importance decides.
     */
    public void sendNotification(String channelId, int notifyId, PendingIntent contentIntent, NotificationContent n) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContxt, channelId);
        if (n.title != null) {
            builder.setContentTitle(n.title);//设置通知栏标题
        }

        if (n.content != null) {
            builder.setContentText(n.content);//设置通知栏消息
        }

        if (!TextUtils.isEmpty(n.subContent)) {
            builder.setSubText(n.subContent);
        }

        builder.setSmallIcon(smallIcon);
        builder.setContentIntent(contentIntent);
        builder.setLargeIcon(BitmapFactory.decodeResource(mContxt.getResources(), largeIcon));
        if (n.v != null) {
            builder.setCustomContentView(n.v);
        }

        if (n.style == null && n.content != null) {
            n.style = new NotificationCompat.BigTextStyle().bigText(n.content);
        }

        builder.setStyle(n.style);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setPriority(Notification.PRIORITY_MAX);
        NotificationManager notificationManager = (NotificationManager) mContxt.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notifyId, builder.build());
    }

    public synchronized void clearNotification() {
        NotificationManager notificationManager = (NotificationManager) mContxt.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationContentList.clear();
        // Id 0 is the id notifyMessages posts under, so this removes the grouped message
        // notification.
        notificationManager.cancel(0);
        mCount = 0;
        mNotificationContentList.clear();
    }

    /**
     * Throws unless setDefaultPendingIntent was called; the title/content overload and the queued
     * message path both come through here.
     */
    private PendingIntent getDefaultIntent() {
        if (defaultPendingIntent == null) {
            throw new RuntimeException("defaultPendingIntent can not null");
        }

        return defaultPendingIntent;
    }

    public void sendNotification(String channelid, int notifyId, String title, String content) {
        NotificationContent n = new NotificationContent();
        n.title = title;
        n.content = content;
        sendNotification(channelid, notifyId, getDefaultIntent(), n);
    }

    private synchronized void notifyMessages() {
        if (mNotificationContentList.size() == 0) {
            return;
        }

        // The newest entry supplies the headline: with queue [A, B] the title is "New Message from
        // B".
        NotificationContent notify = mNotificationContentList.get(mNotificationContentList.size() - 1);
        String title = "New Message from " + notify.title;
        // With two or more entries each one becomes an inbox line "title : content"; a single
        // entry goes out as plain text with the default BigTextStyle.
        if (mNotificationContentList.size() > 1) {
            //多条
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            Iterator<NotificationContent> iterator = mNotificationContentList.iterator();
            while (iterator.hasNext()) {
                NotificationContent n = iterator.next();
                inboxStyle.addLine(n.title + " : " + n.content);
            }

            inboxStyle.setBigContentTitle(title);
            inboxStyle.setSummaryText(mCount + " new messages");
            notify.style = inboxStyle;
            sendNotification(NOTIFYMESSAGE_CHANNEL_ID, 0, getDefaultIntent(), notify);
        } else {
            sendNotification(NOTIFYMESSAGE_CHANNEL_ID, 0, title, notify.content);
        }
    }

    public synchronized void sendNotificationInList(String title, String message) {
        NotificationContent notify = new NotificationContent();
        notify.title = title;
        notify.content = message;
        // Drops the oldest entry once five are held, so the list never grows past five.
        if (mNotificationContentList.size() >= 5) {
            mNotificationContentList.remove(0);
        }
        mNotificationContentList.add(notify);
        mCount++;
        // Cancelling the previous timer debounces the calls: calls at 0, 600 and 900 ms give one
        // post at about 1900 ms.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        final Timer timer = new Timer();
        mTimer = timer;
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mUiHandler.post(mNotifyRunnable);
                // Stops this timer's thread after its single run.
                timer.cancel();
            }
        };

        mTimer.schedule(mTimerTask, 1000);
    }


    /**
     * Runs on the main thread; notifyMessages takes the instance lock, so it never reads the list
     * while sendNotificationInList is changing it.
     */
    private Runnable mNotifyRunnable = new Runnable() {
        @Override
        public void run() {
            notifyMessages();
        }
    };


    /**
     * Mutable holder passed to sendNotification, which may store a default style into it.
     */
    public static class NotificationContent {
        public String title = null;//标题栏
        public String content = null;//通知栏显示
        public String subContent = null;//子标题
        public RemoteViews v = null;//自定义布局
        public NotificationCompat.Style style = null;
    }
}
