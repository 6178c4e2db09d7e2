package com.torbedex.obtafen.programb

import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.platformapi.ShadowMMKV
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.allwinner.AllwinnerCameraServer
import java.net.URL

/**
 * Program B's camera jobs on an Allwinner camera (the RP SDK stand-in and its file service on a
 * loopback port), from the home screen's card: record and photo from the preview's mode picker and
 * shutter, a system setting from the settings screens, the camera album's list, download and
 * delete. The camera reports no battery level, so the status bar hides the battery.
 */
@RunWith(RobolectricTestRunner::class)
// The camera families' screens run in a sandbox of their own (the package named is empty; naming it
// only keys a fresh sandbox): after the other Program B tests in the same sandbox (process-wide state:
// album tabs added at each start, listeners of earlier screens) their waits timed out, each passing alone.
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["standin.camerafamilies"])
class AllwinnerFromStartJobTest {

    @get:Rule
    val b = CameraFromHome()

    private fun switchOn() = AllwinnerCameraServer.start().also { b.switchOffs += it::stop }

    private val AllwinnerCameraServer.CameraFile.name get() = path.substringAfterLast('/')

    @Test
    fun recordThenSwitchToPhotoAndTakeOne() {
        val camera = switchOn()
        b.connect(camera.host())
        assertEquals(SupportChip.AllWV5, DeviceProxy.support)
        val preview = b.openPreviewFromCard(batteryShown = false).get()
        assertEquals(0, camera.workMode())

        b.tapShutter(preview, 1)
        b.waitFor("the recording") { camera.recording() }
        b.idle(1500)
        b.tapShutter(preview, 1)
        b.waitFor("the saved clip") { !camera.recording() && camera.files().size == 1 }
        assertEquals(1, camera.files().single().type)

        b.tapMode(preview, 2)
        b.waitFor("photo mode on the camera") { camera.workMode() == 4 }
        b.tapShutter(preview, 2)
        b.waitFor("the photo") { camera.files().size == 2 }
        assertEquals(2, camera.files().last().type)
    }

    @Test
    fun systemSettingFromTheSettingsScreen() {
        val camera = switchOn()
        b.connect(camera.host())
        val preview = b.openPreviewFromCard(batteryShown = false).get()
        val settings = b.openSettings(preview).get()

        // the camera's own settings: each row opens the parameter screen with the camera's options
        val row = settings.settingItemList.indexOfFirst { it.alias == "ml_camera_timedshutdown" }
        assertEquals("Off", settings.settingItemList[row].valueAlias)
        b.tapSetting(settings, settings.settingItemList[row].itemFunction, row)
        b.pickParam(b.follow(settings, com.landerex.actioncamera.paramselect.ParamSelectActivity::class.java), "3min")
        assertEquals(2, camera.parameter(8, "ml_camera_timedshutdown"))
    }

    @Test
    fun albumListsDownloadsAndDeletes() {
        val camera = switchOn()
        val photo = camera.addFile(false)
        val video = camera.addFile(true)
        b.connect(camera.host())
        val preview = b.openPreviewFromCard(batteryShown = false).get()
        val gallery = b.openGallery(preview).get()
        b.waitForAlbum(gallery, setOf(photo.name, video.name))

        val bytes = b.downloadFromAlbum(gallery, photo.name)
        assertArrayEquals(URL("http://${camera.host()}${photo.path}").readBytes(), bytes)

        b.idle(1000)
        b.selectAndTapMenu(gallery, video.name, 2)
        b.confirmDialog(gallery)
        b.waitFor("the delete") { camera.files().none { it.type == 1 } }
        b.waitForAlbum(gallery, setOf(photo.name))
        assertTrue(camera.files().single().path == photo.path)
    }
}
