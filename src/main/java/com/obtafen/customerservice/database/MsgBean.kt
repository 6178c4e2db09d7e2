/*
 * Holds five message fields as an immutable value with generated equality and copy.
 */
package com.obtafen.customerservice.database

data class MsgBean(
    val content: String,
    val feed_type_name: String,
    val feedback_status: Int,
    val msg: String,
    val pro_model: String
)
