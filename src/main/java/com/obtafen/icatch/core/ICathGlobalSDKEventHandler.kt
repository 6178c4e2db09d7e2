/*
 * Registers a fixed set of SDK event IDs through an SDKEvent bound to this Handler, and passes
 * every message handled on the given looper to one Callback. Listeners exist only after run();
 * release() undoes it by dropping queued messages and then removing the same eleven IDs.
 */
package com.obtafen.icatch.core

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.icatch.mobilecam.Function.SDKEvent

class ICathGlobalSDKEventHandler(private val callback: Callback, looper: Looper) : Handler(looper) {

    var sdkEvent = SDKEvent(this)

    fun release() {
        // Queued messages are removed first, so nothing already posted reaches the callback once
        // release starts.
        removeCallbacksAndMessages(null)
        delEvent()
    }

    private fun delEvent() {
        // An exception from any removal is only printed, and the removals after it in this list
        // are skipped.
        try {
            sdkEvent.delEventListener(17)
            sdkEvent.delEventListener(18);
            sdkEvent.delEventListener(36);
            sdkEvent.delEventListener(34);
            sdkEvent.delEventListener(33);
            sdkEvent.delEventListener(82);
            sdkEvent.delEventListener(35)
            sdkEvent.delEventListener(74)
            sdkEvent.delEventListener(81);
            sdkEvent.delEventListener(20)
            sdkEvent.delEventListener(19)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 注册SDK事件监听
    fun run() {
        sdkEvent.addEventListener(17)
        sdkEvent.addEventListener(18);
        sdkEvent.addEventListener(19)
        sdkEvent.addEventListener(20)
        sdkEvent.addEventListener(36);
        sdkEvent.addEventListener(34);
        sdkEvent.addEventListener(33);
        sdkEvent.addEventListener(82);
        sdkEvent.addEventListener(35)
        sdkEvent.addEventListener(74)
        sdkEvent.addEventListener(81);
    }

    interface Callback {
        fun onEventCallback(msg: Message)
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)    // 接收消息
        // Every message is forwarded unfiltered, so the callback must switch on msg.what itself.
        callback.onEventCallback(msg)
    }
}
