/*
 * Declares the local store for message and push state: the cached message list and unread count,
 * FCM and Umeng tokens with their registration status, configured versus effective push channel,
 * and the notification switch.
 */
package com.obtafen.platformapi.message

import com.obtafen.serviceApi.MessageData

interface IMessageLocal {
    fun cacheUserMessageList(messageDataList: MutableList<MessageData> )
    fun updateMessageUnReadSize(unReadNumber: Int)
    fun getUnReadMessageSize(): Int
    fun getCacheMessageDataList(): MutableList<MessageData>?
    fun updateCacheMessageDataList(messageDataList: MutableList<MessageData>): MutableList<MessageData>?
    fun updateMessageReaded(messageID: Int): Boolean
    fun saveFCMToken(fcmToken: String)
    fun getFCMToken(): String
    fun saveUmengToken(umengToken: String)
    fun getUmengToken(): String
    fun getConfigurePushChannel(): String
    fun setConfigurePushChannel(channel: String)
    fun getEffectPushChannel(): String
    fun setEffectPushChannel(channel: String)
    fun putFCMTokenStatu(success: Boolean)
    fun putUmengTokenStatu(success: Boolean)
    /**
     * These no-argument overloads of putUmengTokenStatu and putFCMTokenStatu return the stored
     * status rather than storing one.
     */
    fun putUmengTokenStatu(): Boolean
    fun putFCMTokenStatu(): Boolean
    fun openNotifycationPush(open: Boolean)
    fun isOpenNotifycationPush(): Boolean

    fun isAllowRegisterUmengPush(update: Boolean): Boolean
    /**
     * Unlike the Umeng check, this one returns nothing; its answer arrives through a
     * MessageLocalManager.CallbackDisposable.
     */
    fun isAllowRegisterFCMPush(update: Boolean, callbackDisposable: MessageLocalManager.CallbackDisposable)
}
