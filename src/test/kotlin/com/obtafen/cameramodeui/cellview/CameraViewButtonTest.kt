/*
 * Sends CameraViewButton a run of performAction calls in photo mode, in record mode and with the
 * SD card disabled, then compares the ordered listener callbacks. ShadowSystemClock moves time
 * forward, so the minimum record duration is crossed without waiting.
 */
package com.obtafen.cameramodeui.cellview

import com.obtafen.cameramodeui.SDCardAction
import com.obtafen.cameramodeui.setSdCardAction
import com.obtafen.cameramodeui.setSdcardEnable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The shutter of the mode strip: photo, record start/stop, a too-short stop, no usable SD card. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CameraViewButtonTest {

    @Test
    fun shutterFollowsModeRecordingStateAndCard() {
        val events = mutableListOf<String>()
        val button = CameraViewButton(RuntimeEnvironment.getApplication())
        button.setActionCanListener(object : CameraViewButton.ActionListener {
            override fun onStartRecord() { events += "start" }
            override fun onPhoto() { events += "photo" }
            override fun onEndRecord() { events += "end" }
            override fun onDurationTooShortError() { events += "short" }
            override fun onNoSDCard(sdCardAction: Int) { events += "nocard:$sdCardAction" }
            override fun onCancelled() { events += "cancel" }
        })

        button.enablePhoto()
        button.performAction()

        button.enableRecord(false)
        button.performAction()
        button.performAction() // at once: too short, still recording
        // Advancing by exactly minRecordDuration makes the next stop count as long enough, so a
        // recording of exactly the minimum is accepted.
        ShadowSystemClock.advanceBy(Duration.ofMillis(button.minRecordDuration))
        button.performAction()

        button.setSdcardEnable(false)
        button.setSdCardAction(SDCardAction.FULL_ACTION)
        // With the card disabled, the action reports onNoSDCard with the action code that was set,
        // instead of photo or start.
        button.performAction()

        // The short stop logs "short" and leaves recording on, so the later stop still gives
        // "end"; no cancel occurs in this run.
        assertEquals(listOf("photo", "start", "short", "end", "nocard:${SDCardAction.FULL_ACTION}"), events)
    }
}
