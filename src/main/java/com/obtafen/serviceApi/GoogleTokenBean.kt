/*
 * Holds token data: identity token, API access token, lifetime, refresh token, scope and token
 * type; every field is a val, so Kotlin code cannot reassign it after construction.
 */
package com.obtafen.serviceApi

class GoogleTokenBean {

    val id_token //用户身份信息
            : String? = null
    val access_token //认证访问API的token
            : String? = null
    /**
     * A Long that defaults to 0, not null, so an unset lifetime reads as zero.
     */
    val expires_in //过期时长
            : Long = 0
    val refresh_token //刷新Token所用
            : String? = null
    val scope //授权范围
            : String? = null
    val token_type //授权类型
            : String? = null

}
