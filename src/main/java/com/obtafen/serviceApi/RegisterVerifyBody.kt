/*
 * Data class pairing a non-null account with a code, extending BaseRequest.
 */
package com.obtafen.serviceApi

data class RegisterVerifyBody(
        var account: String,
        var code: String
) : BaseRequest()
