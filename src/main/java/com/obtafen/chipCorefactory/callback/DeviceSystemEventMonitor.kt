/*
 * Callback contract for storage card insert, removal, low-space and error events, low battery
 * level, and recording state.
 */
package com.obtafen.chipCorefactory.callback

/**
 * @description 监听SD卡状态
 */
interface DeviceSystemEventMonitor {

    fun sdcardInsertEvent()

    fun sdcardRemovedEvent()

    fun sdcardLowFullEvent()

    fun sdcardErrorEvent()

    fun batteryLowEvent(level: Int)

    fun isRecording(recording: Boolean)

}
