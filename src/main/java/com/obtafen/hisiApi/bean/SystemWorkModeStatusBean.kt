package com.obtafen.hisiApi.bean

/**
 * Reply of getallinfo.cgi (old CGI): work mode, state, event and the seconds already recorded.
 */
class SystemWorkModeStatusBean {
    var event: String? = null
    var mode: String? = null
    var state: String? = null
    var pasttime: String? = null

    override fun toString(): String {
        return "event:$event\nmode:$mode\nstate:$state\npasttime:$pasttime"
    }
}
