/*
 * Holds a plain notification push; code, message and account all default to empty strings.
 */
package com.obtafen.coreManager.push

import com.obtafen.platformapi.define.PushGlobalStatuCode

/**
 * 普通通知
 */
class SystemNotificationCustomjson {

    @PushGlobalStatuCode
    var  code:String = "" //状态码
    var  msg:String = "" //消息内容
    var  user_account:String = "" //邮箱
}
