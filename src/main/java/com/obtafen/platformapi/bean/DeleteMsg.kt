package com.obtafen.platformapi.bean

/**
 * Body of msg/del: id names the messages to delete, several joined with commas.
 */
data class DeleteMsg(var id: String? = null, var type: Int = 0)
