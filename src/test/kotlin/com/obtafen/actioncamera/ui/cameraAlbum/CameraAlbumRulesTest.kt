package com.obtafen.actioncamera.ui.cameraAlbum

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.filedownloader.FileDownloader
import com.ly.genjidialog.GenjiDialog
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.bindDownloadService
import com.obtafen.actioncamera.compat.ui.camera.control.allOf
import com.obtafen.actioncamera.compat.ui.camera.control.textView
import com.obtafen.actioncamera.compat.ui.camera.control.waitFor
import com.obtafen.actioncamera.ui.LocalCameraAlbumGroupFragment
import com.obtafen.actioncamera.ui.cameraAlbum.activity.CameraSDAlbumCoreActivity
import com.obtafen.actioncamera.ui.cameraAlbum.fragment.BaseCoreSDAlbumFragment
import com.obtafen.coreManager.ThemeBuilder
import com.obtafen.coreManager.connectManager.DevConnectManager
import com.obtafen.coreManager.dataModel.FileInfoBean
import com.obtafen.coreManager.user.CameraUserManager
import com.obtafen.coreManager.user.UserConfig
import com.obtafen.coreManager.user.UserManager
import com.obtafen.coreManager.widget.GalleryEditMenu
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.serviceApi.UserInfo
import com.obtafen.serviceApi.UserToken
import com.talbelia.fastdev.ContextHolder
import com.talbelia.fastdev.utils.FileUtil
import org.junit.After
import org.junit.Assert.assertEquals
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
import q.rorbin.badgeview.QBadgeView
import standin.hisi.HisiCameraServer
import java.io.File
import java.net.URL

/**
 * Rules under the camera album's jobs (CameraSDAlbumCoreActivity on the Hisi stand-in, the album
 * as CameraAlbumFromStartJobTest reaches it): a file queued while it is already coming, or already
 * in the app's folder, is not fetched a second time; a file the camera no longer has is deleted
 * from the album all the same; the video and photo tabs go by the file's extension.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (the package named is empty; naming it only keys a fresh sandbox): after
// CameraPreviewScreenJobTest in the same sandbox, the downloader fetched the file but its
// listener heard nothing.
@Config(application = android.app.Application::class, shadows = [ShadowMMKV::class], instrumentedPackages = ["standin.cameraalbum"])
class CameraAlbumRulesTest {

    private lateinit var camera: HisiCameraServer
    private lateinit var album: CameraSDAlbumCoreActivity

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
        camera.addFile(false, 0) // IMG_0001.JPG
        camera.addFile(true, 60) // VID_0002.MP4
        camera.addFile(false, 0) // IMG_0003.JPG
        val dev = DevConnectManager.getInstance()
        dev.setDevHostIp(camera.host())
        dev.setAliveDevSolutionType("3559")
        dev.saveLastConnectedDeviceInfo("{\"hardversion\":\"H1NewAPP\"}")
        dev.setConnectType(null, 1)
    }

    /** The camera album (CameraSDAlbumCoreActivity) with the camera's files listed. */
    private fun openAlbum() {
        album = Robolectric.buildActivity(CameraSDAlbumCoreActivity::class.java).setup().visible().get()
        waitFor("the camera's files") { names(all()).size == camera.files().size }
    }

    @After
    fun stop() {
        DevConnectManager.getInstance().setConnectType(null, -1)
        camera.stop()
    }

    private fun group() = album.supportFragmentManager.fragments.filterIsInstance<LocalCameraAlbumGroupFragment>().single()

    private fun all() = group().cameraAlbumGroupFragment.sdMultFileAlbumFragment

    private fun names(grid: BaseCoreSDAlbumFragment<*, *, *, *, *>) =
        grid.getItems().filterIsInstance<FileInfoBean>().map { it.path!!.substringAfterLast('/') }

    private fun bean(name: String) = all().getItems().filterIsInstance<FileInfoBean>().single { it.path!!.endsWith(name) }

    /** Edit mode from the title's icon, the file's tile tapped, then the edit menu's button. */
    private fun selectAnd(name: String, button: (GalleryEditMenu) -> View) {
        album.findViewById<View>(R.id.iv_right).performClick()
        val grid = all().requireView().findViewById<RecyclerView>(R.id.rv)
        val position = all().getItems().indexOf(bean(name))
        grid.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        button(group().cameraAlbumGroupFragment.requireView().findViewById(R.id.album_menu)).performClick()
    }

    private fun queued() = album.window.decorView.allOf<QBadgeView>().single().badgeNumber

    /** Media fetches of the file from the camera (its thumbnail aside). */
    private fun fetches(name: String) = camera.requests().count { it.endsWith("/$name") }

    @Test
    fun aFileAlreadyComingOrAlreadyDownloadedIsNotFetchedAgain() {
        openAlbum()
        val video = camera.files().single { it.name() == "VID_0002.MP4" }
        val saved = File(FileUtil.getSDCARDPath() + "/Obtafen/VID_0002.MP4")
        camera.setMediaPace(100)
        selectAnd("VID_0002.MP4") { it.iv_download }
        waitFor("the download running") { bean("VID_0002.MP4").DownLoadStatus == 2 && queued() == 1 }

        // queued again while it comes: still one task in the queue
        selectAnd("VID_0002.MP4") { it.iv_download }
        waitFor("the second queueing") { !group().isEdit_camera }
        assertEquals(1, queued())
        waitFor("the download") { saved.length() == video.size && queued() == 0 }
        camera.setMediaPace(0)
        val fetched = fetches("VID_0002.MP4")

        // queued once more with the file in the folder: the file stays as it is, nothing fetched
        selectAnd("VID_0002.MP4") { it.iv_download }
        waitFor("the third queueing") { !group().isEdit_camera && queued() == 0 }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(fetched, fetches("VID_0002.MP4"))
        assertTrue(URL("http://${camera.host()}/${video.path}").readBytes().contentEquals(saved.readBytes()))
        assertEquals(listOf(saved.name), saved.parentFile!!.list()!!.filter { it.startsWith("VID_0002") })
    }

    @Test
    fun aFileTheCameraNoLongerHasIsDeletedFromTheAlbumAllTheSame() {
        openAlbum()
        // another phone deleted the photo from the camera
        URL("${camera.baseUrl()}deletefile.cgi?-name=IMG_0001.JPG").readText()
        assertEquals(listOf("VID_0002.MP4", "IMG_0003.JPG"), camera.files().map { it.name() })

        selectAnd("IMG_0001.JPG") { it.iv_delete }
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = group().cameraAlbumGroupFragment.parentFragmentManager.fragments.filterIsInstance<GenjiDialog>().single()
        val view = dialog.requireDialog().window!!.decorView
        view.textView(album.getString(R.string.delete)).performClick()
        waitFor("the refusal") { camera.requests().any { it.contains("deletefile") && it.contains("DCIM") } }
        waitFor("the tile gone") { "IMG_0001.JPG" !in names(all()) }
        view.textView(album.getString(R.string.tips_delete_success))
        assertEquals(listOf("VID_0002.MP4", "IMG_0003.JPG"), names(all()))
        assertEquals(listOf("IMG_0003.JPG"), names(group().cameraAlbumGroupFragment.sdImageFragment))
        assertEquals(listOf("VID_0002.MP4", "IMG_0003.JPG"), camera.files().map { it.name() })
    }

    @Test
    fun theVideoAndPhotoTabsTakeMp4AndJpgFilesInAnyCaseAndOnlyAllTakesTheRest() {
        camera.addFile("VID_0004.mp4", 10, 9000)
        camera.addFile("IMG_0005.jpg", 0, 4096)
        camera.addFile("NOTE_0006.TXT", 0, 100)
        openAlbum()
        val tabs = group().cameraAlbumGroupFragment
        assertEquals(setOf("VID_0002.MP4", "VID_0004.mp4"), names(tabs.sdVideoFragment).toSet())
        assertEquals(setOf("IMG_0001.JPG", "IMG_0003.JPG", "IMG_0005.jpg"), names(tabs.sdImageFragment).toSet())
        assertEquals(camera.files().map { it.name() }.toSet(), names(all()).toSet())
    }

    @Test
    fun theCameraFilesSortByTheirPath() {
        val beans = listOf("VID_0002.MP4", "IMG_0001.JPG", "IMG_0003.JPG").map { FileInfoBean().apply { path = it } }
        assertEquals(listOf("IMG_0001.JPG", "IMG_0003.JPG", "VID_0002.MP4"), beans.sorted().map { it.path })
    }
}
