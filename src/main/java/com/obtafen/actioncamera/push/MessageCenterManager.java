/*
 * Builds the title and body for each kind of push message and shows them through
 * AppNotificationHelper. For logins from another phone it may use OtherLoginDialog instead. It is
 * one shared instance, created on the first getInstance call through a holder class, and it keeps
 * the context that ContextHolder returns at that moment. FcmFirebaseMessageService and
 * UmengMsgHandleManager call it with fields already pulled out of their payloads. Each of them
 * also has a default method here for messages that match no known code.
 */
package com.obtafen.actioncamera.push;

import android.content.Context;
import android.text.TextUtils;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.dialogFactory.OtherLoginDialog;
import com.obtafen.coreManager.helper.LanguageHelper;
import com.obtafen.coreManager.notifycation.AppNotificationHelper;
import com.talbelia.fastdev.ContextHolder;
import com.talbelia.fastdev.utils.AppInfoUtil;
import com.talbelia.fastdev.utils.SystemUtils;
import com.google.firebase.messaging.RemoteMessage;
import com.umeng.message.entity.UMessage;

/**
 * 推送消息的通知展示
 */

public class MessageCenterManager {
    /**
     * Read once when the singleton is built; later changes to ContextHolder are not seen by this
     * field.
     */
    private Context context = ContextHolder.getContext();


    /**
     * The JVM initialises this class on first access, so the instance is built lazily and once,
     * without explicit locking.
     */
    private static class MessageCenterManagerHolder {
        private static final MessageCenterManager INSTANCE = new MessageCenterManager();
    }

    public static MessageCenterManager getInstance() {
        return MessageCenterManagerHolder.INSTANCE;
    }

    /**
     * 延保审核通知
     **/
    public void showWarrantyReviewNotification(String status, String product_name) {
        String msg_title = context.getString(R.string.extended_warranty_review);
        String youapplide = context.getString(R.string.you_applied);
        String youapplide_passed = context.getString(R.string.approved_click_view);
        String youapplide_unpassed = context.getString(R.string.un_pass_review);

        // Status "1" is approved and "2" rejected; e.g. status "1" and product P give you_applied
        // + " P " + approved_click_view. Any other status keeps the body as unknown, while a null
        // status makes the string switch throw NullPointerException.
        String msg_content = "unknown";
        switch (status) {
            case "1":
                //通过
                msg_content = youapplide + " " + product_name + " " + youapplide_passed;
                break;
            case "2":
                //未通过
                msg_content = youapplide + " " + product_name + " " + youapplide_unpassed;
                break;
        }
        AppNotificationHelper.getInstance().showNotification(context, msg_title, msg_content);
    }

    /**
     * 免费试用审核通知
     **/
    public void showFreeRtyNotification(String status, String product_name) {
        String msg_title = context.getString(R.string.msg_title_free_try);
        String youapplide = context.getString(R.string.you_applied);
        String youapplide_passed = context.getString(R.string.approved_click_view);
        String youapplide_unpassed = context.getString(R.string.un_pass_review);

        // Same status mapping and text assembly as the warranty notice, only under the free-trial
        // title.
        String msg_content = "unknown";
        switch (status) {
            case "1":
                //通过
                msg_content = youapplide + " " + product_name + " " + youapplide_passed;
                break;
            case "2":
                //未通过
                msg_content = youapplide + " " + product_name + " " + youapplide_unpassed;
                break;
        }
        AppNotificationHelper.getInstance().showNotification(context, msg_title, msg_content);
    }

    /**
     * 带有跳转地址的消息推送
     **/
    public void showMessageWithUri(String msg_title, String msg_content, String url) {
        // The url is appended as plain text on a second line, e.g. msg New and url u give
        // "New\nu".
        String content = msg_content + "\n" + url;
        AppNotificationHelper.getInstance().showNotification(context, msg_title, content);
    }

    /**
     * 统一账号异地登录
     **/
    public void showAccountOtherLoginDialog(String device_type, String phone_brand, String phone_model, long login_time, boolean forceShowDialog) {
        String msg_title = LanguageHelper.getString(R.string.msg_txt_accout_login_remind);
        // Tracks whether either detail block was added, so the generic sentence is used only when
        // both are absent.
        boolean foundLoginDetails = false;
        StringBuilder msgContentStringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(phone_brand) && !TextUtils.isEmpty(phone_model)) {
            foundLoginDetails = true;
            // Brand and model are joined with no separator, e.g. brand A and model B give AB.
            String loginPhone = phone_brand + phone_model;
            msgContentStringBuilder.append(LanguageHelper.getString(R.string.msg_txt_your_accout_is_already))
                    .append(" ").append(loginPhone)
                    .append(LanguageHelper.getString(R.string.login));
        }
        if (login_time > 0) {
            foundLoginDetails = true;
            // login_time is treated as seconds and scaled to milliseconds before formatting, e.g.
            // 60 becomes 60000; zero or a negative value skips the time part.
            String msg_login_time = LanguageHelper.formatLocaleString(context, login_time * 1000, "yyyy-MM-dd HH:mm");
            msgContentStringBuilder.append(" ").append(LanguageHelper.getString(R.string.msg_txt_login_time))
                    .append(": ").append(msg_login_time);
        }
        if (!foundLoginDetails) {
            msgContentStringBuilder.append(LanguageHelper.getString(R.string.msg_txt_your_accout_is_already))
                    .append(" ").append(LanguageHelper.getString(R.string.msg_txt_login_on_otherphone));
        }
        String msg_content = msgContentStringBuilder.toString();
        // forceShowDialog shows the dialog even when the app is not alive; otherwise a live app
        // gets the dialog and a dead one gets a system notification.
        if (forceShowDialog) {
            OtherLoginDialog.getInstance().showOtherLoginDialog(msg_title, msg_content);
        } else {
            if (SystemUtils.isAppAlive(context, AppInfoUtil.getPackageName(context))) {
                OtherLoginDialog.getInstance().showOtherLoginDialog(msg_title, msg_content);
            } else {
                AppNotificationHelper.getInstance().showNotification(context, msg_title, msg_content);
            }
        }
    }

    /**
     * 意见反馈通知
     **/
    public void showFeedbackNotification(String feedback_type_name, String feedback_content, int feedback_status, String product_modle) {
        String msg_title = LanguageHelper.getString(R.string.msg_text_feedback) + " " + product_modle + " " + LanguageHelper.getString(R.string.msg_text_question_reply) + ":";
        String msg_content;
        // Status 1 replaces the body with the localized received-and-processing text; every other
        // status shows the content sent with the push.
        switch (feedback_status) {
            case 1:
                msg_content = LanguageHelper.getString(R.string.msg_text_received_handleing);
                break;
            default:
                msg_content = feedback_content;
                break;
        }
        AppNotificationHelper.getInstance().showNotification(context, msg_title, msg_content);
    }


    /**
     * 系统通知
     **/
    public void showSystemNotification(String msg) {
        String msg_title = LanguageHelper.getString(R.string.msg_title_system_notification);
        AppNotificationHelper.getInstance().showNotification(context, msg_title, msg);
    }

    public void showUmengDefaultMessage(UMessage msg) {
        String msg_title;
        String msg_content;
        // The title is always the message title; a msg entry in extra, when present, wins over the
        // plain text.
        if (msg.extra != null && msg.extra.containsKey("msg")) {
            msg_title = msg.title;
            msg_content = msg.extra.get("msg");
        } else {
            msg_title = msg.title;
            msg_content = msg.text;
        }
        AppNotificationHelper.getInstance().showNotification(context, msg_title, msg_content);
    }
    public void showFCMDefaultMessage(RemoteMessage remoteMessage) {
        // Starts from empty strings, so a message with neither a notification part nor matching
        // data keys still shows a notification, with empty text.
        String msg_title = "";
        String msg_content = "";

        if(remoteMessage.getNotification()!=null){
            msg_title = remoteMessage.getNotification().getTitle();
            msg_content = remoteMessage.getNotification().getBody();
        }

        // Data values override the notification part: msg replaces the body and feed_type_name the
        // title, e.g. notification T/B plus data msg M shows T with body M.
        if(remoteMessage.getData()!=null){
            if(remoteMessage.getData().containsKey("msg")){
                msg_content = remoteMessage.getData().get("msg");
            }
            if(remoteMessage.getData().containsKey("feed_type_name")){
                msg_title = remoteMessage.getData().get("feed_type_name");
            }
        }
        AppNotificationHelper.getInstance().showNotification(context, msg_title, msg_content);
    }

}
