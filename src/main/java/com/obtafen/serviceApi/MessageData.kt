package com.obtafen.serviceApi

import com.obtafen.platformapi.define.MessageReadStatus
import com.obtafen.platformapi.define.MessageType

/**
 * One entry of msg/sys-list. msg is the raw JSON object whose shape depends on type (for example
 * FeedbackMsgJson for type 7), so readers turn it back into JSON and parse it for that type. time
 * is in seconds and is the paging cursor of the list.
 */
class MessageData : java.io.Serializable {
    var id: Int = 0
    var uid: String? = null
    @MessageType
    var type: Int = 0
    @MessageReadStatus
    var status: Int = 0
    var time: Int = 0
    var msg: Any? = null
}
