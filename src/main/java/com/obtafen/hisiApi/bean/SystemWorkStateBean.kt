package com.obtafen.hisiApi.bean

/**
 * The camera's working state (getworkstate.cgi): work mode, state, event and pasttime, the
 * seconds already recorded.
 */
class SystemWorkStateBean {
    var event: String? = null
    var mode: String? = null
    var state: String? = null
    var pasttime: String? = null

    override fun toString(): String {
        return "event:$event\nmode:$mode\nstate:$state\npasttime:$pasttime"
    }
}
