package com.obtafen.serviceApi

data class FlagMessageReadBody(
    var id :String?  = null,
    @MessageReadStatus var type:Int? = null,
) : BaseRequest(){
}
