package com.obtafen.serviceApi

/**
 * Answer of msg/unread/{type}: the number of unread messages of that type.
 */
class UnReadMsgNumBean {
    var num: Int = 0
}
