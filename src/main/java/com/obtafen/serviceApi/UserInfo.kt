package com.obtafen.serviceApi

/**
 * isdebug and loginType default to 0, so each starts in its first listed state.
 */
class UserInfo : BaseUserInfoBean() {
    var level: String? = null
    var photo: String? = null
    var country: String? = null//国籍
    var account: String? = null
    var nickname: String? = null
    var register_time : Long = 0;

    var isdebug: Int = 0
    //  0 没有开始debug 状态，可以开始debug状态
    //    1 正在开始debug状态
    //    2 debug 状态，可停使用debug 状态

    var passwd: String? = null
    var openLoginUserInfoBody :String? = null
    var loginType : Int = 0
    // 0 全部使用 passwd
    // 1 使用 openLoginUserInfoBody 登录
}
