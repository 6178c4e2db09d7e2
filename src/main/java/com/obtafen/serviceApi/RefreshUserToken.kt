/*
 * Holds an API token, its expiry time and a refresh token, all nullable.
 */
package com.obtafen.serviceApi

open class RefreshUserToken{
    var api_token: String? = null
    var expire_time: Long? = null
    var refresh_token: String? = null
}
