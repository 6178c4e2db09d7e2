package com.solvafen.gallery.programb

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dueeeke.videoplayer.player.VideoView
import com.obtafen.platformapi.ShadowMMKV
import com.solvafen.gallery.R
import com.solvafen.gallery.dialog.FileInfoDialog
import com.solvafen.gallery.download.CompatDownloadListActivity
import com.solvafen.gallery.filepreview.MediaFilePreviewActivity
import com.solvafen.gallery.viewholder.PhotoViewHolder
import com.solvafen.gallery.viewholder.VideoViewHolder
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Program B on the Hisi camera, from the program's start: a photo tapped in the
 * camera album opens MediaFilePreviewActivity (the Hisi family previews in place, no event to the
 * main screen) on a full-screen pager of the album's files, at that photo, its picture fetched
 * from the camera, with the remote menu (Delete, Download) and the file's details; a video tapped
 * there plays from the camera's URL in the page's player, which the screen lets go when it leaves.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class])
class RemotePreviewJobTest {

    private val app = HisiGalleryFromStart()

    @After
    fun tearDown() = app.stop()

    private fun pages(preview: MediaFilePreviewActivity): RecyclerView {
        val pager = preview.findViewById<RecyclerView>(R.id.recyclerView)
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 1080, 1920)
        return pager
    }

    private fun title(preview: MediaFilePreviewActivity) =
        preview.findViewById<TextView>(com.obtafen.fastui.R.id.superToolbarTitle).text.toString()

    @Test
    fun aTappedPhotoIsPreviewedAndATappedVideoPlaysFromTheCamera() {
        val video = app.camera.addFile(true, 12)
        val photo = app.camera.addFile(false, 0)
        app.startConnected()
        val gallery = app.openCameraAlbum()
        val all = app.group(gallery, 1).childFragmentList[0]
        app.waitFor("the album") { app.shown(all).size == 2 }
        val order = app.shown(all)

        // the photo: the preview opens at it, "n/2", its picture from the camera
        app.cell(all, photo.name()).performClick()
        val preview = app.next(gallery, MediaFilePreviewActivity::class.java)
        app.idle(1300)
        assertEquals("${order.indexOf(photo.name()) + 1}/2", title(preview))
        assertEquals(View.VISIBLE, preview.findViewById<View>(R.id.recyclerView).visibility)
        assertEquals(listOf("Delete", "Download"), app.menuLabels(preview.fileEditFuncMenu))
        val photoPage = (0 until pages(preview).childCount).map { pages(preview).getChildAt(it).tag }
            .filterIsInstance<PhotoViewHolder>().single()
        app.waitFor("the picture from the camera") {
            app.camera.requests().contains("/${photo.thumbnailPath()}") && photoPage.photoView.drawable != null
        }
        // its details: the toolbar's right action
        preview.findViewById<View>(com.obtafen.fastui.R.id.superToolbarRightAction).performClick()
        app.idle(100)
        val info = preview.supportFragmentManager.fragments.filterIsInstance<FileInfoDialog>().single()
        val details = textsOf(info.requireView())
        assertTrue(details.toString(), details.contains("File name: ${photo.name()}"))
        preview.finish()

        // the video: its page's player plays the camera's file
        app.cell(all, video.name()).performClick()
        app.idle(600)
        val controller = app.nextController(gallery, MediaFilePreviewActivity::class.java)
        val player = controller.get()
        app.idle(1300)
        val videoPage = (0 until pages(player).childCount).map { pages(player).getChildAt(it).tag }
            .filterIsInstance<VideoViewHolder>().single()
        if (order.indexOf(video.name()) != 0) videoPage.mPlayerContainer.performClick() // tap to play
        app.idle(100)
        val playing = videoPage.mPlayerContainer.getChildAt(0) as VideoView<*>
        assertTrue(playing.isPlaying)
        assertEquals("http://${app.camera.host()}/${video.path}", playing.url)
        // the screen leaves: the player stops
        controller.pause()
        assertEquals(VideoView.STATE_IDLE, playing.currentPlayState)
        assertTrue((videoPage.mPlayerContainer as FrameLayout).childCount == 0 || videoPage.mPlayerContainer.getChildAt(0) !== playing)
    }

    @Test
    fun aPhotoStaysInPreviewWhileAVideoOutsideItsTabDownloads() {
        val video = app.camera.addFile(true, 40)
        val photo = app.camera.addFile(false, 0)
        app.startConnected()
        val gallery = app.openCameraAlbum()
        val group = app.group(gallery, 1)
        val (all, _, photos) = group.childFragmentList
        app.waitFor("the album") { app.shown(all).size == 2 }
        app.camera.setMediaPace(120) // a slow link: 1 KiB each 120 ms

        // the video sent to Download, its list screen left while it runs, then the photo opened
        // from the Photo tab: the preview lists the photo alone, and the video's progress reaches it
        app.cell(all, video.name()).performLongClick()
        app.idle(600)
        app.tapMenu(app.editMenu(group), "Download")
        app.waitFor("the download list") { shadowOf(gallery).peekNextStartedActivity() != null }
        val list = app.next(gallery, CompatDownloadListActivity::class.java)
        val partial = File(app.context.cacheDir, "${video.name()}.cache")
        app.waitFor("the video under way") { partial.length() > 2048 }
        list.finish()
        app.idle(600)
        app.tapTab(group, 2)
        app.cell(photos, photo.name()).performClick()
        val preview = app.next(gallery, MediaFilePreviewActivity::class.java)
        val sofar = partial.length()
        app.waitFor("more of the video") { partial.length() > sofar + 4096 }
        app.idle(600)
        assertFalse(preview.isFinishing)
        assertEquals("1/1", title(preview))
    }

    private fun textsOf(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
        else -> emptyList()
    }
}
