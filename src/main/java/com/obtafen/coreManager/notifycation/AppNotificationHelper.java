/*
 * Posts and cancels app notifications through one process-wide instance. That instance must be set
 * up with init (context, channels, main-thread Handler) and then with the icon and intent setters
 * before any send call. The sendNotification overloads and the inbox flush all funnel into one
 * builder method that turns a NotificationContent into a NotificationCompat notification on a
 * given channel and id. Inbox messages are queued in a capped list and debounced by a Timer, whose
 * task hops to the main thread and posts one merged notification under the fixed id TYPE_MESSAGE.
 * Taps and dismissals of showNotification's notifications reach NotificationBroadcast, which calls
 * back into messageClick and the tracked id list.
 */
package com.obtafen.coreManager.notifycation;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.talbelia.fastdev.ContextHolder;
import com.talbelia.fastdev.utils.AppInfoUtil;
import com.talbelia.fastdev.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AppNotificationHelper {
    public static final String NOTIFYCALL_CHANNEL_ID = "NOTIFY_CHANNEL";
    public static final String NOTIFYMESSAGE_CHANNEL_ID = "MESSAGE_CHANNEL";

    private static final String NOTIFYMESSAGE_CHANNEL_NAME = "Messages";
    private static final String NOTIFYCALL_CHANNEL_NAME = "Notifys";

    public static final int TYPE_OTHER = 0;
    public static final int TYPE_MESSAGE = 0;

    /**
     * Counts every inbox message since the last clearNotification, not just those kept in the
     * list; after seven calls the list holds five lines but the summary reads "7 new messages".
     */
    public static int mCount = 0;

    /**
     * Pending inbox messages, oldest first, capped at five by sendNotificationInboxStyle and read
     * under the instance lock.
     */
    private List<NotificationContent> mNotificationContentList = new ArrayList<>();
    private Context mContxt = null;
    private String mPackageName = null;
    private PendingIntent defaultPendingIntent;
    private int smallIcon;
    private int largeIcon;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization makes that happen once across threads.
     */
    private static class NotificationHelperHolder {
        private static final AppNotificationHelper INSTANCE = new AppNotificationHelper();
    }

    private Intent mainIntent;
    private Intent detailIntent;


    public static AppNotificationHelper getInstance() {
        return NotificationHelperHolder.INSTANCE;
    }


    private TimerTask mTimerTask = null;
    private Timer mTimer = null;
    private Handler mUiHandler;

    /**
     * Must run before any call that uses mContxt or mUiHandler; the Handler is bound to the main
     * looper so timer callbacks can be moved onto the UI thread.
     */
    public AppNotificationHelper init(Context context) {
        mContxt = context;
        mPackageName = context.getPackageName();
        createNotificationChannels();
        mUiHandler = new Handler(context.getMainLooper());
        return this;
    }

    public AppNotificationHelper setNotifycationIcon(int smallIcon, int largeIcon) {
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
        return this;
    }

    /**
     * Needs init first because the Intent is built from mContxt; the sendNotification overloads
     * that take no PendingIntent fail through getDefaultIntent until this has been called.
     */
    public AppNotificationHelper setDefaultPendingIntent(Class<?> pendingActivity) {
        Intent intent = new Intent(mContxt, pendingActivity);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        // Request code 0 with only the immutable flag, so a later call for another activity yields
        // the same PendingIntent unless the intent differs.
        defaultPendingIntent = PendingIntent.getActivity(mContxt, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        return this;
    }

    public AppNotificationHelper setMainIntent(Class<?> mainActivity) {
        this.mainIntent = new Intent(mContxt, mainActivity);
        return this;
    }

    public AppNotificationHelper setDetailIntent(Class<?> detailActivity) {
        this.detailIntent = new Intent(mContxt, detailActivity);
        return this;
    }

    private void createNotificationChannel(String id, String name, int important) {
        // Below Android O channels do not exist, so nothing is created and the channel id given to
        // the builder has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel nchannel = new NotificationChannel(id, name, important);
            nchannel.enableLights(true);
            nchannel.enableVibration(true);
            nchannel.setLightColor(Color.GREEN);
            nchannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager notificationManager = (NotificationManager) mContxt.getSystemService(mContxt.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(nchannel);
        }
    }

    private void createNotificationChannels() {
        // The message channel gets default importance and the other channel high importance; on
        // Android O and later this, not the builder priority, decides how intrusive each one is.
        createNotificationChannel(NOTIFYMESSAGE_CHANNEL_ID, NOTIFYMESSAGE_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        createNotificationChannel(NOTIFYCALL_CHANNEL_ID, NOTIFYCALL_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * 推送一条通知
     */
    public void sendNotification(String channelId, int id, PendingIntent intent, NotificationContent n) {
        // Both convenience overloads and the inbox flush end here; the caller chooses channel, id
        // and tap intent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.mContxt,channelId);
        if (n.title != null) {
            builder.setContentTitle(n.title);
        }
        if (n.content != null) {
            builder.setContentText(n.content);
        }
        if (!TextUtils.isEmpty(n.subContent)) {
            builder.setSubText(n.subContent);
        }
        //设置通知小图标
        builder.setSmallIcon(smallIcon);
        //设置通知主体Intent
        builder.setContentIntent(intent);
        //设置通知大图标
        builder.setLargeIcon(BitmapFactory.decodeResource(mContxt.getResources(), largeIcon));
        //自定义内容布局
        if (n.customView != null) {
            builder.setCustomContentView(n.customView);
        }
        // Fills in an expandable BigTextStyle when the caller set none; this writes back into n,
        // so the same NotificationContent keeps that style if it is sent again.
        if (n.style == null && n.content != null) {
            n.style = new NotificationCompat.BigTextStyle().bigText(n.content);
        }
        /**
         * 样式，若需要展开式布局，必须要通过创建样式这一步
         */
        builder.setStyle(n.style);
        builder.setAutoCancel(true);
        /**
         * 通知默认行为：声音、震动、灯光全部启用
         */
        builder.setDefaults(~0);
        /**
         * 设置通知等级
         * PRIORITY_LOW最低 不会被吸引用户
         * PRIORITY_DEFAULT不是很重要 可以不被用户看到
         * PRIORITY_HIGH比较重要，较大可能打断用户
         * PRIORITY_MAX非常重要 一定要打断用户
         */
        builder.setPriority(Notification.PRIORITY_MAX);
        //构建通知
        NotificationManager notificationManager = (NotificationManager) mContxt.getSystemService(mContxt.NOTIFICATION_SERVICE);
        // Posting with an id that is already shown replaces that notification instead of adding
        // one.
        notificationManager.notify(id, builder.build());
    }


    /**
     * 关闭所有的通知通知?
     */
    public synchronized void clearNotification() {
        // Empties the inbox queue, resets the counter and cancels all notifications this app has
        // posted, not only the merged one.
        NotificationManager notificationManager = (NotificationManager) mContxt.getSystemService(mContxt.NOTIFICATION_SERVICE);
        mNotificationContentList.clear();
        // TYPE_MESSAGE is the id of the merged message notification.
        notificationManager.cancel(TYPE_MESSAGE);

        mCount = 0;
        this.mNotificationContentList.clear();
        notificationManager.cancelAll();
    }

    /**
     * 返回默认的点击 PendingIntent，未设置时抛出异常
     *
     * @return PendingIntent
     */
    private PendingIntent getDefaultIntent() {
        // Fails fast with a RuntimeException rather than posting a notification with no tap
        // action.
        if (defaultPendingIntent == null) {
            throw new RuntimeException("defaultPendingIntent can not null");
        }
        return defaultPendingIntent;
    }

    public void sendNotification(String channelid, int id, String title, String content) {
        NotificationContent n = new NotificationContent();
        n.title = title;
        n.content = content;
        sendNotification(channelid, id, getDefaultIntent(), n);
    }

    public void sendNotification(String title, String content) {
        NotificationContent n = new NotificationContent();
        n.title = title;
        n.content = content;
        // A fresh random id per call, seeded from nanoTime, so each call normally adds a separate
        // notification instead of replacing the previous one.
        int id=new Random(System.nanoTime()).nextInt();
        sendNotification(NOTIFYMESSAGE_CHANNEL_ID, id, getDefaultIntent(), n);
    }
    /**
     * 通知内容的封装
     */
    public static class NotificationContent {
        /**
         * Fields left null are skipped by sendNotification, except style, which is then derived
         * from content.
         */
        public String title = null;
        public String content = null;
        public String subContent = null;
        public RemoteViews customView = null;
        public NotificationCompat.Style style = null;
    }

    /**
     * 如果在一定时间段内一直多次添加通知，那么这里将不再创建通知实例，而是工作在从内容列表取出
     * 内容进行预览
     */
    private Runnable mNotifyRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs on the main thread because the timer task posts it through mUiHandler.
            notifyMessagesInboxStyle();
        }
    };

    private synchronized void notifyMessagesInboxStyle() {
        // The list can be empty if clearNotification ran between scheduling and this run; then
        // nothing is posted.
        if (this.mNotificationContentList.size() == 0) {
            return;
        }
        // The newest message supplies the title and, in the merged case, the notification object
        // itself.
        NotificationContent notify = this.mNotificationContentList.get(this.mNotificationContentList.size() - 1);
        String title = "New Message from " + notify.title;
        //多于一条消息时用 InboxStyle 合并显示
        if (this.mNotificationContentList.size() > 1) {
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            Iterator<NotificationContent> iterator = this.mNotificationContentList.iterator();

            while (iterator.hasNext()) {
                NotificationContent n = iterator.next();
                String boxcontent = n.title + " : " + n.content;
                inboxStyle.addLine(boxcontent);
            }

            inboxStyle.setBigContentTitle(title);
            inboxStyle.setSummaryText(mCount + " new messages");

            notify.style = inboxStyle;
            // The fixed id TYPE_MESSAGE makes each flush replace the previous merged notification
            // rather than stacking new ones.
            sendNotification(NOTIFYMESSAGE_CHANNEL_ID, TYPE_MESSAGE, getDefaultIntent(), notify);
        } else {
            // A single message goes out as plain title and content, so it gets the BigTextStyle
            // default.
            sendNotification(NOTIFYMESSAGE_CHANNEL_ID, TYPE_MESSAGE, title, notify.content);
        }
    }

    /**
     * 将消息加入列表，1 秒后合并为 InboxStyle 通知展示
     * @param title
     * @param message
     */
    public synchronized void sendNotificationInboxStyle(String title, String message) {
        NotificationContent notify = new NotificationContent();
        notify.title = title;
        notify.content = message;
        //最多保留 5 条
        if (this.mNotificationContentList.size() >= 5) {
            this.mNotificationContentList.remove(0);
        }

        this.mNotificationContentList.add(notify);
        ++this.mCount;
        // Debounce: cancelling the pending timer discards its scheduled flush, so messages sent
        // less than a second apart produce one notification about one second after the last of
        // them.
        if (this.mTimer != null) {
            this.mTimer.cancel();
            this.mTimer = null;
        }

        final Timer timer = new Timer();
        this.mTimer = timer;
        this.mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread, so the flush is handed to the main thread;
                // cancelling the timer afterwards ends that thread.
                mUiHandler.post(mNotifyRunnable);
                timer.cancel();
            }
        };
        this.mTimer.schedule(this.mTimerTask, 1000L);
    }


    public PendingIntent getClickPendingIntent(Context context, String msg) {
        Intent clickIntent = new Intent();
        clickIntent.setClass(context, NotificationBroadcast.class);
        clickIntent.putExtra(NotificationBroadcast.EXTRA_KEY_MSG, msg);
        clickIntent.putExtra(NotificationBroadcast.EXTRA_KEY_ACTION, NotificationBroadcast.ACTION_CLICK);

        // The request code is the current time truncated to int, and the dismiss intent uses the
        // same value plus one, so the pair made for one notification differ; FLAG_CANCEL_CURRENT
        // replaces any earlier PendingIntent matching the same code and intent.
        return PendingIntent.getBroadcast(context, (int) (System.currentTimeMillis()), clickIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
   //当通知被用户删除了 我们这里就接受了
    public PendingIntent getDismissPendingIntent(Context context, String msg) {
        Intent deleteIntent = new Intent();
        deleteIntent.setClass(context, NotificationBroadcast.class);
        deleteIntent.putExtra(NotificationBroadcast.EXTRA_KEY_MSG, msg);
        deleteIntent.putExtra(NotificationBroadcast.EXTRA_KEY_ACTION, NotificationBroadcast.ACTION_DISMISS);

        return PendingIntent.getBroadcast(context, (int) (System.currentTimeMillis() + 1), deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }


    public void showNotification(Context context, String title, String content) {
        // The id is random and not recorded in mIdList, and the click and dismiss intents carry no
        // NOTIFICATION_ID extra, so NotificationBroadcast reads -1 for it.
        int id=new Random(System.nanoTime()).nextInt();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        Notification.Builder mBuilder = new Notification.Builder(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
           // Same id as NOTIFYMESSAGE_CHANNEL_ID, so this targets the message channel created by
           // init rather than a separate one.
           String  channelId = "MESSAGE_CHANNEL";
            CharSequence channelName = "Channel human readable title";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(channel);
            mBuilder.setChannelId(channelId);
        }

        // On Android O and later the channel's sound applies, so this sound only takes effect on
        // older versions.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(smallIcon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setAutoCancel(true);
        Notification notification = mBuilder.build();
        PendingIntent clickPendingIntent = getClickPendingIntent(context, content);
        PendingIntent dismissPendingIntent = getDismissPendingIntent(context, content);
        // Tap and swipe-away intents are set on the built Notification directly; both route to
        // NotificationBroadcast with the content text as the message extra.
        notification.deleteIntent=dismissPendingIntent;
        notification.contentIntent=clickPendingIntent;
        notificationManager.notify(id, notification);
    }


    /**
     * Ids the app chooses to track: only addNotificationId adds to it, duplicates included, and
     * NotificationBroadcast removes from it on each click or dismiss.
     */
    private List<Integer> mIdList = new ArrayList<>();

    /**
     * 添加notificationId
     *
     * @param id
     */
    public void addNotificationId(int id) {
        mIdList.add(id);
    }

    /**
     * 移除一个notification
     *
     * @param id
     */
    public void removeNotificationId(int id) {
        // Removes only the first matching entry; get(i) is unboxed for a value comparison, and
        // remove(i) with an int removes by index, not by value.
        for (int i = 0; i < mIdList.size(); ++i) {
            if (id == mIdList.get(i)) {
                mIdList.remove(i);
                break;
            }
        }
    }

    /**
     * 移除全部notification
     */
    public void removeAllNotificationId() {
        mIdList.clear();
    }


    /**
     * 删除全部的 Notification
     */
    public void clearAllNotification() {
        // Uses the context field from ContextHolder, not mContxt, so it works without init; it
        // cancels every notification the app has posted and leaves mIdList untouched.
        try {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 把当前的所有的notification 都删除了，我们这里分着每个进行删除，直接删除所有的也行。
     */
    public void removeActiveNotification() {
        if (mIdList.isEmpty()) {
            return;
        }
        try {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
            // Cancels each tracked id but keeps the list, so removeAllNotificationId must be
            // called separately to forget them.
            for (int i = 0; i < mIdList.size(); ++i) {
                notificationManager.cancel(mIdList.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void removeNotificationById(int id) {
        try {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
            notificationManager.cancel(id);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Instance field initializers run in order during construction, so ContextHolder must already
     * hold a context when getInstance is first called.
     */
    private Context context = ContextHolder.getContext();

    public void messageClick(Context context) {
        //进程活着就依次启动主页和详情页，
        //如果是kill了的话就需要从luncher进行一个启动。
        boolean activeFlag = SystemUtils.isAppAlive(context, AppInfoUtil.getPackageName(context));
        // When alive, main and detail start as one back stack with detail on top, so Back returns
        // to the main screen; setMainIntent and setDetailIntent must have been called, and
        // NEW_TASK is needed because the receiver's context is not an activity.
        if (activeFlag == true) {
            System.out.println("the app process is alive");
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle args = new Bundle();
            //告诉详情页 要去MessageListActivity
            args.putString(NotificationBroadcast.LaunchAction, NotificationBroadcast.LaunchIntent_MessageListActivity_Action);
            // The extra is written onto the shared detailIntent, so it stays there for later
            // launches, with only this key's value replaced each time.
            detailIntent.putExtra(NotificationBroadcast.EXTRA_BUNDLE, args);
            Intent intents[] = {mainIntent, detailIntent};
            context.startActivities(intents);

        } else {
            System.out.println("the app process is dead,从luancher activity打开");
            // When the process is not running, the package's launcher activity starts instead,
            // carrying the same bundle so it can route to the message list.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(AppInfoUtil.getPackageName(context));
            //以新任务启动，必要时重置任务栈
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle args = new Bundle();
            //告诉launchPage 你要去MessageListActivity 然后路由到对应的聊天


            args.putString(NotificationBroadcast.LaunchAction, NotificationBroadcast.LaunchIntent_MessageListActivity_Action);
            launchIntent.putExtra(NotificationBroadcast.EXTRA_BUNDLE, args);
            context.startActivity(launchIntent);
        }
    }
}
