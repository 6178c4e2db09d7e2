package com.obtafen.actioncamera.ui

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.liulishuo.filedownloader.FileDownloader
import com.obtafen.actioncamera.bindDownloadService
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.ui.cameraAlbum.DateCategory
import com.obtafen.actioncamera.ui.cameraAlbum.activity.CameraSDAlbumCoreActivity
import com.obtafen.actioncamera.ui.localAlbum.presenter.LocalAlbumPresenterTest.FilesProvider
import com.obtafen.coreManager.ThemeBuilder
import com.obtafen.coreManager.user.CameraUserManager
import com.obtafen.coreManager.user.UserConfig
import com.obtafen.coreManager.user.UserManager
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.serviceApi.UserInfo
import com.obtafen.serviceApi.UserToken
import com.talbelia.fastdev.ContextHolder
import com.zhihu.matisse.internal.entity.Item
import m.mifan.acase.ui.dialog.AlbumDirSelectDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Program A's album tab: the title's drop-down (AlbumDirSelectDialog) switches from the camera
 * page to the phone's album, which lists the app's files by day; a file deleted from the phone
 * leaves the list on the next load.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [ShadowMMKV::class])
class LocalCameraAlbumGroupFragmentTest {

    private fun row(id: Long, name: String, mime: String, day: Int) = mapOf(
        "_id" to id, "bucket_id" to "b1", "bucket_display_name" to "Obtafen",
        "media_type" to if (mime.startsWith("video")) 3 else 1, "mime_type" to mime, "_size" to 100L,
        "duration" to if (mime.startsWith("video")) 5000L else 0L, "_display_name" to name,
        "datetaken" to 1709208000000L + day * 86400000L, "date_modified" to 0L)

    private fun settle(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        assertTrue("timed out waiting for $what", done())
    }

    @Test
    fun dropDownOpensTheLocalAlbumWhichDropsDeletedFiles() {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.initial(app)
        FileDownloader.setup(app)
        bindDownloadService(app)
        // the app's theme (Program A's start sets no brand yet)
        ThemeBuilder.getInstance().setBrandName("Obtafen")
        UserManager.init(CameraUserManager(UserConfig(app, null, UserInfo::class.java, UserToken::class.java, "", "")))
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Robolectric.setupContentProvider(FilesProvider::class.java, "media")
        FilesProvider.rows.clear()
        FilesProvider.rows += row(1, "IMG_0302.JPG", "image/jpeg", 2)
        FilesProvider.rows += row(2, "VID_0302.MP4", "video/mp4", 2)
        FilesProvider.rows += row(3, "IMG_0301.JPG", "image/jpeg", 1)

        val activity = Robolectric.buildActivity(CameraSDAlbumCoreActivity::class.java).setup().visible().get()
        val group = activity.supportFragmentManager.fragments.filterIsInstance<LocalCameraAlbumGroupFragment>().single()
        val title = activity.findViewById<View>(R.id.titlebar) as com.talbelia.apemancore.widget.TitleBarView
        assertEquals(1, group.currentItem)
        assertEquals(activity.getString(R.string.title_camera), title.title)

        // the drop-down lists both albums, the camera's marked; picking the phone's switches page
        group.onDropDownClick(title)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = group.parentFragmentManager.fragments.filterIsInstance<AlbumDirSelectDialog>().single()
        assertTrue(title.mIsExpand)
        val rows = dialog.requireView() as LinearLayout
        val local = rows.getChildAt(0) as TextView
        assertEquals(activity.getString(R.string.title_local), local.text.toString())
        assertFalse(local.isSelected)
        assertTrue(rows.getChildAt(1).isSelected)
        local.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, group.currentItem)
        assertEquals(activity.getString(R.string.title_local), title.title)
        assertFalse(title.mIsExpand)
        assertTrue(group.parentFragmentManager.fragments.none { it is AlbumDirSelectDialog })

        val all = group.localAlbumGroupFragment.localAlbumAllFragment
        fun shape() = all.getItems().map { if (it is DateCategory) it.date else (it as Item).fileName }
        settle("the phone's album") { shape().size == 5 }
        assertEquals(listOf("2024/03/02", "IMG_0302.JPG", "VID_0302.MP4", "2024/03/01", "IMG_0301.JPG"), shape())
        assertTrue(group.isEditLocal_IconEnable)

        // the only file of a day is deleted from the phone: it and its day go
        FilesProvider.rows.removeAll { it["_id"] == 3L }
        all.reLoadAlbumFiles()
        settle("the reload") { shape().size == 3 }
        assertEquals(listOf("2024/03/02", "IMG_0302.JPG", "VID_0302.MP4"), shape())
    }
}
