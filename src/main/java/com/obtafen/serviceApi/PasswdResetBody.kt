/*
 * Request body holding an account, a password and a code, each defaulting to null.
 */
package com.obtafen.serviceApi

data class PasswdResetBody(
        var account: String? = null,
        var password:String? = null,
        var code:String? = null
):BaseRequest()
