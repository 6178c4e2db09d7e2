/*
 * Handles the broadcasts built by AppNotificationHelper's click and dismiss PendingIntents. It
 * drops the notification's id from the helper's tracked list, and on a click hands off to
 * messageClick to open the app.
 */
package com.obtafen.coreManager.notifycation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationBroadcast extends BroadcastReceiver {
    private static final String TAG = NotificationBroadcast.class.getName();
    public static final String EXTRA_KEY_ACTION = "ACTION";
    public static final String EXTRA_KEY_MSG = "MSG";
    public static final String EXTRA_KEY_IS_ACTIVE_MSG = "EXTRA_KEY_IS_ACTIVE_MSG";
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    //简单的传递一个累积的数据过去进行处理
    public static final String EXTRA_BUNDLE = "launchBundle";
    public static final String LaunchAction = "LaunchAction";
    public static final String LaunchIntent_MessageListActivity_Action = "MessageListActivity_Action";

    public static final int ACTION_CLICK = 10;
    public static final int ACTION_DISMISS = 11;
    public static final int EXTRA_ACTION_NOT_EXIST = -0X01;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "NotificationBroadcast onReceive");
        String msg = intent.getStringExtra(EXTRA_KEY_MSG);
        // Both missing extras default to -1; removeNotificationId(-1) then matches nothing unless
        // -1 was tracked.
        int action = intent.getIntExtra(EXTRA_KEY_ACTION, EXTRA_ACTION_NOT_EXIST);
        int id = intent.getIntExtra(NOTIFICATION_ID, EXTRA_ACTION_NOT_EXIST);
        boolean isActivie = intent.getBooleanExtra(EXTRA_KEY_IS_ACTIVE_MSG, false);
        // Runs before the switch, so a click and a dismiss both drop the id from the helper's
        // list.
        AppNotificationHelper.getInstance().removeNotificationId(id);
        switch (action) {
            case ACTION_CLICK:
                AppNotificationHelper.getInstance().messageClick(context);
                break;
            // A dismiss needs no further work after the id removal above.
            case ACTION_DISMISS:
                break;
        }
    }
}
