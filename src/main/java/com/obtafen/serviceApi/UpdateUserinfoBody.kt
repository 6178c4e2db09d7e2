/*
 * Data class extending BaseRequest whose fields all default to null, so a caller can fill in only
 * some of them.
 */
package com.obtafen.serviceApi

data class UpdateUserinfoBody(
        var password: String? = null,
        var nickname: String? = null,
        var photo: String? = null,
        var level: Int? = null,
        var oldpwd: String? = null
) : BaseRequest()
