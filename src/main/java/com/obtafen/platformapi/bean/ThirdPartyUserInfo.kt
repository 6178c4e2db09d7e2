package com.obtafen.platformapi.bean

import com.obtafen.platformapi.define.LoginType
import java.io.Serializable

/**
 * A Google or Facebook identity as sent to third-party/login and third-party/bind. user_type is
 * the LoginType of the sign-in service (1 Google, 2 Facebook).
 */
class ThirdPartyUserInfo : Serializable {
    var open_id: String? = null
    @LoginType
    var user_type: Int = 0
    var nickname: String? = null
    var email: String? = null
    var locale: String? = null
}
