package com.obtafen.actioncamera.ui.cameraAlbum

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.CommonTabLayout
import com.ly.genjidialog.GenjiDialog
import com.obtafen.actioncamera.CameraApplication
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.ShadowUmengPushManager
import com.obtafen.actioncamera.compat.ui.camera.control.allOf
import com.obtafen.actioncamera.compat.ui.camera.control.leaveProgramA
import com.obtafen.actioncamera.compat.ui.camera.control.startProgramAJoining
import com.obtafen.actioncamera.compat.ui.camera.control.textView
import com.obtafen.actioncamera.compat.ui.camera.control.waitFor
import com.obtafen.actioncamera.ui.LocalCameraAlbumGroupFragment
import com.obtafen.actioncamera.ui.camera.activity.CameraPreviewActivity
import com.obtafen.actioncamera.ui.camera.fragment.CameraPreviewFragment
import com.obtafen.actioncamera.ui.cameraAlbum.activity.CameraSDAlbumCoreActivity
import com.obtafen.actioncamera.ui.cameraAlbum.activity.DownloadListActivity
import com.obtafen.actioncamera.ui.cameraAlbum.fragment.BaseCoreSDAlbumFragment
import com.obtafen.actioncamera.ui.device.fragment.DeviceFragment
import com.obtafen.coreManager.dataModel.FileInfoBean
import com.obtafen.coreManager.widget.GalleryEditMenu
import com.obtafen.platformapi.ShadowMMKV
import com.talbelia.apemancore.widget.TitleBarView
import com.talbelia.fastdev.utils.FileUtil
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
import org.robolectric.shadows.ShadowStatFs
import q.rorbin.badgeview.QBadgeView
import standin.hisi.HisiCameraServer
import java.io.File
import java.time.LocalDateTime

/**
 * Program A's camera album from its start: the device tab joins the Hisi stand-in, its card opens
 * the preview, whose album button opens CameraSDAlbumCoreActivity on the camera page. There the
 * camera's files are browsed by tab (all / video / photo, each by day), downloaded and followed in
 * DownloadListActivity (pause, pause all, resume, download all), and deleted from the camera
 * through the delete dialog.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (the package "standin.cameraalbum" is empty; naming it only keys a fresh
// sandbox), as the downloader's statics from other tests' sandbox can leave its listener deaf.
@Config(application = CameraApplication::class, shadows = [ShadowMMKV::class, ShadowUmengPushManager::class], instrumentedPackages = ["com.tencent.mmkv", "standin.cameraalbum"])
class CameraAlbumFromStartJobTest {

    private val camera = HisiCameraServer.start(true)
    private val screens = mutableListOf<ActivityController<out Activity>>()

    @After
    fun tearDown() {
        screens.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        leaveProgramA()
        camera.stop()
    }

    /** Two files on 1 March (a photo, a 60 s video), a video and a photo on 2 March. */
    private fun fillTheCard() {
        camera.setDeviceInfo("Hi3559 Action Camera", "HI3559-CAM", "V4.1.0") // a name the app supports
        camera.setSystemTime(LocalDateTime.of(2024, 3, 1, 10, 0))
        camera.addFile(false, 0) // IMG_0001.JPG
        camera.addFile(true, 60) // VID_0002.MP4
        camera.setSystemTime(LocalDateTime.of(2024, 3, 2, 10, 0))
        camera.addFile(true, 60) // VID_0003.MP4
        camera.addFile(false, 0) // IMG_0004.JPG
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent, visible: Boolean = true): T {
        assertEquals(type.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(type, intent).setup()
        if (visible) controller.visible()
        screens += controller
        return controller.get()
    }

    /** Program A's start to the camera album: device tab card, Hisi preview, its album button. */
    private fun openAlbum(): CameraSDAlbumCoreActivity {
        // room on the phone's storage, which the downloader checks before writing
        ShadowStatFs.registerStats("/", 100_000, 100_000, 100_000)
        val main = startProgramAJoining(camera.host())
        main.supportFragmentManager.fragments.filterIsInstance<DeviceFragment>().single()
            .requireView().findViewById<View>(R.id.fl_enter_camera).performClick()
        val preview = open(CameraPreviewActivity::class.java, shadowOf(main).nextStartedActivity, visible = false)
        preview.supportFragmentManager.fragments.filterIsInstance<CameraPreviewFragment>().single()
            .requireView().findViewById<View>(R.id.iv_open_album).performClick()
        val album = open(CameraSDAlbumCoreActivity::class.java, shadowOf(preview).nextStartedActivity)
        waitFor("the camera's files") { names(group(album).cameraAlbumGroupFragment.sdMultFileAlbumFragment).size == camera.files().size }
        return album
    }

    private fun group(album: FragmentActivity) =
        album.supportFragmentManager.fragments.filterIsInstance<LocalCameraAlbumGroupFragment>().single()

    /** The files (by name) and day headers a grid shows, in order. */
    private fun shown(grid: BaseCoreSDAlbumFragment<*, *, *, *, *>) =
        grid.getItems().map { if (it is DateCategory) it.date else names(listOf(it)).single() }

    private fun names(grid: BaseCoreSDAlbumFragment<*, *, *, *, *>) =
        names(grid.getItems().filter { it !is DateCategory })

    private fun names(items: List<Any>) =
        items.map { (it as FileInfoBean).path!!.substringAfterLast('/') }

    /** Edit mode from the title's edit icon, then a tap on each named file's tile in the all-files grid. */
    private fun select(album: CameraSDAlbumCoreActivity, vararg files: String) {
        val all = group(album).cameraAlbumGroupFragment.sdMultFileAlbumFragment
        album.findViewById<View>(R.id.iv_right).performClick()
        assertTrue(group(album).isEdit_camera)
        val grid = all.requireView().findViewById<RecyclerView>(R.id.rv)
        for (name in files) {
            val position = all.getItems().indexOfFirst { it !is DateCategory && names(listOf(it)).single() == name }
            grid.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }
        assertEquals(files.toSet(), all.getSelectedSetFilePath().map { it.path!!.substringAfterLast('/') }.toSet())
    }

    private fun menu(album: CameraSDAlbumCoreActivity) =
        group(album).cameraAlbumGroupFragment.requireView().findViewById<GalleryEditMenu>(R.id.album_menu)

    @Test
    fun theAlbumListsTheCameraFilesByDayUnderAllVideoAndPhoto() {
        fillTheCard()
        val album = openAlbum()
        val group = group(album)
        val title = (album.findViewById<View>(R.id.titlebar) as TitleBarView)
        assertEquals(album.getString(R.string.title_camera), title.title)
        assertEquals(View.VISIBLE, album.findViewById<View>(R.id.iv_right).visibility) // the edit icon, files found

        val cameraAlbum = group.cameraAlbumGroupFragment
        val tabs = cameraAlbum.requireView().findViewById<CommonTabLayout>(R.id.tablayout)
        val pager = cameraAlbum.requireView().findViewById<ViewPager>(com.elbelix.obtafen.R.id.viewPager)
        fun tap(tab: String) {
            var view: View = tabs.textView(tab)
            while (!view.hasOnClickListeners()) view = view.parent as View
            view.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        fun grid() = listOf<BaseCoreSDAlbumFragment<*, *, *, *, *>>(cameraAlbum.sdMultFileAlbumFragment, cameraAlbum.sdVideoFragment, cameraAlbum.sdImageFragment)[pager.currentItem]

        // All: each day under its header, in the camera's order
        assertEquals(0, pager.currentItem)
        assertEquals(listOf("2024/03/01", "IMG_0001.JPG", "VID_0002.MP4", "2024/03/02", "VID_0003.MP4", "IMG_0004.JPG"), shown(grid()))
        assertEquals(6, grid().requireView().findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount)

        tap("Video")
        assertEquals(1, pager.currentItem)
        assertEquals(listOf("2024/03/01", "VID_0002.MP4", "2024/03/02", "VID_0003.MP4"), shown(grid()))

        tap("Photo")
        assertEquals(2, pager.currentItem)
        assertEquals(listOf("2024/03/01", "IMG_0001.JPG", "2024/03/02", "IMG_0004.JPG"), shown(grid()))
        assertEquals(4, grid().requireView().findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount)

        tap("All")
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun downloadsAreFollowedPausedAndResumedInTheDownloadListAndLandWithTheCameraBytes() {
        fillTheCard()
        val album = openAlbum()
        val group = group(album)
        // a slow link, so the two videos are still coming when the list opens
        camera.setMediaPace(400)
        select(album, "VID_0002.MP4", "VID_0003.MP4")
        menu(album).iv_download.performClick()

        // queued: edit mode ends, the download icon's badge counts two, the tiles show progress
        waitFor("the queue") { !group.isEdit_camera && badges(album).singleOrNull()?.badgeNumber == 2 }
        val tiles = group.cameraAlbumGroupFragment.sdMultFileAlbumFragment.getItems().filterIsInstance<FileInfoBean>()
            .filter { it.path!!.endsWith(".MP4") }
        waitFor("progress on both videos") { tiles.all { it.DownLoadStatus == 2 } }

        // the title's download icon opens the list: a row per video, both running
        (album.findViewById<View>(R.id.titlebar) as TitleBarView).getRight1IconRoot().performClick()
        val list = open(DownloadListActivity::class.java, shadowOf(album).nextStartedActivity)
        val listTitle = (list.findViewById<View>(R.id.titlebar) as TitleBarView)
        assertEquals(list.getString(R.string.title_download_list), listTitle.title)
        waitFor("the rows") { rowNames(list).size == 2 }
        assertEquals(setOf("VID_0002.MP4", "VID_0003.MP4"), rowNames(list).toSet())
        listTitle.textView(list.getString(R.string.pause_all_downloaded))
        waitFor("a share of the first video") { findRow(list, "VID_0002.MP4")?.let { percent(it) } in 1..99 }
        assertEquals(R.drawable.download_pause, icon(row(list, "VID_0002.MP4")))

        // pause the first video from its row: it stops part-way, the second goes on
        row(list, "VID_0002.MP4").findViewById<View>(R.id.fl_download_action).performClick()
        waitFor("the first paused") { findRow(list, "VID_0002.MP4")?.let { icon(it) } == R.drawable.download_continue }
        val saved = File(FileUtil.getSDCARDPath() + "/Obtafen/")
        assertFalse(File(saved, "VID_0002.MP4").exists())

        // pause all from the title: the second stops too, the title offers to download all
        listTitle.textView(list.getString(R.string.pause_all_downloaded)).performClick()
        waitFor("the second paused") { findRow(list, "VID_0003.MP4")?.let { icon(it) } == R.drawable.download_continue }
        listTitle.textView(list.getString(R.string.download_all))
        assertFalse(File(saved, "VID_0003.MP4").exists())

        // the first resumes from its row and finishes (the link fast again)
        camera.setMediaPace(0)
        row(list, "VID_0002.MP4").findViewById<View>(R.id.fl_download_action).performClick()
        waitFor("the first done") { findRow(list, "VID_0002.MP4")?.let { icon(it) } == R.drawable.flag_download_success }
        assertEquals(list.getString(R.string.success), row(list, "VID_0002.MP4").findViewById<TextView>(R.id.tv_download_precent).text.toString())
        assertEquals(R.drawable.download_continue, icon(row(list, "VID_0003.MP4")))

        // download all resumes the rest
        listTitle.textView(list.getString(R.string.download_all)).performClick()
        waitFor("the second done") { findRow(list, "VID_0003.MP4")?.let { icon(it) } == R.drawable.flag_download_success }

        // both in the app's folder at the camera's size (their bytes: CameraAlbumRulesTest, for an
        // unbroken download; a resumed one can keep a gap where the pause cut the write short, see
        // the report); the album's queue is empty again
        for (name in listOf("VID_0002.MP4", "VID_0003.MP4")) {
            assertEquals(name, camera.files().single { it.name() == name }.size, File(saved, name).length())
        }
        waitFor("the empty queue") { badges(album).single().badgeNumber == 0 }
    }

    @Test
    fun filesDeletedThroughTheDeleteDialogLeaveTheCameraAndEveryList() {
        fillTheCard()
        val album = openAlbum()
        val cameraAlbum = group(album).cameraAlbumGroupFragment
        // both files of 1 March
        select(album, "IMG_0001.JPG", "VID_0002.MP4")
        menu(album).iv_delete.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = cameraAlbum.parentFragmentManager.fragments.filterIsInstance<GenjiDialog>().single()
        val view = dialog.requireDialog().window!!.decorView
        view.textView(album.getString(R.string.tips_delete_camera_sd_file))
        view.textView(album.getString(R.string.delete)).performClick()

        waitFor("the delete") { "VID_0002.MP4" !in names(cameraAlbum.sdMultFileAlbumFragment) }
        assertEquals(listOf("VID_0003.MP4", "IMG_0004.JPG"), camera.files().map { it.name() })
        // the emptied day goes with its files, from every tab
        assertEquals(listOf("2024/03/02", "VID_0003.MP4", "IMG_0004.JPG"), shown(cameraAlbum.sdMultFileAlbumFragment))
        assertEquals(listOf("2024/03/02", "VID_0003.MP4"), shown(cameraAlbum.sdVideoFragment))
        assertEquals(listOf("2024/03/02", "IMG_0004.JPG"), shown(cameraAlbum.sdImageFragment))
        waitFor("the dialog closed") { cameraAlbum.parentFragmentManager.fragments.none { it is GenjiDialog } }
    }

    private fun badges(activity: Activity) = activity.window.decorView.allOf<QBadgeView>()

    /** The download list's rows, each scrolled into view in turn (a row is about a screen high with its cover). */
    private fun rowViews(list: DownloadListActivity) = sequence {
        val rv = list.findViewById<RecyclerView>(R.id.rv)
        for (i in 0 until (rv.adapter?.itemCount ?: 0)) {
            rv.scrollToPosition(i)
            shadowOf(Looper.getMainLooper()).idle()
            rv.findViewHolderForAdapterPosition(i)?.itemView?.let { yield(it) }
        }
    }

    private fun name(row: View) = row.findViewById<TextView>(R.id.tv_filename).text.toString()

    private fun rowNames(list: DownloadListActivity) = rowViews(list).map { name(it) }.toList()

    /** The named row, scrolled into view, or null while it is not laid out. */
    private fun findRow(list: DownloadListActivity, name: String) = rowViews(list).firstOrNull { name(it) == name }

    /** The named row, once laid out (a data change takes the rows away until the next layout). */
    private fun row(list: DownloadListActivity, name: String): View {
        var row: View? = null
        waitFor("the row $name") { row = findRow(list, name); row != null }
        return row!!
    }

    private fun icon(row: View) = shadowOf(row.findViewById<ImageView>(R.id.task_action_btn).drawable).createdFromResId

    private fun percent(row: View) =
        row.findViewById<TextView>(R.id.tv_download_precent).text.toString().removeSuffix("%").toIntOrNull() ?: -1
}
