/*
 * Keeps a list of Registration records, each pairing a lifecycle owner with its monitor and the
 * observer that removes it. Registration, release and every dispatch go through onMain, so the
 * list is only changed and read on the main thread. A dispatch walks the list in registration
 * order and calls one monitor method on each entry. Preview calls skip entries whose monitor is
 * not a PreviewStreamingMonitor. Called on the main thread, onMain runs at once and delivery is
 * synchronous; from another thread the block is posted and runs later.
 */
package com.obtafen.chipCorefactory

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.obtafen.chipCorefactory.callback.DeviceSystemEventMonitor
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the camera's system events (SD card, battery, recording, preview stream) to the monitors
 * screens register. A monitor is dropped when its owner is destroyed; preview-stream events go to
 * monitors that also implement PreviewStreamingMonitor. Events are delivered on the main thread.
 */
object DeviceSystemEventMonitorDispatcherCenter {

    private val handler = Handler(Looper.getMainLooper())

    /**
     * A copy-on-write list: each forEach walks a snapshot, so a removal triggered while a monitor
     * is being called does not disturb the walk.
     */
    private val monitors = CopyOnWriteArrayList<Registration>()

    private class Registration(
        val owner: LifecycleOwner,
        val monitor: DeviceSystemEventMonitor,
        val observer: LifecycleEventObserver
    )

    fun observeDeviceSystemEventMonitor(
        lifecycleOwner: LifecycleOwner,
        deviceSystemEventMonitor: DeviceSystemEventMonitor
    ) {
        onMain {
            // A destroyed owner sends no later ON_DESTROY, so its entry would never be dropped.
            if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) return@onMain
            // One entry per owner and monitor pair; registering the same pair again does nothing.
            if (monitors.any { it.owner === lifecycleOwner && it.monitor === deviceSystemEventMonitor }) {
                return@onMain
            }
            val observer = object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        // Drops every monitor registered for that owner, not only this one.
                        monitors.removeAll { it.owner === source }
                        source.lifecycle.removeObserver(this)
                    }
                }
            }
            monitors.add(Registration(lifecycleOwner, deviceSystemEventMonitor, observer))
            lifecycleOwner.lifecycle.addObserver(observer)
        }
    }

    /** Drops every monitor, as when the camera session ends. */
    fun releaseAllObserve() {
        onMain {
            // Copied first so each owner's observer can still be detached after the list is
            // emptied.
            val all = monitors.toList()
            monitors.clear()
            all.forEach { it.owner.lifecycle.removeObserver(it.observer) }
        }
    }

    fun dispatchSdcardInsertEvent() = dispatch { it.sdcardInsertEvent() }

    fun dispatchSdcardRemovedEvent() = dispatch { it.sdcardRemovedEvent() }

    fun dispatchSdcardLowFullEvent() = dispatch { it.sdcardLowFullEvent() }

    fun dispatchSdcardErrorEvent() = dispatch { it.sdcardErrorEvent() }

    fun dispatchBatteryLowEvent(level: Int) = dispatch { it.batteryLowEvent(level) }

    fun dispatchRecordingStatusEvent(recording: Boolean) = dispatch { it.isRecording(recording) }

    fun dispatchPreviewStreamLoading() = dispatchPreview { it.previewStreamLoading() }

    fun dispatchPreviewStreamSuccess() = dispatchPreview { it.previewStreamSuccess() }

    fun dispatchPreviewStreamFailed() = dispatchPreview { it.previewStreamFailed() }

    private fun dispatch(event: (DeviceSystemEventMonitor) -> Unit) {
        onMain { monitors.forEach { event(it.monitor) } }
    }

    private fun dispatchPreview(event: (PreviewStreamingMonitor) -> Unit) {
        onMain { monitors.forEach { (it.monitor as? PreviewStreamingMonitor)?.let(event) } }
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }
}
