package com.obtafen.actioncamera.ui.cameraAlbum

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.filedownloader.FileDownloader
import com.obtafen.actioncamera.bindDownloadService
import com.ly.genjidialog.GenjiDialog
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.ui.LocalCameraAlbumGroupFragment
import com.obtafen.actioncamera.ui.cameraAlbum.activity.CameraSDAlbumCoreActivity
import com.obtafen.actioncamera.ui.cameraAlbum.fragment.BaseCoreSDAlbumFragment
import com.obtafen.coreManager.connectManager.DevConnectManager
import com.obtafen.coreManager.dataModel.FileInfoBean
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
import org.robolectric.shadows.ShadowStatFs
import standin.hisi.HisiCameraServer
import java.io.File
import java.time.Duration
import java.time.LocalDateTime

/**
 * Program A's camera album on the Hisi stand-in: CameraSDAlbumCoreActivity opens the album tab on
 * the camera page, the three lists (all / video / photo) fill from the camera grouped by day, and
 * a selected photo is downloaded and a selected video deleted on the camera through the delete
 * dialog.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [ShadowMMKV::class])
class CameraSDAlbumJobTest {

    private lateinit var camera: HisiCameraServer

    @Before
    fun connect() {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.initial(app)
        FileDownloader.setup(app)
        // room on the phone's storage, which the downloader checks before writing
        ShadowStatFs.registerStats("/", 100_000, 100_000, 100_000)
        bindDownloadService(app)
        // the app's theme (Program A's start sets no brand yet)
        ThemeBuilder.getInstance().setBrandName("Obtafen")
        UserManager.init(CameraUserManager(UserConfig(app, null, UserInfo::class.java, UserToken::class.java, "", "")))
        camera = HisiCameraServer.start(true)
        camera.setSystemTime(LocalDateTime.of(2024, 3, 1, 10, 0))
        camera.addFile(false, 0)
        camera.addFile(true, 5)
        camera.setSystemTime(LocalDateTime.of(2024, 3, 2, 10, 0))
        camera.addFile(false, 0)
        val dev = DevConnectManager.getInstance()
        dev.setDevHostIp(camera.host())
        dev.setAliveDevSolutionType("3559")
        dev.saveLastConnectedDeviceInfo("{\"hardversion\":\"H1NewAPP\"}")
        dev.setConnectType(null, 1)
    }

    @After
    fun stop() {
        DevConnectManager.getInstance().setConnectType(null, -1)
        camera.stop()
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        assertTrue("timed out waiting for $what", done())
    }

    private fun BaseCoreSDAlbumFragment<*, *, *, *, *>.names() =
        getItems().filterIsInstance<FileInfoBean>().map { it.path!!.substringAfterLast('/') }

    private fun BaseCoreSDAlbumFragment<*, *, *, *, *>.days() =
        getItems().filterIsInstance<DateCategory>().map { it.date }

    @Test
    fun browseByTypeAndDayDownloadAndDeleteOnTheCamera() {
        val activity = Robolectric.buildActivity(CameraSDAlbumCoreActivity::class.java).setup().visible().get()
        val group = activity.supportFragmentManager.fragments.filterIsInstance<LocalCameraAlbumGroupFragment>().single()
        assertEquals(1, group.currentItem)
        val album = group.cameraAlbumGroupFragment
        val all = album.sdMultFileAlbumFragment
        waitFor("the camera's files") { all.names().size == 3 && album.sdImageFragment.names().size == 2 }

        // each day under its own header, in the camera's order; video and photo tabs hold only their type
        assertEquals(listOf("2024/03/01", "2024/03/02"), all.days())
        assertEquals(setOf("IMG_0001.JPG", "VID_0002.MP4", "IMG_0003.JPG"), all.names().toSet())
        assertEquals(listOf("VID_0002.MP4"), album.sdVideoFragment.names())
        assertEquals(setOf("IMG_0001.JPG", "IMG_0003.JPG"), album.sdImageFragment.names().toSet())
        assertEquals(listOf("2024/03/01"), album.sdVideoFragment.days())
        assertTrue(group.isEditCamera_IconEnable)

        // a tap on a file's tile in the all-files grid, in edit mode, selects it
        val grid = all.requireView().findViewById<RecyclerView>(R.id.rv)!!
        fun tap(name: String): FileInfoBean {
            val bean = all.getItems().filterIsInstance<FileInfoBean>().single { it.path!!.endsWith(name) }
            val position = all.getItems().indexOf(bean)
            grid.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            assertTrue(bean.isSelected)
            return bean
        }

        // download a photo: the camera's bytes land in the app's folder; queueing leaves edit mode
        group.rightIconEvent()
        assertTrue(group.isEdit_camera)
        tap("IMG_0003.JPG")
        album.onDownloadClick()
        val saved = File(FileUtil.getSDCARDPath() + "/Obtafen/IMG_0003.JPG")
        val size = camera.files().single { it.name() == "IMG_0003.JPG" }.size
        waitFor("the download") { saved.length() == size }
        assertFalse(group.isEdit_camera)

        // select the video, delete, confirm in the dialog
        group.rightIconEvent()
        tap("VID_0002.MP4")
        album.onDeleteClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = album.parentFragmentManager.fragments.filterIsInstance<GenjiDialog>().single()
        val confirm = dialog.requireDialog().findViewById<TextView>(R.id.tv_left)!!
        assertEquals(activity.getString(R.string.delete), confirm.text.toString())
        confirm.performClick()
        waitFor("the delete") { "VID_0002.MP4" !in all.names() }
        assertTrue(camera.files().none { it.name() == "VID_0002.MP4" })
        assertEquals(listOf("IMG_0003.JPG", "IMG_0001.JPG").toSet(), all.names().toSet())
        assertEquals(emptyList<String>(), album.sdVideoFragment.names())
    }
}
