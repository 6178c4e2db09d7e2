/*
 * Sets up Umeng analytics and push from the app's manifest metadata, then registers the device for
 * push. It installs a message handler that shows incoming messages only while the user's
 * notification-push setting is on, and sends custom messages either to default display or to a
 * code-specific handler. It also installs a click handler, then registers with the SDK, which
 * passes the resulting token to the caller's callback and to the user manager. One instance exists
 * through the holder class, and initSDKRegistush must be called with a Context before any token or
 * message arrives.
 */
package com.obtafen.actioncamera.push;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obtafen.coreManager.helper.SystemUtil;
import com.obtafen.coreManager.user.CameraUserManager;
import com.obtafen.coreManager.user.UserManager;
import com.talbelia.apemancore.utils.MetaDataHelper;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class UmengPushManager {
    public static String TAG = UmengPushManager.class.getSimpleName();

    /**
     * The private constructor makes the holder's instance the only one that can exist.
     */
    private UmengPushManager(){}

    /**
     * The instance is created once, when the nested holder class is first initialized by this
     * call.
     */
    public static UmengPushManager getInstance(){
        return UmengPushManagerHolder.INSTANCE;
    }

    /**
     * initSDK 初始化，注册友盟推送，带有回调函数回调token
     * @param context
     * @param isDebug
     * @param callback
     */
    public void initSDKRegistush(final Context context, boolean isDebug , final IUmengRegisterCallback callback) {
        Log.i(TAG, "init umeng and register Umeng Push");
        // The debug flag only turns SDK logging on or off; it does not change how push behaves.
        UMConfigure.setLogEnabled(isDebug);
        // The key, channel and message secret are read from manifest meta-data entries, and
        // UMConfigure.init below needs all three before PushAgent is used.
        String UMENG_KEY = MetaDataHelper.getMetaDataFromApp(context, "UMENG_APPKEY");
        String UMENG_CHANNEL_VALUE = MetaDataHelper.getMetaDataFromApp(context, "UMENG_CHANNEL");
        String UMENG_Message_Secret = MetaDataHelper.getMetaDataFromApp(context, "UMENG_MESSAGE_SECRET");

        Log.i(TAG,"Umeng 注册信息:-------------------" + "\nUMENG_KEY: " + UMENG_KEY  + "\nUMENG_CHANNEL_VALUE: " + UMENG_CHANNEL_VALUE + "\nPackage name:" + context.getPackageName());

        // This must run before PushAgent.getInstance and register, so the agent is created with
        // this configuration.
        UMConfigure.init(context, UMENG_KEY, UMENG_CHANNEL_VALUE,UMConfigure.DEVICE_TYPE_PHONE, UMENG_Message_Secret);

        final PushAgent mPushAgent = PushAgent.getInstance(context);

        mPushAgent.setNotificationPlaySound(1);

        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            /**
             * 通知的回调方法（通知送达时会回调）
             */
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                //调用super，会展示通知，不调用super，则不展示通知。
                //用户是否同意接收消息推送
                if (CameraUserManager.getDefault().isOpenNotifycationPush()) {
                    // The notification is shown only through this super call, so a message that
                    // arrives while the preference is off is dropped with no display.
                    super.dealWithNotificationMessage(context, msg);//自己调方法自动展示通知
                    Log.i(TAG, "-->> umeng dealWithNotificationMessage id=" + msg.message_id + " build_id=" + msg.builder_id + " title=" + msg.title + " text=" + msg.text + " custom=" + msg.custom);
                }
            }
            /**
             * 自定义消息的回调方法
             */
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Custom messages use the same preference gate, so nothing is routed while push is
                // switched off.
                if(CameraUserManager.getDefault().isOpenNotifycationPush()) {
                    if(msg != null) {
                        Map<String, String> extraMap = msg.extra;
                        String extra_code = "";
                        boolean  filterCode = false;
                        if (!extraMap.isEmpty()) {
                            // This loop only prints each extra pair and does not affect routing.
                            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                                System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());

                            }
                            // Only a "code" extra with a non-empty value switches routing to the
                            // code handler. For example, {"code":""} leaves filterCode false, and
                            // the message gets default display.
                            if(extraMap.containsKey("code")){
                                extra_code = extraMap.get("code");

                                if(!TextUtils.isEmpty(extra_code)){
                                    filterCode = true;
                                }
                            }
                            if(extraMap.containsKey("msg")){
                                String msg_extra = extraMap.get("msg");

                            }
                            if(extraMap.containsKey("user_account")){
                                String account = extraMap.get("user_account");

                            }
                        }

                        String display_type = msg.display_type;
                        String title = msg.title;
                        String text = msg.text;
                        String msg_custom = msg.custom;
                        Log.i(TAG, "------ umeng dealWithCustomMessage id = " + msg.message_id + " build_id= " + msg.builder_id + " title= " + msg.title + " text= " + msg.text + " custom= " + msg_custom);
                        // A message without a usable code goes to MessageCenterManager. Otherwise
                        // the code, the message and its custom payload go to
                        // UmengMsgHandleManager.
                        if(!filterCode) {//无自定义消息code,则只做默认处理
                            MessageCenterManager.getInstance().showUmengDefaultMessage(msg);
                        }else{
                            //处理自定义消息
                            UmengMsgHandleManager.getInstance().handleUmengMsgCode(extra_code,msg,msg_custom);
                        }
                    }
                }



            }

            /**
             * 自定义通知栏样式的回调方法
             */
            public Notification getNotification(Context context, UMessage msg) {
                Log.i(TAG, "-->> umeng getNotification id=" + msg.message_id + " build_id=" + msg.builder_id + " title=" + msg.title + " text=" + msg.text + " custom=" + msg.custom);
                // The SDK's default notification layout is returned unchanged; the override only
                // logs the message first.
                return super.getNotification(context, msg);

            }
        };
        // The handler must be set before register so that messages delivered after registration
        // reach it.
        mPushAgent.setMessageHandler(messageHandler);

        /**
         * 自定义行为的回调处理
         * */
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                super.openUrl(context, msg);
            }

            @Override
            public void openActivity(Context context, UMessage msg)  {
                super.openActivity(context, msg);

            }

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
            }
        };


        mPushAgent.setNotificationClickHandler(notificationClickHandler);


        // The user manager is captured here so the asynchronous callbacks below can store the
        // token and report registration.
        final UserManager userManager = CameraUserManager.getDefault();

        // Registration is asynchronous, and exactly one of onSuccess or onFailure reports the
        // outcome later.
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String umeng_push_token) {

                // The caller's callback runs before the token is saved, so the caller cannot rely
                // on the saved token when it is notified.
                if(callback != null){
                    callback.onSuccess(umeng_push_token);
                }
                userManager.saveUmengToken(umeng_push_token);

                Log.i(TAG,"onSuccess, Umeng - umeng_push_token is " + umeng_push_token);

                // The UUID and timezone are only logged here; only the country code decides
                // whether registration is reported.
                String country = SystemUtil.GetCountryZipCode(context);
                String phone_code = SystemUtil.getUUID(context);
                String zone = SystemUtil.getCurrentTimezone();
                Log.i(TAG, "country:" + country + "  phone_code:" + phone_code + " zone:" + zone);
                //国内用户上报umeng
                if(country.equals("86")){
                    userManager.registerUmengPush(false,null);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

                // On failure the error is only passed to the caller; no token is saved, and
                // nothing is reported.
                if(callback != null){
                    callback.onFailure(errorCode,errorMsg);
                }
            }
        });


    }
    /**
     * Holder class whose static initializer creates the single instance the first time getInstance
     * reads it.
     */
    private static final class UmengPushManagerHolder{
        public static final UmengPushManager INSTANCE = new UmengPushManager();
    }

}
