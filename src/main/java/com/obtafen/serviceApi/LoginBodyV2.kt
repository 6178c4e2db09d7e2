/*
 * Request body carrying login credentials, country, a numeric zone and a phone code.
 */
package com.obtafen.serviceApi

data class LoginBodyV2 (
        var account: String,
        var password: String,
        var country: String,
        var zone: Float,
        var phone_code: String
):BaseRequest()
