package com.torbedex.obtafen.programb

import android.widget.ImageView
import com.obtafen.cameramodeui.ModeView
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.frame.LoadResponse
import com.obtafen.platformapi.ShadowMMKV
import com.solvafen.previewnavigationstatusview.R as StatusR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.mstar.MStarCameraServer
import java.net.URL

/**
 * Program B's camera jobs on an MStar camera (the stand-in on a loopback port), from the home
 * screen's card: record and photo from the preview's mode picker and shutter, a setting and the
 * format from the settings screens, the camera album's list, download and delete.
 */
@RunWith(RobolectricTestRunner::class)
// a sandbox of its own, as CameraFromHome tells
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["standin.camerafamilies"])
class MStarFromStartJobTest {

    @get:Rule
    val b = CameraFromHome()

    private fun switchOn() = MStarCameraServer.start().also { b.switchOffs += it::stop }

    /** The name the album shows (the app lists a camera's .MOV clip as .MP4). */
    private val MStarCameraServer.CameraFile.name get() = path.substringAfterLast('/').replace("MOV", "MP4")

    @Test
    fun recordThenSwitchToPhotoAndTakeOne() {
        val camera = switchOn()
        b.connect(camera.host())
        assertEquals(SupportChip.MStart, DeviceProxy.support)
        val preview = b.openPreviewFromCard().get()
        b.waitFor("the preview's load") { preview.getViewModel().taskLoadingLiveData.value is LoadResponse.Success }
        val centre = preview.findViewById<ImageView>(StatusR.id.iv_status_centerPoint)
        assertEquals(StatusR.drawable.ic_statusbar_video, b.resOf(centre))

        // the record shutter starts the camera's recording; a second press a while later stops it
        b.tapShutter(preview, 1)
        b.waitFor("the recording") { camera.recording() }
        b.idle(1500)
        b.tapShutter(preview, 1)
        b.waitFor("the saved clip") { !camera.recording() && camera.files().size == 1 }
        assertTrue(camera.files().single().isVideo)

        // the picker's photo item switches the mode; its shutter takes a photo
        b.tapMode(preview, 2)
        b.waitFor("photo mode") { runCatching { DeviceProxy.getCurMainWorkModeMagic() }.getOrNull() == 2 }
        assertEquals(StatusR.drawable.ic_statusbar_photography, b.resOf(centre))
        b.tapShutter(preview, 2)
        b.waitFor("the photo") { camera.files().size == 2 }
        assertFalse(camera.files().last().isVideo)
    }

    @Test
    fun settingFromTheSettingsScreenAndFormat() {
        val camera = switchOn()
        camera.addFile(false, 0)
        b.connect(camera.host())
        val preview = b.openPreviewFromCard().get()
        val settings = b.openSettings(preview).get()

        // TV system: its row opens the parameter screen, the value picked reaches the camera
        assertEquals("NTSC", b.setting(settings, 128).value)
        b.changeSetting(settings, 128, "PAL")
        assertEquals("PAL", camera.menuValue("TVSystem"))
        b.waitFor("the row's new value") { b.setting(settings, 128).value == "PAL" }

        // format: its row asks first; the card is emptied
        b.formatFromSettings(settings)
        b.waitFor("the format") { camera.files().isEmpty() }
    }

    @Test
    fun albumListsDownloadsAndDeletes() {
        val camera = switchOn()
        val photo = camera.addFile(false, 0)
        val video = camera.addFile(true, 3)
        b.albumListsDownloadsAndDeletes(camera.host(), photo.name, video.name,
            URL("http://${camera.host()}${photo.path}").readBytes().also { assertEquals(photo.size, it.size.toLong()) }) { camera.files().none { it.isVideo } }
    }
}
