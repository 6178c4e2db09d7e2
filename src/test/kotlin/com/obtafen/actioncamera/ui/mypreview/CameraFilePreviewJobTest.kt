/*
 * Drives the app from its launcher screen through the device card, camera preview and camera album
 * into the multi-file preview and the full-screen player, against a local Hisi camera server the
 * test fills with files. Each hop goes through follow, which takes the intent the previous screen
 * started and builds the real activity from it, so the next screen gets the same extras. Every
 * screen built is kept in screens so tearDown can destroy them, newest first, before leaving the
 * app and stopping the camera.
 */
package com.obtafen.actioncamera.ui.mypreview

import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.actioncamera.CameraApplication
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.ShadowUmengPushManager
import com.obtafen.actioncamera.compat.ui.camera.control.leaveProgramA
import com.obtafen.actioncamera.compat.ui.camera.control.startProgramAJoining
import com.obtafen.actioncamera.compat.ui.camera.control.waitFor
import com.obtafen.actioncamera.ui.LocalCameraAlbumGroupFragment
import com.obtafen.actioncamera.ui.camera.activity.CameraPreviewActivity
import com.obtafen.actioncamera.ui.cameraAlbum.activity.CameraSDAlbumCoreActivity
import com.obtafen.actioncamera.ui.device.fragment.DeviceFragment
import com.obtafen.actioncamera.widget.videoView.RotateVideoViewCacheVideoView
import com.obtafen.coreManager.dataModel.FileInfoBean
import com.obtafen.coreManager.widget.GalleryEditMenu
import com.obtafen.platformapi.ShadowMMKV
import com.talbelia.apemancore.widget.TitleBarView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import standin.hisi.HisiCameraServer
import java.time.LocalDateTime

/**
 * Program A from its start: the device tab joins the Hisi camera, its card opens
 * the preview, whose album button opens the camera album; a photo's tile opens the multi-file
 * preview, which shows the photo fetched from the camera and offers its download; a video's page
 * plays it in the full-screen rotated player, from the camera's LRV proxy through the cache.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CameraApplication::class, shadows = [ShadowMMKV::class, ShadowUmengPushManager::class], instrumentedPackages = ["com.tencent.mmkv"])
class CameraFilePreviewJobTest {

    /**
     * Started when JUnit creates the test instance, so each test gets its own server; tearDown
     * stops it.
     */
    private val camera = HisiCameraServer.start(true)
    private val screens = mutableListOf<ActivityController<out AppCompatActivity>>()

    @After
    fun tearDown() {
        // Reversed so screens opened later go before the ones that opened them; any already
        // destroyed are skipped.
        screens.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        leaveProgramA()
        camera.stop()
    }

    private fun <T : AppCompatActivity> follow(from: AppCompatActivity, type: Class<T>): T {
        // Robolectric's nextStartedActivity removes the intent it returns, so successive calls on
        // one screen see successive launches.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        // Built from the captured intent, so extras such as currentItem reach the new screen as
        // the app sent them.
        return Robolectric.buildActivity(type, intent).setup().visible().also { screens += it }.get()
    }

    @Test
    fun aPhotoOfTheCameraAlbumShowsInThePreviewAndAVideoPlaysFullScreen() {
        camera.setDeviceInfo("Hi3559 Action Camera", "HI3559-CAM", "V4.1.0")
        camera.setSystemTime(LocalDateTime.of(2024, 3, 1, 10, 0))
        // The album must list both camera files, found later by name as IMG_0001.JPG and
        // VID_0002.MP4, before the test goes on.
        camera.addFile(false, 0)
        camera.addFile(true, 5)
        val main = startProgramAJoining(camera.host())
        val tab = main.supportFragmentManager.fragments.filterIsInstance<DeviceFragment>().single()
        tab.requireView().findViewById<View>(R.id.fl_enter_camera).performClick()
        val preview = follow(main, CameraPreviewActivity::class.java)
        preview.findViewById<View>(R.id.iv_open_album).performClick()
        val albumScreen = follow(preview, CameraSDAlbumCoreActivity::class.java)
        val all = albumScreen.supportFragmentManager.fragments.filterIsInstance<LocalCameraAlbumGroupFragment>().single()
            .cameraAlbumGroupFragment.sdMultFileAlbumFragment
        // Only FileInfoBean entries are counted; other entries in the album's list are ignored.
        waitFor("the camera's files") { all.getItems().filterIsInstance<FileInfoBean>().size == 2 }

        // a tap on a tile opens the preview on that file, among all the camera's files
        fun open(name: String): MyMultFilePreviewActivity {
            val position = all.getItems().indexOfFirst { it is FileInfoBean && it.path!!.endsWith(name) }
            val grid = all.requireView().findViewById<RecyclerView>(R.id.rv)
            // The grid binds a holder only after the scroll and a main-looper pass; without both,
            // findViewHolderForAdapterPosition returns null.
            grid.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            return follow(albumScreen, MyMultFilePreviewActivity::class.java)
        }
        // the page the preview opened on, its title "n/m"
        fun page(screen: MyMultFilePreviewActivity): View {
            // The index comes from the launch intent's currentItem and the title is checked
            // against it: index 1 gives "2" of "2", the second argument being the camera's two
            // files.
            val index = screen.intent.getIntExtra("currentItem", -1)
            val pages = screen.findViewById<View>(R.id.rv_preview) as RecyclerView
            waitFor("the page") { pages.findViewHolderForAdapterPosition(index) != null }
            assertEquals(screen.getString(R.string.indicator, "${index + 1}", "2"), (screen.findViewById<View>(R.id.titlebar) as TitleBarView).title)
            return pages.findViewHolderForAdapterPosition(index)!!.itemView
        }

        val photoScreen = open("IMG_0001.JPG")
        val photoPage = page(photoScreen)
        assertEquals(View.GONE, photoPage.findViewById<View>(R.id.iv_video_play).visibility)
        val photo = photoPage.findViewById<ImageView>(R.id.photo_view)
        waitFor("the photo from the camera") { photo.drawable != null }
        // The photo is fetched as /sd/DCIM/IMG_0001.THM; the request log is the failure message,
        // to show what was asked for instead.
        assertTrue(camera.requests().toString(), camera.requests().any { it == "/sd/DCIM/IMG_0001.THM" })
        // Visible because the file exists only on the camera; DownloadedCopyPreviewTest covers a
        // file already downloaded.
        assertEquals(View.VISIBLE, (photoScreen.findViewById<View>(R.id.albumBottomMenu) as GalleryEditMenu).iv_download.visibility)

        // the video's page: its play button opens the full-screen player on the camera's LRV proxy
        val videoScreen = open("VID_0002.MP4")
        val videoPage = page(videoScreen)
        val play = videoPage.findViewById<View>(R.id.iv_video_play)
        assertEquals(View.VISIBLE, play.visibility)
        play.performClick()
        val player = follow(videoScreen, RotateInFullscreenCoreActivity::class.java)
        val video = player.findViewById<View>(R.id.player) as RotateVideoViewCacheVideoView
        // The player's url is the .LRV file beside the .MP4, fetched over HTTP from the server's
        // host.
        assertEquals("http://${camera.host()}/sd/DCIM/VID_0002.LRV", video.url)
        assertTrue(video.isCacheEnabled)
        assertTrue(video.isPlaying && video.isFullScreen && video.isAutoRotate)
        // back leaves full screen first, then the player
        player.onBackPressed()
        assertFalse(video.isFullScreen)
        assertFalse(player.isFinishing)
        player.onBackPressed()
        assertTrue(player.isFinishing)
    }
}
