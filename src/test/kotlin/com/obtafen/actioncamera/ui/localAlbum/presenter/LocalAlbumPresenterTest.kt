package com.obtafen.actioncamera.ui.localAlbum.presenter

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.obtafen.actioncamera.ui.cameraAlbum.DateCategory
import com.obtafen.actioncamera.ui.localAlbum.contract.BaseLocalAlbumContractView
import com.talbelia.fastdev.ContextHolder
import com.talbelia.fastdev.helper.ActivityManageHelper
import com.zhihu.matisse.internal.entity.Item
import me.drakeet.multitype.Items
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.ArrayList

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LocalAlbumPresenterTest {

    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    /** MediaStore.Files rows; answers "media_type IN (?,..) AND _size>0[ AND bucket_id=?]" from its arguments. */
    class FilesProvider : ContentProvider() {
        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor {
            val sel = selection.orEmpty()
            val typeCount = sel.substringAfter("IN (").substringBefore(")").count { it == '?' }
            val types = args!!.take(typeCount)
            val bucket = if (sel.contains("bucket_id=?")) args.last() else null
            val cursor = MatrixCursor(projection)
            rows.filter { it["media_type"].toString() in types && (it["_size"] as Long) > 0 && (bucket == null || it["bucket_id"] == bucket) }
                .sortedByDescending { it["datetaken"] as Long }
                .forEach { row -> cursor.addRow(projection!!.map { row[it] }.toTypedArray()) }
            return cursor
        }

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

        companion object {
            val rows = mutableListOf<Map<String, Any?>>()
        }
    }

    class View : BaseLocalAlbumContractView {
        var notFound = 0
        var all: List<Any> = emptyList()
        var videos: List<Any> = emptyList()
        var images: List<Any> = emptyList()
        val deleted = mutableListOf<String>()
        override fun haveRWPermissions() {}
        override fun noRWPermissionsTips() {}
        override fun declineRWPermissionsTips(declineByRemind: Boolean) {}
        override fun notFoundLocalObtafenAlbum() { notFound++ }
        override fun updatedAllAlbumList(allItems: Items) { all = ArrayList(allItems) }
        override fun updateVideoAlbumList(videoItems: Items) { videos = ArrayList(videoItems) }
        override fun updateImageAlbumList(imageItems: Items) { images = ArrayList(imageItems) }
        override fun updateSDFileLocalFlag(deletedFileNameList: ArrayList<String>) { deleted += deletedFileNameList }
    }

    private fun row(id: Long, bucket: String, name: String, mime: String, day: Int, size: Long = 100) = mapOf(
        "_id" to id, "bucket_id" to bucket, "bucket_display_name" to if (bucket == "b1") "Obtafen" else "Camera",
        "media_type" to if (mime.startsWith("video")) 3 else 1, "mime_type" to mime, "_size" to size,
        "duration" to if (mime.startsWith("video")) 65400L else 0L, "_display_name" to name,
        // noon UTC of 2024-03-<day>
        "datetaken" to 1709208000000L + day * 86400000L, "date_modified" to 0L)

    private fun settle(until: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun findsTheAppAlbumSplitsByTypeGroupsByDayAndReportsVanishedFiles() {
        ContextHolder.initial(RuntimeEnvironment.getApplication())
        Robolectric.setupContentProvider(FilesProvider::class.java, "media")
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        ActivityManageHelper.getInstance().addActivity(activity)
        try {
            loadAndReload()
        } finally {
            ActivityManageHelper.getInstance().finshActivity(activity)
        }
    }

    private fun loadAndReload() {
        val rows = FilesProvider.rows
        rows.clear()
        rows += row(9, "b2", "OTHER.JPG", "image/jpeg", 2)
        val view = View()
        val presenter = LocalAlbumPresenter(view)
        presenter.setAdapterItems(Items())

        presenter.loadTotalAlbums(0)
        settle { view.notFound > 0 }
        assertEquals(1, view.notFound)

        rows += row(1, "b1", "IMG_0302.JPG", "image/jpeg", 2)
        rows += row(2, "b1", "VID_0302.MP4", "video/mp4", 2)
        rows += row(3, "b1", "IMG_0301.JPG", "image/jpeg", 1)
        rows += row(4, "b1", "EMPTY.JPG", "image/jpeg", 1, size = 0)
        presenter.reLoadAlbumFiles()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        settle { view.all.isNotEmpty() }

        fun shape(list: List<Any>) = list.map { if (it is DateCategory) it.date else (it as Item).fileName }
        assertEquals(listOf("2024/03/02", "IMG_0302.JPG", "VID_0302.MP4", "2024/03/01", "IMG_0301.JPG"), shape(view.all))
        assertEquals(listOf("2024/03/02", "VID_0302.MP4"), shape(view.videos))
        assertEquals(listOf("2024/03/02", "IMG_0302.JPG", "2024/03/01", "IMG_0301.JPG"), shape(view.images))
        assertEquals(65400L, presenter.globalAlbumList.first { it.isVideo }.duration)

        rows.removeAll { it["_id"] == 3L }
        presenter.reLoadAlbumFiles()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        settle { view.deleted.isNotEmpty() }
        assertEquals(listOf("IMG_0301.JPG"), view.deleted)
        assertEquals(3, view.all.size)
    }
}
