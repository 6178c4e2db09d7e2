/*
 * Mutable holder for a message and a URL, both nullable strings.
 */
package com.obtafen.serviceApi

class SystemActivityMsgJson {
    var msg: String? = null
    var url :String? = null
}
