package com.torbedex.obtafen.programb

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.fastui.dialog.AwesomeDialog
import com.obtafen.frame.LoadResponse
import com.obtafen.icatch.player.ICatchPreViewSurfaceView
import com.obtafen.platformapi.ShadowMMKV
import com.landerex.actioncamera.camerapreview.SimplePreViewLayoutActivity
import com.solvafen.gallery.filepreview.MediaFilePreviewActivity
import com.solvafen.gallery.remote.GalleryActivity
import com.solvafen.previewnavigationstatusview.R as StatusR
import com.torbedex.obtafen.icatchplayfile.ICatchRemoteVideoPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.icatch.ICatchStandInCamera
import standin.icatch.ICatchStandInCamera.FILE_PHOTO
import standin.icatch.ICatchStandInCamera.FILE_VIDEO
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.abs

/**
 * Program B's camera jobs on an iCatch camera (the in-memory camera of the SDK stand-in), from
 * the home screen's card: the clock sync on connect, the live stream, record and photo from the
 * preview's mode picker and shutter, video, photo and system settings, the reset and the format
 * from the settings screens, the camera's card events (removed, inserted, full) as the preview
 * shows them, time-lapse from the preview, the camera album (its list, a photo's and a video's
 * preview through the main screen, the video played, a delete), and the mode a reconnect finds.
 */
@RunWith(RobolectricTestRunner::class)
// a sandbox of its own, as CameraFromHome tells
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["standin.camerafamilies"])
class ICatchFromStartJobTest {

    @get:Rule
    val b = CameraFromHome()

    private val host = "127.0.0.1:1"

    private fun switchOn() = ICatchStandInCamera.reset().apply { powerOn(host) }.also { b.switchOffs += it::powerOff }

    private fun ICatchStandInCamera.names(type: Int) = allFiles().filter { it.fileType == type }.map { it.fileName }

    /**
     * Waits for the preview's start: it sets the camera's mode once more and shows it, undoing a
     * mode tapped before (the screen is then done loading).
     */
    private fun loaded(preview: SimplePreViewLayoutActivity) = preview.also {
        b.waitFor("the preview's load") { it.getViewModel().taskLoadingLiveData.value is LoadResponse.Success }
    }

    @Test
    fun recordThenSwitchToPhotoAndTakeOne() {
        val camera = switchOn()
        b.connect(host)
        assertEquals(SupportChip.ICatch, DeviceProxy.support)
        // the camera's clock takes the phone's time on connect
        val clock = SimpleDateFormat("yyyyMMdd'T'HHmmss'.0'", Locale.getDefault())
        b.waitFor("the clock sync") { abs(clock.parse(camera.getString(ICatchStandInCamera.PROP_DATE_TIME))!!.time - System.currentTimeMillis()) < 120_000 }
        val preview = loaded(b.openPreviewFromCard().get())
        // the live stream starts (a renderer that draws nothing here), no retry loop
        val stream = ICatchPreViewSurfaceView::class.java.getDeclaredField("isStreamReady").apply { isAccessible = true }
        val surface = preview.findViewById<ViewGroup>(com.landerex.actioncamera.R.id.livePreviewPlayer).getChildAt(0)
        b.waitFor("the live stream") { stream.getBoolean(surface) }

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
    fun settingsResetAndFormatFromTheSettingsScreen() {
        val camera = switchOn()
        b.connect(host)
        val preview = loaded(b.openPreviewFromCard().get())
        val settings = b.openSettings(preview).get()

        // slow motion (the camera's 54805): the other value picked on the parameter screen reaches it
        val before = camera.getInt(ICatchStandInCamera.PROP_SLOW_MOTION)
        val other = b.setting(settings, 503).params.first { it.value != before.toString() }
        b.changeSetting(settings, 503, other.value)
        assertEquals(other.value.toInt(), camera.getInt(ICatchStandInCamera.PROP_SLOW_MOTION))
        assertNotEquals(before, camera.getInt(ICatchStandInCamera.PROP_SLOW_MOTION))
        // the video resolution (54789) and a system setting, the date stamp (54791)
        b.changeSetting(settings, 50, "1280x720 60")
        assertEquals("1280x720 60", camera.getString(ICatchStandInCamera.PROP_VIDEO_SIZE))
        b.changeSetting(settings, 101, "3")
        assertEquals(3, camera.getInt(ICatchStandInCamera.PROP_DATE_STAMP))

        // the factory reset asks first; the camera's settings are back to their defaults
        b.confirmSetting(settings, 102)
        b.waitFor("the reset") { camera.getInt(ICatchStandInCamera.PROP_DATE_STAMP) == 1 && camera.getString(ICatchStandInCamera.PROP_VIDEO_SIZE) == "1920x1080 30" }
        b.waitFor("the reset dialog closed") { settings.supportFragmentManager.fragments.none { it is AwesomeDialog } }

        // format: the card is emptied
        camera.changePreviewMode(ICatchStandInCamera.PREVIEW_CAPTURE)
        camera.capturePhoto()
        camera.changePreviewMode(ICatchStandInCamera.PREVIEW_VIDEO)
        b.formatFromSettings(settings)
        b.waitFor("the format") { camera.allFiles().isEmpty() }
        settings.finish()

        // in photo mode the settings list the photo ones: the image size (20483)
        b.tapMode(preview, 2)
        b.waitFor("photo mode on the camera") { camera.mode == ICatchStandInCamera.MODE_PHOTO }
        b.changeSetting(b.openSettings(preview).get(), 1, "2592x1944")
        assertEquals("2592x1944", camera.getString(ICatchStandInCamera.PROP_IMAGE_SIZE))
    }

    @Test
    fun cardEventsShowOnThePreview() {
        val camera = switchOn()
        b.connect(host)
        val preview = loaded(b.openPreviewFromCard().get())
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

    @Test
    fun timeLapseStartsAndStopsFromThePreview() {
        val camera = switchOn()
        b.connect(host)
        val preview = loaded(b.openPreviewFromCard().get())
        val timer = preview.findViewById<View>(com.landerex.actioncamera.R.id.viewRecordTimer)

        // the picker's time-lapse item switches the camera; its button starts, and a second later stops, the time-lapse
        b.tapMode(preview, 3)
        b.waitFor("time-lapse mode on the camera") { camera.mode == ICatchStandInCamera.MODE_TIMELAPSE }
        b.tapTimeLapse(preview)
        b.waitFor("the time-lapse") { camera.isTimeLapsing && timer.visibility == View.VISIBLE }
        Thread.sleep(1100) // the button takes one tap a second
        b.tapTimeLapse(preview)
        b.waitFor("the time-lapse's clip") { !camera.isTimeLapsing && camera.names(FILE_VIDEO).size == 1 }
    }

    /** The files of the album page whose cell of [name] is laid out, in its order. */
    private fun order(gallery: GalleryActivity, name: String) =
        ((b.albumCells(gallery).getValue(name).parent as RecyclerView).adapter as MultiTypeAdapter)
            .items.filterIsInstance<MediaInfo>().map { it.name }

    /** Taps the album cell of [name]: the album sends its preview event, the main screen opens the screen. */
    private fun tapCell(gallery: GalleryActivity, name: String) {
        b.albumCells(gallery).getValue(name).performClick()
        b.waitFor("the main screen's next screen") { shadowOf(b.main).peekNextStartedActivity() != null }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the covers' pixels drawn for real
    fun albumListsTheCameraFilesPreviewsThemAndDeletesOne() {
        val camera = switchOn()
        camera.changePreviewMode(ICatchStandInCamera.PREVIEW_CAPTURE)
        camera.capturePhoto()
        camera.changePreviewMode(ICatchStandInCamera.PREVIEW_VIDEO)
        camera.startRecord()
        camera.stopRecord()
        val photo = camera.names(FILE_PHOTO).single()
        val video = camera.names(FILE_VIDEO).single()
        b.connect(host)
        val preview = b.openPreviewFromCard()
        val gallery = b.openGallery(preview).get() // the camera's thumbnails load only once the preview's live stream stopped
        b.waitForAlbum(gallery, setOf(photo, video))

        // the video's cell shows the camera's thumbnail of it (a frame in its own colour), not the error placeholder
        val thumb = camera.thumbnail(camera.allFiles().single { it.fileName == video }.fileHandle)
            .let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        b.waitFor("the video's cover") {
            val cover = (b.albumCells(gallery).getValue(video).viewCover.drawable as? BitmapDrawable)?.bitmap
            cover != null && cover.getPixel(cover.width / 2, cover.height / 2) == thumb.getPixel(0, 0)
        }

        // a photo: MediaFilePreviewActivity at it, among the files of the page it was tapped on
        val list = order(gallery, photo)
        tapCell(gallery, photo)
        val shown = b.follow(b.main, MediaFilePreviewActivity::class.java).get()
        b.idle(1300)
        assertEquals("${list.indexOf(photo) + 1}/${list.size}", shown.findViewById<TextView>(com.obtafen.fastui.R.id.superToolbarTitle).text.toString())
        shown.finish()

        // a video: the iCatch player, titled with its name
        tapCell(gallery, video)
        val player = b.follow(b.main, ICatchRemoteVideoPlayerActivity::class.java).get()
        assertEquals(video, player.findViewById<TextView>(com.obtafen.fastui.R.id.superToolbarTitle).text.toString())
        // its play button starts the camera's stream: it buffers (nothing is drawn here)
        player.play.performClick()
        b.waitFor("the player started") { player.progressWheel.visibility == View.VISIBLE }
        player.finish()

        // the video deleted on the camera after the confirm; the album keeps the photo
        b.idle(1000)
        b.selectAndTapMenu(gallery, video, 2)
        b.confirmDialog(gallery)
        b.waitFor("the delete") { camera.names(FILE_VIDEO).isEmpty() }
        b.waitForAlbum(gallery, setOf(photo))
    }

    @Test
    fun aReconnectFindsTheModeTheCameraIsInNow() {
        val camera = switchOn()
        b.connect(host)
        val first = b.openPreviewFromCard()
        b.tapMode(loaded(first.get()), 2)
        b.waitFor("photo mode on the camera") { camera.mode == ICatchStandInCamera.MODE_PHOTO }
        first.pause().stop().destroy()

        // the Wi-Fi goes; the camera is put back to video on its own; the Wi-Fi comes back
        b.wifiLost()
        camera.changePreviewMode(ICatchStandInCamera.PREVIEW_VIDEO)
        b.wifiUp(host)
        val preview = loaded(b.openPreviewFromCard().get())
        val centre = preview.findViewById<ImageView>(StatusR.id.iv_status_centerPoint)
        b.waitFor("video mode shown") { b.resOf(centre) == StatusR.drawable.ic_statusbar_video }
        b.tapShutter(preview, 1)
        b.waitFor("the recording") { camera.isRecording }
    }
}
