package com.torbedex.obtafen.programb

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dueeeke.videoplayer.player.VideoView
import com.landerex.actioncamera.camerapreferencesettingCompat.CameraPreferenceSettingsActivity
import com.landerex.actioncamera.paramselect.ParamSelectActivity
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.fastui.dialog.AwesomeDialog
import com.obtafen.platformapi.ShadowMMKV
import com.solvafen.gallery.remote.GalleryActivity
import com.solvafen.gallery.R as GalleryR
import com.solvafen.gallery.filepreview.MediaFilePreviewActivity
import com.solvafen.gallery.viewholder.VideoViewHolder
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
 * loopback port), from the home screen's card: record, photo and time-lapse from the preview's mode
 * picker and shutter; a system and a video setting, the factory reset and the format from the
 * settings screens; the camera album's list, download and delete. The camera reports no battery
 * level, so the status bar hides the battery.
 */
@RunWith(RobolectricTestRunner::class)
// a sandbox of its own, as CameraFromHome tells
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["standin.camerafamilies"])
class AllwinnerFromStartJobTest {

    @get:Rule
    val b = CameraFromHome()

    private fun switchOn() = AllwinnerCameraServer.start().also { b.switchOffs += it::stop }

    private val AllwinnerCameraServer.CameraFile.name get() = path.substringAfterLast('/')

    @Test
    fun recordPhotoAndTimeLapseFromThePreview() {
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
        // the photo mode's image size is its resolution setting's text
        b.waitFor("the image size") { CameraALiveDataManager.imageSizeLiveDataResponse.value == "20M" }
        b.tapShutter(preview, 2)
        b.waitFor("the photo") { camera.files().size == 2 }
        assertEquals(2, camera.files().last().type)

        // the time-lapse item switches the mode; its button starts the time-lapse (the record
        // timer shows) and a second tap stops it, the camera keeping the clip
        b.tapMode(preview, 3)
        b.waitFor("time-lapse mode on the camera") { camera.workMode() == 3 }
        val timer = preview.findViewById<View>(com.landerex.actioncamera.R.id.viewRecordTimer)
        b.tapTimeLapse(preview)
        b.waitFor("the time-lapse") { camera.recording() && timer.visibility == View.VISIBLE }
        b.idle(1500)
        Thread.sleep(1000) // the button takes one tap a second (wall clock)
        b.tapTimeLapse(preview)
        b.waitFor("the time-lapse clip") { !camera.recording() && camera.files().size == 3 }
        assertEquals(1, camera.files().last().type)
        b.waitFor("the timer hidden") { timer.visibility != View.VISIBLE }
    }

    @Test
    fun settingsResetAndFormatFromTheSettingsScreen() {
        val camera = switchOn()
        camera.addFile(false)
        b.connect(camera.host())
        val preview = b.openPreviewFromCard(batteryShown = false).get()
        val settings = b.openSettings(preview).get()

        // the camera's own settings (its video mode's and its system ones): each row opens the
        // parameter screen with the camera's options
        assertEquals("Off", row(settings, "ml_camera_timedshutdown").valueAlias)
        change(settings, "ml_camera_timedshutdown", "3min")
        assertEquals(2, camera.parameter(8, "ml_camera_timedshutdown"))
        change(settings, "ml_video_resolution", "1080P30")
        assertEquals(3, camera.parameter(0, "ml_video_resolution"))

        // the factory reset asks first; the camera's settings are back to their defaults
        b.confirmSetting(settings, 102)
        b.waitFor("the reset") { camera.parameter(8, "ml_camera_timedshutdown") == 0 }
        assertEquals(0, camera.parameter(0, "ml_video_resolution"))
        b.waitFor("the reset dialog closed") { settings.supportFragmentManager.fragments.none { it is AwesomeDialog } }

        // the format asks first; the card is emptied
        b.formatFromSettings(settings)
        b.waitFor("the format") { camera.files().isEmpty() }
    }

    private fun row(settings: CameraPreferenceSettingsActivity, key: String) =
        settings.settingItemList.first { it.alias == key }

    /** Taps the row of the camera's setting [key] and picks [value] on the parameter screen it opens. */
    private fun change(settings: CameraPreferenceSettingsActivity, key: String, value: String) {
        val position = settings.settingItemList.indexOfFirst { it.alias == key }
        b.tapSetting(settings, settings.settingItemList[position].itemFunction, position)
        b.pickParam(b.follow(settings, ParamSelectActivity::class.java), value)
    }

    @Test
    fun albumListsDownloadsAndDeletes() {
        val camera = switchOn()
        val photo = camera.addFile(false)
        val video = camera.addFile(true)
        b.albumListsDownloadsAndDeletes(camera.host(), photo.name, video.name,
            URL("http://${camera.host()}${photo.path}").readBytes(), batteryShown = false,
            listed = { playsVideo(it, "http://${camera.host()}${video.path}", video.name) }) { camera.files().none { it.type == 1 } }
        assertTrue(camera.files().single().path == photo.path)
    }

    /** A tap on the video's cell opens the preview on a video page, whose player plays the camera's file. */
    private fun playsVideo(gallery: GalleryActivity, url: String, name: String) {
        b.albumCells(gallery).getValue(name).performClick()
        val preview = b.follow(gallery, MediaFilePreviewActivity::class.java)
        val shown = preview.get()
        b.idle(1300)
        val pages = shown.findViewById<RecyclerView>(GalleryR.id.recyclerView)
        val page = (0 until pages.childCount).map { pages.getChildAt(it).tag }.filterIsInstance<VideoViewHolder>().single()
        page.mPlayerContainer.performClick()
        val player = page.mPlayerContainer.getChildAt(0) as VideoView<*>
        assertTrue(player.isPlaying)
        assertEquals(url, player.url)
        preview.pause().stop().destroy()
    }
}
