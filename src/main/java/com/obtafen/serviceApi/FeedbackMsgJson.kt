/*
 * Holds one feedback message's fields; every field is nullable and starts as null, including the
 * numeric feedback_status.
 */
package com.obtafen.serviceApi

class FeedbackMsgJson {
    var uid: String?  = null
    var msg:String?  = null
    var content:String?  = null
    var pro_model:String?  = null
    var feedback_status:Int?  = null
    var feed_type_name:String?  = null
}
