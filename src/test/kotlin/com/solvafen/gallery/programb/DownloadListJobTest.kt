package com.solvafen.gallery.programb

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.downloader.db.DownloadTaskDataBase
import com.obtafen.downloader.getAppName
import com.obtafen.downloader.queryExternalDCIMDirFile
import com.obtafen.platformapi.ShadowMMKV
import com.solvafen.gallery.R
import com.solvafen.gallery.download.CompatDownloadListActivity
import com.solvafen.gallery.download.DownloadActionMenu
import com.solvafen.gallery.view.DownloadItemView
import java.io.File
import java.net.URL
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Program B on the Hisi camera, from the program's start: files picked in the camera
 * album and sent to Download open CompatDownloadListActivity, whose rows follow the queue (one
 * runs, the next waits, progress in per cent); a row's button pauses the running download (the
 * partial file stays) and resumes it from there; the toolbar menu's Stop All / Resume All / Cancel
 * All; the downloads land in the phone album with the camera's bytes; a file already there is
 * done at once, without asking the camera again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class])
class DownloadListJobTest {

    private val app = HisiGalleryFromStart()

    @After
    fun tearDown() = app.stop()

    private lateinit var list: CompatDownloadListActivity
    private val rows get() = list.findViewById<RecyclerView>(R.id.viewRecyclerView)

    private fun row(name: String): DownloadItemView {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        // each row sits in the list's swipe-menu frame
        return (0 until rows.childCount).map { rows.getChildAt(it).findViewById<View>(R.id.viewTextFilename).parent as View }
            .map { generateSequence(it) { v -> v.parent as? View }.filterIsInstance<DownloadItemView>().first() }
            .single { it.viewTextFilename.text.toString() == name }
    }

    private fun status(name: String) =
        DownloadTaskDataBase.getInstance(app.context).dao().getDownloadTasks().single { it.name == name }.status

    private fun tapMenu(label: String) {
        list.findViewById<View>(com.obtafen.fastui.R.id.superToolbarRightAction).performClick()
        app.idle(100)
        val menu = list.supportFragmentManager.fragments.filterIsInstance<DownloadActionMenu>().last()
        val items = menu.requireView().findViewById<android.view.ViewGroup>(R.id.galleryDialogRows)
        (0 until items.childCount).map { items.getChildAt(it) as TextView }.single { it.text.toString() == label }.performClick()
        app.idle(2100)
    }

    private fun inPhoneAlbum(name: String) = queryExternalDCIMDirFile(app.context, app.context.getAppName(), name)

    @Test
    fun downloadsQueuePauseResumeAndLandInThePhoneAlbum() {
        val first = app.camera.addFile(true, 40)
        val second = app.camera.addFile(true, 10)
        val third = app.camera.addFile(false, 0)
        app.startConnected()
        val gallery = app.openCameraAlbum()
        val all = app.group(gallery, 1).childFragmentList[0]
        app.waitFor("the album") { app.shown(all).size == 3 }
        app.camera.setMediaPace(120) // a slow link: 1 KiB each 120 ms

        // two videos picked, Download: the list screen opens with them
        app.cell(all, first.name()).performLongClick()
        app.idle(600)
        app.cell(all, second.name()).performClick()
        app.idle(600)
        app.tapMenu(app.editMenu(app.group(gallery, 1)), "Download")
        app.waitFor("the download list") { org.robolectric.Shadows.shadowOf(gallery).peekNextStartedActivity() != null }
        list = app.next(gallery, CompatDownloadListActivity::class.java)
        app.waitFor("the rows") { rows.adapter!!.itemCount == 2 && rows.visibility == View.VISIBLE }

        // one at a time: the first runs with its progress shown, the second waits
        app.waitFor("the first under way") { row(first.name()).viewTextProgress.text.toString().removeSuffix("%").toIntOrNull() in 1..99 }
        assertEquals(1, status(second.name()))

        // its button pauses it: the partial file stays
        row(first.name()).viewActionButton.performClick()
        app.waitFor("the pause") { status(first.name()) == 2 }
        app.idle(1100)
        val partial = File(app.context.cacheDir, "${first.name()}.cache")
        app.waitFor("the partial file") { partial.length() in 1 until first.size }

        // Stop All, then Resume All: both finish, with the camera's bytes in the phone album
        tapMenu("Stop All")
        app.waitFor("all stopped") { status(second.name()) == 2 }
        tapMenu("Resume All")
        app.waitFor("both downloaded") { status(first.name()) == 5 && status(second.name()) == 5 }
        app.waitFor("the rows say so") { row(first.name()).viewTextProgress.text.toString() == "Success" }
        for (file in listOf(first, second)) {
            val stored = inPhoneAlbum(file.name()) ?: throw AssertionError("${file.name()} in the phone album")
            val onCamera = URL("http://${app.camera.host()}/${file.path}").readBytes()
            assertArrayEquals(onCamera, app.context.contentResolver.openInputStream(stored.uri)!!.readBytes())
        }
        list.finish()
        app.idle(100)

        // the downloaded video again, with the photo: the video is done at once, not fetched again
        val fetches = app.camera.requests().count { it == "/${first.path}" }
        app.camera.setMediaPace(0)
        app.cell(all, first.name()).performLongClick()
        app.idle(600)
        app.cell(all, third.name()).performClick()
        app.idle(600)
        app.tapMenu(app.editMenu(app.group(gallery, 1)), "Download")
        app.waitFor("the download list again") { org.robolectric.Shadows.shadowOf(gallery).peekNextStartedActivity() != null }
        list = app.next(gallery, CompatDownloadListActivity::class.java)
        app.waitFor("the photo downloaded") { inPhoneAlbum(third.name()) != null }
        assertEquals(fetches, app.camera.requests().count { it == "/${first.path}" })

        // Cancel All clears the list
        app.waitFor("the rows") { rows.visibility == View.VISIBLE }
        tapMenu("Cancel All")
        assertEquals(0, rows.adapter!!.itemCount)
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.textNoTask).visibility)
        assertTrue(DownloadTaskDataBase.getInstance(app.context).dao().getDownloadTasks().isEmpty())
    }

    @Test
    fun withoutMediaPermissionDownloadAsksFirstAndARefusalQueuesNothing() {
        val video = app.camera.addFile(true, 5)
        app.startConnected(mediaPermission = false)
        val gallery = app.openCameraAlbum()
        val group = app.group(gallery, 1)
        val all = group.childFragmentList[0]
        app.waitFor("the album") { app.shown(all).size == 1 }

        app.cell(all, video.name()).performLongClick()
        app.idle(600)
        app.tapMenu(app.editMenu(group), "Download")
        // the app asks before the system does: Agree / Denied
        app.waitFor("the reminder") { group.childFragmentManager.fragments.any { it is com.obtafen.fastui.dialog.AwesomeDialog } }
        val ask = group.childFragmentManager.fragments.filterIsInstance<com.obtafen.fastui.dialog.AwesomeDialog>().single()
        app.idle(100)
        assertEquals("Save download media files", ask.requireView().findViewById<TextView>(com.obtafen.fastui.R.id.viewTitle).text.toString())
        ask.requireView().findViewById<View>(com.obtafen.fastui.R.id.noButton).performClick()
        app.idle(2000)
        // refused: no list screen, nothing queued, nothing asked of the camera
        assertEquals(null, org.robolectric.Shadows.shadowOf(gallery).nextStartedActivity)
        assertTrue(DownloadTaskDataBase.getInstance(app.context).dao().getDownloadTasks().isEmpty())
        assertTrue(app.camera.requests().none { it == "/${video.path}" })
    }
}
