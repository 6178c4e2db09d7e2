/*
 * Receives Firebase Cloud Messaging callbacks and turns data messages into local notifications or
 * dialogs through MessageCenterManager. onMessageReceived first logs the payload. It stops there
 * unless CameraUserManager reports notification push as enabled. Otherwise it parses the data
 * value under code as an int and dispatches on the PushGlobalStatuCode constants. A missing code
 * key or an unmatched value falls back to showFCMDefaultMessage. Any exception raised while
 * parsing or showing is caught and printed, and the message then gets no notification.
 */
package com.obtafen.actioncamera.push;

import android.util.Log;

import com.obtafen.coreManager.serviceApi.ServiceCoreApiManager;
import com.obtafen.platformapi.define.PushGlobalStatuCode;
import com.obtafen.coreManager.user.CameraUserManager;
import com.talbelia.fastdev.ContextHolder;
import com.talbelia.fastdev.helper.GsonHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.reactivex.disposables.Disposable;

import java.util.Map;

public class FcmFirebaseMessageService extends FirebaseMessagingService {
    private String TAG = FcmFirebaseMessageService.class.getSimpleName();
    Disposable pushToken_disposable = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "FCM 消息服务已开启");
    }

    @Override
    public void onNewToken(String s) {
        // The refreshed registration token is only written to the log.
        Log.i(TAG , "onNewToken 获取到谷歌到token FCM get Token : " + s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){
        Map<String,String> data = remoteMessage.getData();

        // Each data pair is logged on its own, then the whole map again as JSON.
        for(Map.Entry<String, String> entry : data.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            Log.i(TAG,"FCM Message key : " + key + " Value : " + value);
        }

        Log.i(TAG, "FCM onMessageReceived remoteMessage : " + GsonHelper.toJsonString(data));

        if(CameraUserManager.getDefault().isOpenNotifycationPush()) {
            ContextHolder.getContext();
            try {
                if (data.containsKey("code")) {
                    String code = data.get("code");
                    // A code key present with a null or non-numeric value makes parseInt throw;
                    // the catch below swallows it, so unlike a missing key, no default message is
                    // shown.
                    int code_Int = Integer.parseInt(code);
                    switch (code_Int) {
                        // With a msg value, the text is shown under the localized
                        // system-notification title; otherwise the default path uses the
                        // notification title and body, with data overrides.
                        case PushGlobalStatuCode.generalSystemMessagePushCode:
                            //系统通知
                            if (remoteMessage.getData().containsKey("msg")) {
                                String msg_content = remoteMessage.getData().get("msg");
                                MessageCenterManager.getInstance().showSystemNotification(msg_content);
                            } else {
                                MessageCenterManager.getInstance().showFCMDefaultMessage(remoteMessage);
                            }
                            break;
                        case PushGlobalStatuCode.handleFeedbackPushCode:
                            //用户反馈通知提醒
                            String feedback_type_name = data.get("feed_type_name");
                            String feedback_content = data.get("content");
                            String feedback_status_str = data.get("feedback_status");
                            String product_modle = data.get("pro_model");
                            // feedback_status must hold an integer; if the key is absent,
                            // parseInt(null) throws and this push shows nothing.
                            int feedback_status = Integer.parseInt(feedback_status_str);
                            MessageCenterManager.getInstance().showFeedbackNotification(feedback_type_name, feedback_content, feedback_status, product_modle);
                            break;
                        case PushGlobalStatuCode.accountOtherLoginPushCode:
                            //账号异地登录
                            MessageCenterManager.getInstance().showAccountOtherLoginDialog(null, null, null, 0, false);
                            break;
                        case PushGlobalStatuCode.systemActivityPushCode:
                            //系统推送带跳转地址
                            if (remoteMessage.getData().containsKey("uri") && remoteMessage.getData().containsKey("msg") && remoteMessage.getData().containsKey("title")) {
                                String url = remoteMessage.getData().get("uri");
                                String msg_title = remoteMessage.getData().get("title");
                                String msg_content = remoteMessage.getData().get("msg");
                                MessageCenterManager.getInstance().showMessageWithUri(msg_title, msg_content, url);
                            } else {
                                MessageCenterManager.getInstance().showFCMDefaultMessage(remoteMessage);
                            }
                            break;
                        case PushGlobalStatuCode.WarrantyReviewPushCode:
                            //延保审核提醒
                            String status = data.get("status");
                            String userAccount = data.get("user_account");
                            String productLine = data.get("product_line");
                            String product_name = data.get("product_name");
                            String applyId = data.get("apply_id");
                            // Only status and product_name reach the notification; the warranty
                            // data is then requested again from the service.
                            MessageCenterManager.getInstance().showWarrantyReviewNotification(status, product_name);
                            ServiceCoreApiManager.getInstance().getWarranty(null);
                            break;
                        case PushGlobalStatuCode.freeTryoutPushCode:
                            //免费试用审核
                            String status2 = data.get("status");
                            String product_name2 = data.get("product_name");
                            MessageCenterManager.getInstance().showFreeRtyNotification(status2, product_name2);
                            break;
                        default:
                            // Unknown codes still produce a notification built from whatever title
                            // and msg the message carries.
                            MessageCenterManager.getInstance().showFCMDefaultMessage(remoteMessage);
                            break;
                    }

                } else {
                    MessageCenterManager.getInstance().showFCMDefaultMessage(remoteMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing on destroy stops any subscription held in the field from outliving the
        // service.
        if(pushToken_disposable !=null){
            pushToken_disposable.dispose();
        }
    }
}
