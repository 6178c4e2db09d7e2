package com.obtafen.usermodule.bean

/**
 * One row of the message list as the screens show it, built from a platform MessageData:
 * time (seconds) and id from the server, a title and text made from the message body, the read
 * flag, and showString, the time-line header the row sits under. Passed to MessageDetailActivity
 * as Gson JSON, so the field names are that format.
 */
class MessageInfo {
    var id: Int = 0
    var time: Int = 0
    var type: Int = 0
    var title: String = ""
    var content: String = ""
    var isRead: Boolean = false
    var showString: String = ""
}

/** Body of a feedback answer (message type 7): what the user wrote and the answer. */
class FeedbackReplyBody {
    var content: String? = null
    var msg: String? = null
}

/** Body of an audit notice (message type 15): the product and the audit status ("1" passed). */
class AuditNoticeBody {
    var product_name: String? = null
    var status: String? = null
}

/** Body of a system message (message type 20), e.g. a login from another device. */
class SystemMessageBody {
    var content: String? = null
}
