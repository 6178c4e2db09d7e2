/*
 * Request body with a user's open-login details: identity, app and token fields, then optional
 * profile data such as gender, birthday, hometown and locale.
 */
package com.obtafen.serviceApi

/**
 * Every field is nullable and defaults to null, so callers may set any subset.
 */
data class OpenLoginUserInfoBody(
        var open_id: String? = null,
        var user_type: String? = null,
        var appid: String? = null,
        var token: String? = null,
        var country: String? = null,
        var nickname: String? = null,
        var email: String? = null,
        var phone: String? = null,
        var avatar: String? = null,

        var gender: String? = null,
        var age_range: String? = null,
        var birthday: String? = null,
        var hometown: String? = null,
        var locale: String? = null,
        var signature: String? = null

):BaseRequest()
