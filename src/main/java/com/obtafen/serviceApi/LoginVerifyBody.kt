/*
 * Request body pairing an account with a code; both default to null.
 */
package com.obtafen.serviceApi

data class LoginVerifyBody(
        var account: String? = null,
        var code: String? = null
):BaseRequest()
