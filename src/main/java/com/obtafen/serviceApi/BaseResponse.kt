/*
 * A generic response envelope: a status code (0 by default), a message and a typed payload.
 */
package com.obtafen.serviceApi

class BaseResponse<T>{
    var data: T? = null
    var code = 0
    var msg:String? = null
}
