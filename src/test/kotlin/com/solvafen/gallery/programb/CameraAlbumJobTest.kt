package com.solvafen.gallery.programb

import android.view.View
import android.widget.TextView
import com.obtafen.fastui.dialog.AwesomeIOSDialog
import com.obtafen.platformapi.ShadowMMKV
import com.solvafen.gallery.R
import com.solvafen.gallery.remote.CameraAlbumGroupFragment
import com.solvafen.gallery.view.AlbumItemView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Program B on the Hisi camera, from the program's start: the camera album
 * (its All / Video / Photo tabs) lists the camera's files; a file picked by a long press and
 * deleted through the edit menu's confirm dialog leaves the camera and the grid. Program B offers
 * no locked or liked tab and no lock or like menu (no chip family of the tree supports either).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class])
class CameraAlbumJobTest {

    private val app = HisiGalleryFromStart()

    @After
    fun tearDown() = app.stop()

    @Test
    fun tabsListTheCameraFilesAndDeleteRemovesOneFromTheCamera() {
        val photo1 = app.camera.addFile(false, 0)
        val video = app.camera.addFile(true, 5)
        val photo2 = app.camera.addFile(false, 0)
        app.startConnected()
        val gallery = app.openCameraAlbum()

        val top = app.galleryFragment(gallery)
        assertEquals(1, top.viewPager.currentItem)
        assertEquals("Camera album", top.viewTextTitle.text.toString())
        val group = app.group(gallery, 1) as CameraAlbumGroupFragment
        val (all, videos, photos) = group.childFragmentList
        app.waitFor("the camera's files in the All tab") { app.shown(all).size == 3 }
        assertEquals(setOf(photo1.name(), video.name(), photo2.name()), app.shown(all).toSet())
        assertTrue(app.camera.requests().any { it.contains("getfilelistinfoios.cgi") })
        // the video's cell shows its mark and length
        val videoCell = app.cell(all, video.name()) as AlbumItemView
        assertEquals(View.VISIBLE, videoCell.videoType.visibility)
        assertEquals("00:05", videoCell.viewTextDuration.text.toString())

        // the tab bar holds All, Video, Photo only: no locked or liked tab in Program B
        val tabBar = group.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.smartTabView)
        assertEquals(3, tabBar.adapter!!.itemCount)
        val pager = group.requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager2)
        app.tapTab(group, 1)
        assertEquals(1, pager.currentItem)
        assertEquals(listOf(video.name()), app.shown(videos))
        app.tapTab(group, 2)
        assertEquals(2, pager.currentItem)
        assertEquals(setOf(photo1.name(), photo2.name()), app.shown(photos).toSet())
        app.tapTab(group, 0)

        // a long press picks a photo: edit mode, "Selected 1", a menu of Delete and Download only
        app.cell(all, photo1.name()).performLongClick()
        app.idle(100)
        assertTrue(top.editModeRemote)
        assertEquals("Selected 1", top.viewTextTitle.text.toString())
        val menu = app.editMenu(group)
        assertEquals(View.VISIBLE, menu.visibility)
        assertEquals(listOf("Delete", "Download"), app.menuLabels(menu))

        // Delete, confirmed in the dialog: the camera deletes it, the album drops it
        app.tapMenu(menu, "Delete")
        val dialog = group.childFragmentManager.fragments.filterIsInstance<AwesomeIOSDialog>().single()
        dialog.requireView().findViewById<View>(R.id.iosDialogPositive).performClick()
        app.waitFor("the delete on the camera") { app.camera.files().size == 2 }
        assertEquals(listOf(video.name(), photo2.name()), app.camera.files().map { it.name() })
        assertTrue(app.camera.requests().any { it.contains("deletefile.cgi?-name=sd/DCIM/${photo1.name()}") })
        app.waitFor("the grid without it") { photo1.name() !in app.shown(all) && !top.editModeRemote }
        assertFalse(photo1.name() in app.shown(photos))
        assertEquals("Camera album", top.viewTextTitle.text.toString())
    }
}
