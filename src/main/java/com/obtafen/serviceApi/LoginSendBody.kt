/*
 * Request body naming an account and a country; both must be non-null.
 */
package com.obtafen.serviceApi

data class LoginSendBody(
        var account: String,
        var country: String
):BaseRequest()
