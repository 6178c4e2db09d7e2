package com.solvafen.gallery.programb

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.downloader.copyFileToDCIMDir
import com.obtafen.downloader.deleteFileByUri
import com.obtafen.downloader.getAppName
import com.obtafen.downloader.queryExternalDCIMDirFile
import com.obtafen.fastui.dialog.AwesomeIOSDialog
import com.obtafen.platformapi.ShadowMMKV
import com.solvafen.gallery.R
import com.solvafen.gallery.fileoperation.MediaStorageDelete
import com.solvafen.gallery.filepreview.MediaFilePreviewActivity
import com.solvafen.gallery.local.LocalAlbumGroupFragment
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Program B, from the program's start: the home
 * screen's gallery tab opens the phone album, whose All / Video / Photo tabs list the media the
 * app keeps in DCIM/<app> (MediaStore); two files picked and shared give the system chooser around
 * ACTION_SEND_MULTIPLE with both content URIs; a file deleted through the edit menu's confirm
 * dialog leaves MediaStore (the system gallery) and the album; the one left opens full screen
 * in the preview with the local menu (Delete, Share).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class])
class LocalAlbumJobTest {

    private val app = HisiGalleryFromStart()

    @After
    fun tearDown() = app.stop()

    /** A file an earlier download left in the phone album (the downloader's own DCIM copy). */
    private fun kept(name: String, size: Int): Uri {
        val file = File(app.context.cacheDir, name).apply { writeBytes(ByteArray(size) { (it % 251).toByte() }) }
        return copyFileToDCIMDir(file, name)!!
    }

    @Test
    fun phoneAlbumListsSharesAndDeletesTheKeptMedia() {
        app.startConnected()
        val photo = kept("IMG_0100.JPG", 3000)
        val video = kept("VID_0101.MP4", 9000)
        val gallery = app.openLocalAlbum()

        val top = app.galleryFragment(gallery)
        assertEquals(0, top.viewPager.currentItem)
        assertEquals("Phone album", top.viewTextTitle.text.toString())
        val group = app.group(gallery, 0) as LocalAlbumGroupFragment
        val (all, videos, photos) = group.childFragmentList
        app.waitFor("the phone album") { app.shown(all).size == 2 }
        assertEquals(setOf("IMG_0100.JPG", "VID_0101.MP4"), app.shown(all).toSet())
        assertEquals(listOf("VID_0101.MP4"), app.shown(videos))
        assertEquals(listOf("IMG_0100.JPG"), app.shown(photos))

        // both picked, Share: the chooser around ACTION_SEND_MULTIPLE with their content URIs
        app.cell(all, "IMG_0100.JPG").performLongClick()
        app.idle(600)
        app.cell(all, "VID_0101.MP4").performClick()
        app.idle(600)
        val menu = app.editMenu(group)
        assertEquals(listOf("Delete", "Share"), app.menuLabels(menu))
        app.tapMenu(menu, "Share")
        val chooser = shadowOf(gallery).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        assertEquals(setOf(photo, video), send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.toSet())
        assertTrue(!top.editModeLocal)

        // the video picked and deleted: gone from MediaStore and from the album
        app.idle(600)
        app.cell(all, "VID_0101.MP4").performLongClick()
        app.idle(600)
        app.tapMenu(menu, "Delete")
        group.childFragmentManager.fragments.filterIsInstance<AwesomeIOSDialog>().single()
            .requireView().findViewById<View>(R.id.iosDialogPositive).performClick()
        app.waitFor("the delete") { queryExternalDCIMDirFile(app.context, app.context.getAppName(), "VID_0101.MP4") == null }
        app.waitFor("the album without it") { app.shown(all) == listOf("IMG_0100.JPG") }
        assertTrue(app.shown(videos).isEmpty())
        assertEquals(photo, queryExternalDCIMDirFile(app.context, app.context.getAppName(), "IMG_0100.JPG")!!.uri)

        // the photo left, tapped: full screen in the preview, "1/1", the local menu
        app.idle(600)
        app.cell(all, "IMG_0100.JPG").performClick()
        val opened = app.nextController(gallery, MediaFilePreviewActivity::class.java)
        app.idle(1300)
        // turned (recreated) after its first resume, it shows the same file again
        for (turned in listOf(false, true)) {
            val preview = if (turned) opened.recreate().get().also { app.idle(1300) } else opened.get()
            assertTrue("turned $turned", preview.previewFromLocal)
            assertEquals("1/1", preview.findViewById<android.widget.TextView>(com.obtafen.fastui.R.id.superToolbarTitle).text.toString())
            assertEquals(listOf("Delete", "Share"), app.menuLabels(preview.fileEditFuncMenu))
            assertNull(shadowOf(preview).nextStartedActivity)
        }
    }

    @Test
    fun aFileGoneFromTheAlbumFailsAloneAndTheRestIsDeleted() {
        kept("IMG_0200.JPG", 100)
        kept("IMG_0201.JPG", 100)
        deleteFileByUri(app.context, queryExternalDCIMDirFile(app.context, app.context.getAppName(), "IMG_0200.JPG")!!.uri)
        var outcome: Triple<List<String>, List<String>, Looper?>? = null
        GlobalScope.launch(Dispatchers.IO) {
            MediaStorageDelete.deleteFile(app.context, listOf("IMG_0200.JPG", "IMG_0201.JPG").map { MediaInfo().apply { name = it } },
                { _, _ -> }) { failed, deleted -> outcome = Triple(failed.map { it.name }, deleted.map { it.name }, Looper.myLooper()) }
        }
        app.waitFor("the result") { outcome != null }
        assertEquals(Triple(listOf("IMG_0200.JPG"), listOf("IMG_0201.JPG"), Looper.getMainLooper()), outcome)
        assertNull(queryExternalDCIMDirFile(app.context, app.context.getAppName(), "IMG_0201.JPG"))
    }
}
