/*
 * Dispatches messages that arrive on the main looper to one of four callbacks by message code, so
 * every callback runs on the main thread.
 */
package com.obtafen.icatch.player

import android.os.Handler
import android.os.Looper
import android.os.Message

class VideoPlayRemoteSDKEventHandler(val eventCacheStateChanged: (Message) -> Unit,
                                      val eventCacheProgressNotify: (Message) -> Unit,
                                      val eventVideoPlayPts: (Message) -> Unit,
                                      val eventVideoPlayClosed: (Message) -> Unit) : Handler(Looper.getMainLooper()) {

    override fun handleMessage(msg: Message) {
        // Codes 1537, 1538, 23 and 24 map to the four callbacks in constructor order; any other
        // code is ignored.
        when (msg.what) {
            1537->{
                eventCacheStateChanged.invoke(msg)
            }
            1538->{
                eventCacheProgressNotify.invoke(msg)
            }
            23-> {
                eventVideoPlayPts.invoke(msg)
            }
            24-> {
                eventVideoPlayClosed.invoke(msg)
            }
        }
    }
}
