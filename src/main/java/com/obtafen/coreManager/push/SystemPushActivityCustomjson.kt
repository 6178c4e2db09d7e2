/*
 * Holds code, uri, message and title strings for this push, each empty until assigned.
 */
package com.obtafen.coreManager.push

import com.obtafen.platformapi.define.PushGlobalStatuCode

/**
 * 活动： 需点击，跳转到指定url
 */
class SystemPushActivityCustomjson {

    @PushGlobalStatuCode
    var code:String = "" //状态码
    var uri:String = "" // url
    var msg:String = ""
    var title:String = ""
}
