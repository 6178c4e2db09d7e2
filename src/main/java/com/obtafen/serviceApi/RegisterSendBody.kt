/*
 * Data class holding non-null account and country strings, extending BaseRequest.
 */
package com.obtafen.serviceApi

data class RegisterSendBody(
        var account :String,
        var country:String
) : BaseRequest()
