/*
 * Persists push-notification state and a cached message list in MMKV and decides whether a push
 * token should be sent to the server. Tokens, their already-put flags, the configured and
 * effective push channels, the notification switch, the unread counter and the JSON message cache
 * each live under a fixed key in the inherited mmkv store. The two isAllowRegister methods combine
 * login state from userManager, the stored token, the put flag and the configured channel, and the
 * FCM variant answers asynchronously through CallbackDisposable. ApiManagerHolder builds one
 * shared instance lazily.
 */
package com.obtafen.platformapi.message;

import android.text.TextUtils;
import android.util.Log;

import com.obtafen.platformapi.base.BaseManager;
import com.obtafen.platformapi.define.MessageReadStatus;
import com.obtafen.platformapi.define.PushSupportName;
import com.obtafen.serviceApi.MessageData;
import com.talbelia.fastdev.helper.GsonHelper;
import com.google.firebase.installations.FirebaseInstallations;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public class MessageLocalManager extends BaseManager implements IMessageLocal {

    private static final String TAG = "MessageLocal";

    public MessageLocalManager() {
        init();
    }

    public static IMessageLocal getInstance() {
        return ApiManagerHolder.INSTANCE;
    }

    /**
     * 是否允许为用户注册Umeng 远程token
     * @return
     */
    @Override
    public boolean isAllowRegisterUmengPush(boolean isUpdate) {
        // Returns true only when all of these hold: logged in, a non-empty stored token, not yet
        // put or isUpdate set, and a configured channel that is empty or Umeng. For example, a put
        // flag of true with isUpdate false returns false whatever the channel.
        boolean login = userManager.isLogin();
        if (!login) {
            return false;
        }
        String umengToken = getUmengToken();
        if (umengToken.isEmpty()) {
            return false;
        }
        boolean umengTokenStatu = putUmengTokenStatu();
        if (umengTokenStatu && !isUpdate) {
            Log.i(TAG, "Umeng  deviceToken have put to " + "obtafen application server and dont update");
            return false;
        }
        String pushChannel = getConfigurePushChannel();
        return TextUtils.isEmpty(pushChannel) || pushChannel.equals(PushSupportName.Umeng);
    }



    /**
     * 是否允许为用户注册FCM 远程token
     * @return
     */
    @Override
    public void isAllowRegisterFCMPush(boolean isUpdate, CallbackDisposable callbackDisposable) {
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(
                task -> {
                    if (task.isSuccessful()) {
                        MMKV mmkv = MMKV.defaultMMKV();
                        // The token comes from the "FirebaseToken" key written by
                        // ObtafenFirebaseMessageService.onNewToken; the id produced by the
                        // installations task is not used, and the task only decides when this
                        // check runs.
                        String token = mmkv.decodeString("FirebaseToken");
                        // The token is saved before the login and channel checks, so it is stored
                        // even when no callback follows.
                        saveFCMToken(token);
                        Log.i(TAG, "onSuccess," + " FCM - deviceToken is " + token);
                        // On the logged-out, already-put and other-channel paths neither callback
                        // method is called, so callers cannot rely on getting an answer.
                        boolean login = userManager.isLogin();
                        if (!login) {
                            return;
                        }
                        boolean fcmTokenStatu = putFCMTokenStatu();
                        if (fcmTokenStatu && !isUpdate) {
                            Log.i(TAG, "FCM  deviceToken have put to obtafen " + "application server and" +
                                    " dont update");
                            return;
                        }
                        String pushChannel = getConfigurePushChannel();
                        /**
                         * 当可以为用户设备注册token的时候，才允许 将token 进行注册
                         */
                        if (TextUtils.isEmpty(pushChannel)
                                || pushChannel.equals(PushSupportName.FCM)) {
                            callbackDisposable.firebaseTaskSuccess(token);
                        }
                    } else {
                        callbackDisposable.firebasTaskFail();
                    }
                });
    }

    /**
     * 获取已生效的推送通道
     * @return
     */
    @Override
    public String getEffectPushChannel() {
        /**
         * 默认为空字符
         */
        return mmkv.decodeString("effectPushChannel", "");
    }

    /**
     * 设置已生效的推送通道
     * @param channel
     */
    @Override
    public void setEffectPushChannel(String channel) {
        mmkv.encode("effectPushChannel", channel);
    }

    /**
     * 配置期望推送通道
     * @param channel
     */
    @Override
    public void setConfigurePushChannel(String channel) {
        mmkv.encode("configurePushChannel", channel);
    }

    /**
     * 获取期望推送通道
     * @return
     */
    @Override
    public String getConfigurePushChannel() {
        // An empty configured channel means no preference: both isAllowRegister checks accept it,
        // as well as their own channel name.
        return mmkv.decodeString("configurePushChannel",
                "");
    }

    /**
     * 存储列表到本地
     *
     * @param messageDataList
     */
    @Override
    public void cacheUserMessageList(List<MessageData> messageDataList) {
        mmkv.encode("cacheUserMessageData",
                GsonHelper.toJsonString(messageDataList));
    }

    @Override
    public List<MessageData> getCacheMessageDataList() {
        String json = mmkv.decodeString("cacheUserMessageData", null);
        if (TextUtils.isEmpty(json)) {
            // A fresh mutable list is returned when nothing is cached, so callers such as
            // updateCacheMessageDataList can add to it.
            return new ArrayList<>();
        }
        return GsonHelper.parserJsonToArrayBeans(json, MessageData.class);
    }

    @Override
    public List<MessageData> updateCacheMessageDataList(List<MessageData> newDatas) {
        // Merges by id, persists the result and returns null on every path. A cached entry wins
        // over an incoming one with the same id, so a status change on a message that is already
        // cached is not picked up. Example: cached ids [1, 2] and new ids [2, 3] give [1, 2, 3].
        List<MessageData> cacheMessageDataList = getCacheMessageDataList();
        // With an empty cache every new item is added as is, without the id check applied in the
        // loop below.
        if (cacheMessageDataList.size() == 0) {
            cacheMessageDataList.addAll(newDatas);
            cacheUserMessageList(cacheMessageDataList);
            return null;
        }
        for (MessageData newData : newDatas) {
            int newMsgId = newData.getId();
            boolean alreadyCached = false;
            for (MessageData cacheMessageData : cacheMessageDataList) {
                int cacheMessageDataId = cacheMessageData.getId();
                if (cacheMessageDataId == newMsgId) {
                    alreadyCached = true;
                    break;
                }
            }
            if (!alreadyCached) {
                // Appended items join the list that the inner loop searches, so a repeated id
                // later in newDatas is skipped.
                cacheMessageDataList.add(newData);
            }
        }
        cacheUserMessageList(cacheMessageDataList);
        return null;
    }

    @Override
    public int getUnReadMessageSize() {
        List<MessageData> cacheMessageDataList = getCacheMessageDataList();
        if (cacheMessageDataList == null || cacheMessageDataList.size() == 0) {
            return 0;
        }
        int status = 0;
        for (MessageData messageData : cacheMessageDataList) {
            status = messageData.getStatus();
        }
        // The result is the stored "unReadNumber" counter, not a count taken from the cache; the
        // cache only decides the early 0 when it is empty.
        return mmkv.decodeInt("unReadNumber");
    }

    @Override
    public boolean updateMessageReaded(int messageId) {
        List<MessageData> cacheMessageDataList = getCacheMessageDataList();
        if (cacheMessageDataList == null || cacheMessageDataList.size() == 0) {
            return false;
        }
        boolean changed = false;
        for (MessageData messageData : cacheMessageDataList) {
            int id = messageData.getId();
            if (id == messageId) {
                // Only the first message with this id is marked read.
                messageData.setStatus(MessageReadStatus.msg_readed);
                changed = true;
                break;
            }
        }
        // The cache is rewritten and the counter lowered even when no id matched.
        cacheUserMessageList(cacheMessageDataList);
        //减少未读消息
        int decodeInt = mmkv.decodeInt("unReadNumber");
        // The counter stops at zero: 5 becomes 4, and both 1 and 0 become 0.
        updateMessageUnReadSize(decodeInt >1 ?decodeInt -1:0);
        return changed;
    }

    @Override
    public void updateMessageUnReadSize(int size) {
        mmkv.encode("unReadNumber", size);
    }

    @Override
    public void putFCMTokenStatu(boolean alreadyPut) {
        mmkv.encode("putFCMTokenStatu", alreadyPut);
    }

    @Override
    public boolean putFCMTokenStatu() {
        // Reads the key written by the setter overload above and defaults to false, so a fresh
        // install counts as not yet put.
        return mmkv.decodeBool("putFCMTokenStatu", false);
    }

    @Override
    public void saveFCMToken(String token) {
        mmkv.encode("saveFCMToken", token);
    }

    @Override
    public String getFCMToken() {
        return mmkv.decodeString("saveFCMToken",
                "");
    }

    @Override
    public void putUmengTokenStatu(boolean alreadyPut) {
        mmkv.encode("putUmengTokenStatu", alreadyPut);
    }

    @Override
    public boolean putUmengTokenStatu() {
        return mmkv.decodeBool("putUmengTokenStatu", false);
    }

    @Override
    public void saveUmengToken(String token) {
        mmkv.encode("saveUmengToken", token);
    }

    @Override
    public String getUmengToken() {
        return mmkv.decodeString("saveUmengToken", "");
    }

    /**
     * 用户是否开启通知栏推送，默认开启
     */
    @Override
    public boolean isOpenNotifycationPush() {
        // Defaults to true when never set; ObtafenFirebaseMessageService drops incoming messages
        // when this is false.
        return mmkv.decodeBool("user_OpenNotifycationPush", true);
    }

    /**
     * true 开启通知栏推送  false 关闭通知栏推送
     * @param isOpen
     */
    @Override
    public void openNotifycationPush(boolean isOpen) {
        mmkv.encode("user_OpenNotifycationPush", isOpen);
    }

    /**
     * Holder idiom: the single MessageLocalManager is created on the first getInstance call, and
     * class initialisation makes this thread-safe.
     */
    private static class ApiManagerHolder {
        private static final IMessageLocal INSTANCE = new MessageLocalManager();
    }

    /**
     * Used only by isAllowRegisterFCMPush: firebaseTaskSuccess when the token may be registered,
     * firebasTaskFail when the installations task fails.
     */
    public static interface CallbackDisposable {
        void firebaseTaskSuccess(String token);

        void firebasTaskFail();
    }
}
