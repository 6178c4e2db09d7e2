/*
 * Runs per-id timeouts on a Handler: post arms a delayed message for an id, remove or release
 * cancel it, and a message that fires hands its id to Event.onTimeOut.
 */
package com.obtafen.allwinner

import android.os.Handler
import android.os.Message

class TimeOutCall(private val event: Event) : Handler.Callback {
    interface Event {
        fun onTimeOut(id: Int)
    }

    private val handler = Handler(this)

    fun release() {
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 启动超时
     */
    fun post(id: Int, timeOut: Long) {
        // Dropping any pending message first keeps one timeout per id, restarting its delay.
        handler.removeMessages(id)
        handler.sendEmptyMessageDelayed(id, timeOut)
    }

    /**
     * 取消超时
     */
    fun remove(id: Int) {
        handler.removeMessages(id)
    }

    override fun handleMessage(msg: Message): Boolean {
        event.onTimeOut(msg.what)
        return true
    }
}
