package com.obtafen.hisiApi.bean

/**
 * Reply of getcurallinfo.cgi (new CGI): the current work mode, its state and event, and pasttime,
 * the seconds already recorded (0 when idle).
 */
class CurWorkmode {
    var event: String? = null
    var mode: String? = null
    var state: String? = null
    var pasttime: String? = null

    override fun toString(): String {
        return "event:$event\nmode:$mode\nstate:$state\npasttime:$pasttime"
    }
}
