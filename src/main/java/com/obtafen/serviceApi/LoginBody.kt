/*
 * Login request body whose five fields are all required non-null Strings; extends BaseRequest.
 */
package com.obtafen.serviceApi

data class LoginBody(
    var account:String,
    var password:String,
    var country: String,
    var zone: String,
    var phone_code: String,
) : BaseRequest(){
}
