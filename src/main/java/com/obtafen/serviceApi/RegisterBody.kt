/*
 * Data class with account, password, type, code and country fields, extending BaseRequest.
 */
package com.obtafen.serviceApi

data class RegisterBody(
        var account: String,
        var password: String,
        var type: Int,
        var code: String,
        var country: String
) : BaseRequest()
