package com.obtafen.usermodule.bean

/**
 * Outcome of a request as the screens observe it: the platform's code (1000 on success) and its
 * message.
 */
class Status(val code: Int, val msg: String)
