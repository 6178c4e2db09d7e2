package com.torbedex.obtafen.programb

import android.widget.ImageView
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.platformapi.ShadowMMKV
import com.solvafen.previewnavigationstatusview.R as StatusR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.icatch.ICatchStandInCamera
import standin.icatch.ICatchStandInCamera.FILE_PHOTO
import standin.icatch.ICatchStandInCamera.FILE_VIDEO

/**
 * Program B's camera jobs on an iCatch camera (the in-memory camera of the SDK stand-in), from
 * the home screen's card: record and photo from the preview's mode picker and shutter, a setting
 * and the format from the settings screens, and the camera's card events (removed, inserted, full)
 * as the preview shows them.
 */
@RunWith(RobolectricTestRunner::class)
// The camera families' screens run in a sandbox of their own (the package named is empty; naming it
// only keys a fresh sandbox): after the other Program B tests in the same sandbox (process-wide state:
// album tabs added at each start, listeners of earlier screens) their waits timed out, each passing alone.
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["standin.camerafamilies"])
class ICatchFromStartJobTest {

    @get:Rule
    val b = CameraFromHome()

    private val host = "127.0.0.1:1"

    private fun switchOn() = ICatchStandInCamera.reset().apply { powerOn(host) }.also { b.switchOffs += it::powerOff }

    private fun ICatchStandInCamera.names(type: Int) = allFiles().filter { it.fileType == type }.map { it.fileName }

    @Test
    fun recordThenSwitchToPhotoAndTakeOne() {
        val camera = switchOn()
        b.connect(host)
        assertEquals(SupportChip.ICatch, DeviceProxy.support)
        val preview = b.openPreviewFromCard().get()

        b.tapShutter(preview, 1)
        b.waitFor("the recording") { camera.isRecording }
        b.idle(1500)
        b.tapShutter(preview, 1)
        b.waitFor("the saved clip") { !camera.isRecording && camera.names(FILE_VIDEO).size == 1 }

        b.tapMode(preview, 2)
        b.waitFor("photo mode on the camera") { camera.mode == ICatchStandInCamera.MODE_PHOTO }
        b.tapShutter(preview, 2)
        b.waitFor("the photo") { camera.names(FILE_PHOTO).size == 1 }
    }

    @Test
    fun settingFromTheSettingsScreenAndFormat() {
        val camera = switchOn()
        b.connect(host)
        val preview = b.openPreviewFromCard().get()
        val settings = b.openSettings(preview).get()

        // slow motion (the camera's 54805): the other value picked on the parameter screen reaches it
        val before = camera.getInt(ICatchStandInCamera.PROP_SLOW_MOTION)
        val other = b.setting(settings, 503).params.first { it.value != before.toString() }
        b.changeSetting(settings, 503, other.value)
        assertEquals(other.value.toInt(), camera.getInt(ICatchStandInCamera.PROP_SLOW_MOTION))
        assertNotEquals(before, camera.getInt(ICatchStandInCamera.PROP_SLOW_MOTION))

        // format: the card is emptied
        camera.changePreviewMode(ICatchStandInCamera.PREVIEW_CAPTURE)
        camera.capturePhoto()
        camera.changePreviewMode(ICatchStandInCamera.PREVIEW_VIDEO)
        b.formatFromSettings(settings)
        b.waitFor("the format") { camera.allFiles().isEmpty() }
    }

    @Test
    fun cardEventsShowOnThePreview() {
        val camera = switchOn()
        b.connect(host)
        val preview = b.openPreviewFromCard().get()
        val sd = preview.findViewById<ImageView>(StatusR.id.iv_sdCard)

        // the camera's card pulled out, then put back: the status bar follows each SDK event
        camera.removeCard()
        b.waitFor("the card shown missing") { b.resOf(sd) == StatusR.drawable.ic_statusbar_sd_error_red }
        camera.insertCard()
        b.waitFor("the card shown back") { b.resOf(sd) == StatusR.drawable.ic_statusbar_sd }

        // the card full: the photo shutter no longer takes photos
        b.tapMode(preview, 2)
        b.waitFor("photo mode on the camera") { camera.mode == ICatchStandInCamera.MODE_PHOTO }
        camera.raise(ICatchStandInCamera.EVENT_SDCARD_FULL)
        b.idle(2500)
        b.tapShutter(preview, 2)
        b.idle(1000)
        assertTrue(camera.names(FILE_PHOTO).isEmpty())
    }
}
