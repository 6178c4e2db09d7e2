/*
 * Runs the multi-file preview and the full-screen player straight from intents under a plain
 * Application, after wiring by hand the singletons the screens use: context holder, downloader,
 * brand name, user manager, and the device connection pointed at a local Hisi camera server. A
 * file written into the download folder beforehand decides what each screen does with a camera
 * path ending in the same name. stop() resets the connection type on the shared DevConnectManager
 * and stops the server, so later tests do not inherit them.
 */
package com.obtafen.actioncamera.ui.mypreview

import android.os.Looper
import android.view.View
import com.liulishuo.filedownloader.FileDownloader
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.widget.videoView.RotateVideoViewCacheVideoView
import com.obtafen.coreManager.connectManager.DevConnectManager
import com.obtafen.coreManager.dataModel.FileInfoBean
import com.obtafen.coreManager.widget.GalleryEditMenu
import com.obtafen.coreManager.ThemeBuilder
import com.obtafen.coreManager.user.CameraUserManager
import com.obtafen.coreManager.user.UserConfig
import com.obtafen.coreManager.user.UserManager
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.serviceApi.UserInfo
import com.obtafen.serviceApi.UserToken
import com.talbelia.fastdev.ContextHolder
import com.talbelia.fastdev.utils.FileUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.hisi.HisiCameraServer
import java.io.File

/**
 * The preview screens on a camera file already in the app's download folder: the multi-file
 * preview offers no download for it, and the full-screen player plays the local copy as it is,
 * not the camera's LRV proxy (CameraFilePreviewJobTest runs the camera's copy from the start).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [ShadowMMKV::class])
class DownloadedCopyPreviewTest {

    private lateinit var camera: HisiCameraServer

    @Before
    fun connect() {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.initial(app)
        FileDownloader.setup(app)
        // Same name as the download folder the test writes its copies into.
        ThemeBuilder.getInstance().setBrandName("Obtafen")
        UserManager.init(CameraUserManager(UserConfig(app, null, UserInfo::class.java, UserToken::class.java, "", "")))
        camera = HisiCameraServer.start(true)
        val dev = DevConnectManager.getInstance()
        dev.setDevHostIp(camera.host())
        dev.setConnectType(null, 1)
    }

    @After
    fun stop() {
        DevConnectManager.getInstance().setConnectType(null, -1)
        camera.stop()
    }

    @Test
    fun aCopyAlreadyDownloadedIsNotOfferedAgainAndPlaysLocally() {
        // File drops the trailing slash, so dir.path ends in Obtafen.
        val dir = File(FileUtil.getSDCARDPath() + "/Obtafen/")
        dir.mkdirs()
        File(dir, "IMG_0001.JPG").writeBytes(ByteArray(16))
        // Paths are relative, without a leading slash; only the name at the end matches a file in
        // dir.
        fun bean(name: String, type: Int) = FileInfoBean().apply {
            path = "sd/DCIM/$name"; this.type = type
        }
        // Only IMG_0001.JPG has a local copy; IMG_0003.JPG exists only as a bean.
        val files = arrayListOf(bean("IMG_0001.JPG", 1), bean("IMG_0003.JPG", 1))
        // Builds a fresh preview on the given page at each call and returns the download icon's
        // visibility once the main looper has drained.
        fun downloadOffered(page: Int): Int {
            val intent = android.content.Intent(RuntimeEnvironment.getApplication(), MyMultFilePreviewActivity::class.java)
                .putExtra("imageInfoList", files).putExtra("currentItem", page).putExtra("isLocalAlbum", false)
            val preview = Robolectric.buildActivity(MyMultFilePreviewActivity::class.java, intent).setup().visible().get()
            shadowOf(Looper.getMainLooper()).idle()
            return (preview.findViewById<View>(R.id.albumBottomMenu) as GalleryEditMenu).iv_download.visibility
        }
        // the file is in the download folder already: no download offered (CameraFilePreviewJobTest
        // sees it offered for a file only on the camera)
        assertEquals(View.GONE, downloadOffered(0))

        // the full-screen player plays the local copy as it is, uncached
        File(dir, "VID_0002.MP4").writeBytes(ByteArray(16))
        fun play(name: String): RotateVideoViewCacheVideoView {
            val i = android.content.Intent(RuntimeEnvironment.getApplication(), RotateInFullscreenCoreActivity::class.java)
                .putExtra("fileInfoBean", bean(name, 2))
            // Set up without visible(); playback is checked without the window shown.
            val a = Robolectric.buildActivity(RotateInFullscreenCoreActivity::class.java, i).setup().get()
            return a.findViewById<View>(R.id.player) as RotateVideoViewCacheVideoView
        }
        val local = play("VID_0002.MP4")
        // As dir.path lost its trailing slash, the expected url is that path plus
        // "//VID_0002.MP4", with the double slash part of the compared string.
        assertEquals(dir.path + "//VID_0002.MP4", local.url)
        // Cache off for the local copy, where CameraFilePreviewJobTest sees it on for the camera's
        // proxy.
        assertFalse(local.isCacheEnabled)
        assertTrue(local.isPlaying && local.isFullScreen)
    }
}
