package com.obtafen.serviceApi

/**
 * The platform's identity fields of a user, as user/read answers them. Both stay null until set.
 */
open class BaseUserInfoBean {
    var uid: String? = null
    var email: String? = null
}
