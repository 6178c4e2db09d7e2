/*
 * Holds the fields of a login-on-another-device push; every string defaults to empty and
 * login_time to zero until assigned.
 */
package com.obtafen.coreManager.push

import com.obtafen.platformapi.define.DeviceType
import com.obtafen.platformapi.define.PushGlobalStatuCode

/**
 * 账号在其它设备登录
 */
class AccountOtherLoginPushCustomjson {

    @PushGlobalStatuCode
    var code: String = ""

    var user_account: String = ""
    @DeviceType
    var device_type: String = ""

    var phone_brand: String = ""

    var phone_model: String = ""
    var login_time: Long = 0

    var account: String = ""

}
