/*
 * Base FCM service that stores refreshed tokens and turns incoming data messages into calls to
 * abstract handlers that a subclass implements. onNewToken writes the token to MMKV under
 * "FirebaseToken", which MessageLocalManager.isAllowRegisterFCMPush later reads. onMessageReceived
 * logs every data entry, stops when the user's notification switch is off, and then dispatches on
 * the numeric "code" field, falling back to FCMDefaultMessage for unknown codes, a missing code or
 * missing fields. Any exception raised while dispatching, including one from a subclass handler,
 * is caught and printed.
 */
package com.obtafen.platformapi.message;

import android.util.Log;

import com.obtafen.platformapi.PlatformBuilder;
import com.obtafen.platformapi.define.PushGlobalStatuCode;
import com.obtafen.platformapi.user.LoginSubject;
import com.obtafen.platformapi.warranty.WarrantyManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tencent.mmkv.MMKV;

import java.util.Map;
import java.util.Set;

public abstract class ObtafenFirebaseMessageService extends FirebaseMessagingService {

    /**
     * Uses the base class name, so log lines from every subclass share one tag.
     */
    private String TAG = ObtafenFirebaseMessageService.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "FCM 消息服务已开启");
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.i(TAG, "onNewToken 获取到谷歌到token FCM get Token : " + token);
        MMKV mmkv = MMKV.defaultMMKV();
        // Written to the default MMKV instance under the key that MessageLocalManager reads back
        // when checking FCM registration.
        mmkv.encode("FirebaseToken", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Set<Map.Entry<String, String>> entries = data.entrySet();
        // All entries are logged before the notification switch is checked, so messages are logged
        // even when they are then dropped.
        for (Map.Entry<String, String> entry : entries) {
            String key = entry.getKey();
            String value = entry.getValue();
            Log.i(TAG, "FCM Message key : " + key + " Value : " + value);
        }
        boolean openNotifycationPush = MessageLocalManager.getInstance().isOpenNotifycationPush();
        // With notifications off no handler runs at all, including the other-device-login case.
        if (!openNotifycationPush) {
            return;
        }
        PlatformBuilder.Companion.getInstance().getApplication();
        try {
            if (data.containsKey("code")) {
                // A non-numeric code such as "abc" throws NumberFormatException, which is caught
                // below, so not even FCMDefaultMessage is called.
                int code = Integer.parseInt(data.get("code"));
                switch (code) {
                    case PushGlobalStatuCode.generalSystemMessagePushCode:
                        //系统消息
                        if (remoteMessage.getData().containsKey("msg")) {
                            SystemNotification(remoteMessage.getData().get("msg"));
                        } else {
                            //原始推送内容
                            FCMDefaultMessage(remoteMessage);
                        }
                        break;
                    case PushGlobalStatuCode.handleFeedbackPushCode:
                        //意见反馈
                        String feed_type_name = data.get("feed_type_name");
                        String content = data.get("content");
                        String feedback_status = data.get("feedback_status");
                        String pro_model = data.get("pro_model");
                        // A missing or non-numeric feedback_status makes parseInt throw before
                        // FeedbackNotification is reached.
                        FeedbackNotification(feed_type_name, content, Integer.parseInt(feedback_status), pro_model);
                        break;
                    case PushGlobalStatuCode.WarrantyReviewPushCode:
                        //保修审核
                        String status = data.get("status");
                        String user_account = data.get("user_account");
                        String product_line = data.get("product_line");
                        String product_name = data.get("product_name");
                        String apply_id = data.get("apply_id");
                        WarrantyReviewNotification(status, product_name);
                        //当结果状态的时候，需要更新保修list
                        WarrantyManager.getInstance().getWarranty(null);
                        break;
                    case PushGlobalStatuCode.freeTryoutPushCode:
                        //免费保修
                        String freeStatus = data.get("status");
                        String freeProductName = data.get("product_name");
                        FreeRtyNotification(freeStatus, freeProductName);
                        break;
                    case PushGlobalStatuCode.accountOtherLoginPushCode:
                        //被顶号
                        LoginSubject.getInstance().otherDeviceLogin();
                        AccountOtherLogin();
                        break;
                    case PushGlobalStatuCode.systemActivityPushCode:
                        /**
                         *  //处理广告消息内容方法
                         */
                        if (remoteMessage.getData().containsKey("uri") && remoteMessage.getData().containsKey("msg")
                                && remoteMessage.getData().containsKey("title")) {
                            String uri = remoteMessage.getData().get("uri");
                            String msg = remoteMessage.getData().get("msg");
                            String title = remoteMessage.getData().get("title");
                            MessageWithUri(title, msg, uri);
                        } else {
                            //原始推送内容
                            FCMDefaultMessage(remoteMessage);
                        }
                        break;
                    default:
                        //原始推送内容
                        FCMDefaultMessage(remoteMessage);
                        //无法处理的便捷类型处理
                        break;
                }
            } else {
                //原始推送内容
                FCMDefaultMessage(remoteMessage);
                //无法处理的便捷类型处理
            }
        } catch (Exception e) {
            // Catching here keeps a bad payload or a throwing handler from escaping
            // onMessageReceived; the message then reaches no other handler.
            e.printStackTrace();
        }
    }

    /**
     * 系统消息通知
     *
     * @param msg
     */
    public abstract void SystemNotification(String msg);

    /**
     * 意见反馈消息回调
     *
     * @param msg_type_name
     * @param msg_content
     * @param msg_status
     * @param proModel
     */
    public abstract void FeedbackNotification(String msg_type_name, String msg_content, int msg_status,String proModel);

    /**
     * 保修审核推送消息
     *
     * @param status
     * @param product_name
     */
    public abstract void WarrantyReviewNotification(String status, String product_name);

    /**
     * 免费保修推送消息
     *
     * @param status
     * @param pr_name
     */
    public abstract void FreeRtyNotification(String status, String pr_name);

    /**
     * 顶号。 既其他地方登入操作
     **/
    public abstract void AccountOtherLogin();

    /**
     * 带广告的消息
     */
    public abstract void MessageWithUri(String tile, String msg, String uri);

    /**
     * 默认推送的消息
     */
    public abstract void FCMDefaultMessage(RemoteMessage remoteMessage);
}
