/*
 * Feedback entry with content, an Int status, a model, a type name and a message.
 */
package com.obtafen.usermodule.bean

class FeedbackBean(var content:String,var feedback_status:Int,var pro_model:String,var feed_type_name:String,var msg:String)
