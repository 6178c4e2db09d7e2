/*
 * Request body with a nullable id and a nullable type annotated with @MessageReadStatus; extends
 * BaseRequest.
 */
package com.obtafen.serviceApi

import com.obtafen.platformapi.define.MessageReadStatus

data class FlagMessageReadBody(
    var id :String?  = null,
    @MessageReadStatus var type:Int? = null,
) : BaseRequest(){
}
