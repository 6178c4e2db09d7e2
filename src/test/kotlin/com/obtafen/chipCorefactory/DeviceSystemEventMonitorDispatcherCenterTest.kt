/*
 * Registers two lifecycle-bound monitors with the dispatcher centre, one plain and one that also
 * implements PreviewStreamingMonitor, then fires events and checks what each logged. Each Owner
 * starts RESUMED. Destroying one stops its monitor from getting later events, and
 * releaseAllObserve drops the rest. Recording state set through CameraALiveDataManager is
 * delivered via the main looper, so the looper is idled before the next step.
 */
package com.obtafen.chipCorefactory

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.obtafen.chipCorefactory.callback.DeviceSystemEventMonitor
import com.obtafen.chipCorefactory.define.SupportTimeLapseSubWorkMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** SD card, recording and preview-stream events reach the monitors screens bind, while they live. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeviceSystemEventMonitorDispatcherCenterTest {

    /**
     * A lifecycle driven by hand: the test sets the registry's state directly, with no activity
     * behind it.
     */
    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle(): Lifecycle = registry
    }

    private open class Recorder(val log: MutableList<String>) : DeviceSystemEventMonitor {
        override fun sdcardInsertEvent() { log += "insert" }
        override fun sdcardRemovedEvent() { log += "removed" }
        override fun sdcardLowFullEvent() { log += "full" }
        override fun sdcardErrorEvent() { log += "error" }
        override fun batteryLowEvent(level: Int) { log += "battery$level" }
        override fun isRecording(recording: Boolean) { log += "recording=$recording" }
    }

    /**
     * Shares Recorder's log, so both kinds of event land in one ordered list.
     */
    private class StreamRecorder(log: MutableList<String>) : Recorder(log), PreviewStreamingMonitor {
        override fun previewStreamLoading() { log += "loading" }
        override fun previewStreamSuccess() { log += "streaming" }
        override fun previewStreamFailed() { log += "stream failed" }
    }

    @Test
    fun eventsGoToLiveMonitorsAndStreamEventsOnlyToStreamMonitors() {
        val plain = mutableListOf<String>()
        val stream = mutableListOf<String>()
        val plainOwner = Owner()
        DeviceSystemEventMonitorDispatcherCenter.observeDeviceSystemEventMonitor(plainOwner, Recorder(plain))
        // This second Owner is never destroyed, so only releaseAllObserve stops its monitor.
        DeviceSystemEventMonitorDispatcherCenter.observeDeviceSystemEventMonitor(Owner(), StreamRecorder(stream))

        DeviceSystemEventMonitorDispatcherCenter.dispatchSdcardRemovedEvent()
        // Only the streaming monitor logs this, since the plain one lacks the preview interface.
        DeviceSystemEventMonitorDispatcherCenter.dispatchPreviewStreamSuccess()
        CameraALiveDataManager.setRecording(true) // posts the recording event to the main thread
        shadowOf(Looper.getMainLooper()).idle()
        // Destroying the owner unsubscribes the plain monitor, so the insert event below reaches
        // only the streaming one.
        plainOwner.registry.currentState = Lifecycle.State.DESTROYED
        DeviceSystemEventMonitorDispatcherCenter.dispatchSdcardInsertEvent()
        DeviceSystemEventMonitorDispatcherCenter.releaseAllObserve()
        // After releaseAllObserve, neither monitor logs this error event.
        DeviceSystemEventMonitorDispatcherCenter.dispatchSdcardErrorEvent()

        assertEquals(listOf("removed", "recording=true"), plain)
        assertEquals(listOf("removed", "streaming", "recording=true", "insert"), stream)
        assertEquals(true, CameraALiveDataManager.recording && CameraALiveDataManager.isRecording())
        // Reset because CameraALiveDataManager keeps this flag between tests in the same process.
        CameraALiveDataManager.recording = false
    }

    @Test
    fun lowerCaseTimeLapseNamesAreTheSameCodes() {
        // The lower-case names must equal the upper-case ones, so either spelling picks the same
        // code.
        assertEquals(SupportTimeLapseSubWorkMode.TimeLapse_Standard, SupportTimeLapseSubWorkMode.timeLapse_Standard)
        assertEquals(
            SupportTimeLapseSubWorkMode.TimeLapse_subworkmode_Night_Lapse,
            SupportTimeLapseSubWorkMode.timeLapse_subworkmode_Night_Lapse
        )
    }
}
