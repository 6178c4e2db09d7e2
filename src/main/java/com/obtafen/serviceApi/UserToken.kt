package com.obtafen.serviceApi

/**
 * The token the platform hands out on register, login and open login: the uid it belongs to plus
 * the api_token / refresh_token / expire_time (seconds) of RefreshUserToken.
 */
open class UserToken : RefreshUserToken() {
    var uid: String? = null
}
