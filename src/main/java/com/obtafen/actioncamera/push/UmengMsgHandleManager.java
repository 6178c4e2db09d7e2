/*
 * Routes Umeng push messages by numeric code. handleUmengMsgCode parses msgCode, turns the custom
 * JSON string into the bean type for that code with GsonHelper, and passes the bean's fields to
 * MessageCenterManager. It is a single shared instance created through a holder class. Only the
 * system-notification branch catches parsing failures and falls back to the default Umeng display.
 * In the other branches, and for a non-numeric msgCode, exceptions reach the caller.
 */
package com.obtafen.actioncamera.push;

import android.content.Context;
import android.util.Log;

import com.obtafen.coreManager.push.AccountOtherLoginPushCustomjson;
import com.obtafen.coreManager.push.FeedbackCustomjson;
import com.obtafen.coreManager.push.FreeTryPushCustomjson;
import com.obtafen.coreManager.push.SystemNotificationCustomjson;
import com.obtafen.coreManager.push.SystemPushActivityCustomjson;
import com.obtafen.coreManager.push.WarrantyReviewPushCustomjson;
import com.obtafen.coreManager.serviceApi.ServiceCoreApiManager;
import com.obtafen.platformapi.define.PushGlobalStatuCode;
import com.talbelia.fastdev.ContextHolder;
import com.talbelia.fastdev.helper.GsonHelper;
import com.umeng.message.entity.UMessage;

/**
 * 友盟消息通知处理总入口
 */

public class UmengMsgHandleManager {
    private static String TAG = UmengMsgHandleManager.class.getSimpleName();
    private Context context;


    /**
     * Private, so getInstance is the only way to obtain the instance; the context comes from
     * ContextHolder at that first call.
     */
    private UmengMsgHandleManager() {
        this.context = ContextHolder.getContext();
    }

    public static final UmengMsgHandleManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final UmengMsgHandleManager INSTANCE = new UmengMsgHandleManager();
    }

    public void handleUmengMsgCode(String msgCode, UMessage msg, String msg_custom) {
        // A null or non-numeric code throws NumberFormatException out of this method.
        int msgcode_int = Integer.parseInt(msgCode);
        String msg_json;

        String status;
        String product_name;

        switch (msgcode_int) {
            case PushGlobalStatuCode.generalSystemMessagePushCode:
                //系统通知
                msg_json = "\"" + msg_custom + "\"";
                //去掉头尾多的双引号
                msg_json = subString(msg_json);
                // Wrapping in quotes and subString cancel out: {"msg":"hi"} becomes
                // "{"msg":"hi"}", the leading quote is cut, then the last character (the trailing
                // quote) is dropped, so msg_json equals msg_custom.
                Log.i(TAG, "json : " + msg_json);
                try {
                    SystemNotificationCustomjson systemNotificationCustomjson = GsonHelper.jsonToBean(msg_json, SystemNotificationCustomjson.class);
                    MessageCenterManager.getInstance().showSystemNotification(systemNotificationCustomjson.getMsg());
                } catch (Exception e) {
                    e.printStackTrace();
                    // A malformed payload still yields a notification, built from the Umeng title
                    // and the text or the extra msg.
                    MessageCenterManager.getInstance().showUmengDefaultMessage(msg);
                }
                break;
            case PushGlobalStatuCode.handleFeedbackPushCode:
                //意见反馈通知
                FeedbackCustomjson feedbackCustomjson = GsonHelper.jsonToBean(msg_custom, FeedbackCustomjson.class);
                String feedback_type_name = feedbackCustomjson.getFeed_type_name();
                String feedback_content = feedbackCustomjson.getContent();
                int feedback_status = feedbackCustomjson.getFeedback_status();
                String product_modle = feedbackCustomjson.getPro_model();
                MessageCenterManager.getInstance().showFeedbackNotification(feedback_type_name, feedback_content, feedback_status, product_modle);
                break;
            case PushGlobalStatuCode.accountOtherLoginPushCode:
                //统一账号异地登陆
                msg_json = "\"" + msg_custom + "\"";
                //去掉头尾多的双引号
                msg_json = subString(msg_json);
                Log.i(TAG, "json : " + msg_json);

                AccountOtherLoginPushCustomjson accountOtherLoginPushCustomjson
                        = GsonHelper.jsonToBean(msg_json, AccountOtherLoginPushCustomjson.class);
                Log.i(TAG, "accountOtherLoginPushCustomjson - " + accountOtherLoginPushCustomjson.toString());
                String device_type = accountOtherLoginPushCustomjson.getDevice_type();
                String phone_brand = accountOtherLoginPushCustomjson.getPhone_brand();
                String phone_model = accountOtherLoginPushCustomjson.getPhone_model();
                long login_time = accountOtherLoginPushCustomjson.getLogin_time();
                // The bean's phone brand, model and login time feed the dialog text; false lets
                // MessageCenterManager choose between a dialog and a notification by whether the
                // app is alive.
                MessageCenterManager.getInstance().showAccountOtherLoginDialog(device_type, phone_brand, phone_model, login_time,false);
            break;
            case PushGlobalStatuCode.systemActivityPushCode:
                //系统推送带跳转
                msg_json = "\"" + msg_custom + "\"";
                //去掉头尾多的双引号
                msg_json = subString(msg_json);
                Log.i(TAG, "json : " + msg_json);
                SystemPushActivityCustomjson systemPushActivityCustomjson =
                        GsonHelper.jsonToBean(msg_json, SystemPushActivityCustomjson.class);
                Log.i(TAG, "systemPushActivityCustomjson - " + systemPushActivityCustomjson.toString());
                String url = systemPushActivityCustomjson.getUri();
                String msg_title = systemPushActivityCustomjson.getTitle();
                String msg_content = systemPushActivityCustomjson.getMsg();
                // The url ends up as text on its own line below the message body.
                MessageCenterManager.getInstance().showMessageWithUri(msg_title,msg_content,url);

                break;
            case PushGlobalStatuCode.WarrantyReviewPushCode:
                //延保审核通知
                msg_json = "\"" + msg_custom + "\"";
                //去掉头尾多的双引号
                msg_json = subString(msg_json);
                Log.i(TAG, "json : " + msg_json);
                WarrantyReviewPushCustomjson warrantyReviewPushCustomjson =
                        GsonHelper.jsonToBean(msg_json, WarrantyReviewPushCustomjson.class);
                Log.i(TAG, "warrantyReviewPushCustomjson: " + warrantyReviewPushCustomjson.toString());
                status = warrantyReviewPushCustomjson.getStatus();
                product_name = warrantyReviewPushCustomjson.getProduct_name();
                // After the notice, warranty information is fetched again from the service with a
                // null argument.
                MessageCenterManager.getInstance().showWarrantyReviewNotification(status,product_name);

                //刷新信息
                ServiceCoreApiManager.getInstance().getWarranty(null);//保修信息

                break;
            case PushGlobalStatuCode.freeTryoutPushCode:
                //移动终端的免费试用审核结果通知——通过/未通过
                msg_json = "\"" + msg_custom + "\"";
                //去掉头尾多的双引号
                msg_json = subString(msg_json);
                Log.i(TAG, "json : " + msg_json);
                FreeTryPushCustomjson freeTryPushCustomjson =
                        GsonHelper.jsonToBean(msg_json, FreeTryPushCustomjson.class);
                Log.i(TAG, "freeTryPushCustomjson : " + freeTryPushCustomjson.toString());
                status = freeTryPushCustomjson.getStatus();
                product_name = freeTryPushCustomjson.getProduct_name();
                // Same status handling as the warranty branch, but no data is refreshed
                // afterwards.
                MessageCenterManager.getInstance().showFreeRtyNotification(status,product_name);

                break;
            default:
                // Codes with no branch fall back to the Umeng message's own title and text or
                // extra msg.
                MessageCenterManager.getInstance().showUmengDefaultMessage(msg);
                break;
        }
    }


    /**
     * Removes a leading quote if the text starts with one, then drops the last character whatever
     * it is, e.g. "abc" becomes abc and "" becomes the empty string. Callers here always pass text
     * wrapped in two quotes, so it is never shorter than two characters and substring cannot fail.
     */
    private String subString(String text) {
        if (text.indexOf("\"") == 0) {
            text = text.substring(1);
        }
        if (text.lastIndexOf("\"") == (text.length() - 1)) {
        }

        return text.substring(0, text.length() - 1);

    }


}
