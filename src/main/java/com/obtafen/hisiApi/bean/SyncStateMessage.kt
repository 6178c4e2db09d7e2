package com.obtafen.hisiApi.bean

/**
 * A state message the camera pushes over its message socket (JSON): the event, the work mode and
 * state it concerns, and the seconds already recorded.
 */
class SyncStateMessage {
    var event: String? = null
    var mode: String? = null
    var state: String? = null
    var pasttime: String? = null

    override fun toString(): String {
        return "event:$event\nmode:$mode\nstate:$state\npasttime:$pasttime"
    }
}
