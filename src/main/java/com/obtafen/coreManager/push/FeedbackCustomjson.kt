/*
 * Holds a feedback push: code, message, type name, model, account and content default to empty
 * strings, while feedback_status starts at -1 until assigned.
 */
package com.obtafen.coreManager.push

import com.obtafen.platformapi.define.FeedbackStatus
import com.obtafen.platformapi.define.PushGlobalStatuCode

/**
 * 反馈 推送
 */
class FeedbackCustomjson {
    @PushGlobalStatuCode
    var code:String = ""

    var msg:String = ""
    var feed_type_name:String = ""
    var pro_model:String = ""
    var user_account:String = ""
    var content:String = ""

    /**
     * 处理状态
     * */
    @FeedbackStatus
    var  feedback_status: Int = -1
}
