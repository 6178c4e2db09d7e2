/*
 * Boots the full CameraApplication and MainActivity under Robolectric and checks the album tab end
 * to end. A PhoneMediaStore answers the "media" authority, and real 100-byte files are written in
 * the app's folder to back its rows. Lists are read through the fragments' getItems(), reduced by
 * shape() to day labels and file names, and waitFor polls until background loading has filled
 * them. The steps run in order: switch tab, switch pages, tap to preview, swap albums via the
 * title, enter edit mode, select two files, share, then delete. PhoneMediaStore.rows and the
 * Retrofit base-URL override are process-wide, so tearDown resets both.
 */
package com.obtafen.actioncamera.ui.localAlbum

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ly.genjidialog.GenjiDialog
import com.obtafen.actioncamera.CameraApplication
import com.obtafen.actioncamera.compat.ui.camera.control.startCameraApplication
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.ShadowUmengPushManager
import com.obtafen.actioncamera.compat.ui.camera.control.allOf
import com.obtafen.actioncamera.compat.ui.camera.control.textView
import com.obtafen.actioncamera.compat.ui.camera.control.waitFor
import com.obtafen.actioncamera.ui.LocalCameraAlbumGroupFragment
import com.obtafen.actioncamera.ui.cameraAlbum.DateCategory
import com.obtafen.actioncamera.ui.localAlbum.PhoneMediaStore.Companion.row
import com.obtafen.actioncamera.ui.localAlbum.fragment.BaseCoreLocalAlbumFragment
import com.obtafen.actioncamera.ui.main.MainActivity
import com.obtafen.actioncamera.ui.mypreview.MyMultFilePreviewActivity
import com.obtafen.coreManager.dataModel.FileInfoBean
import com.obtafen.actioncamera.widget.TestRepeatTab
import com.obtafen.coreManager.retrofit.RetrofitManager
import com.obtafen.coreManager.widget.GalleryEditMenu
import com.obtafen.platformapi.ShadowMMKV
import com.talbelia.apemancore.widget.TitleBarView
import com.talbelia.fastdev.utils.FileUtil
import com.zhihu.matisse.internal.entity.Item
import m.mifan.acase.ui.dialog.AlbumDirSelectDialog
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
import java.io.File

/**
 * Program A from its start: MainActivity's second tab is the phone's album (the
 * app's folder in the system gallery), listed by day on its all / video / photo pages, a tap
 * previewing a file, its title's drop-down switching to the camera's album and back; in edit mode the selected files go
 * to the system's share sheet as their gallery URIs, and deleted they leave the folder, the
 * gallery and the lists.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CameraApplication::class, shadows = [ShadowMMKV::class, ShadowUmengPushManager::class], instrumentedPackages = ["com.tencent.mmkv"])
class LocalAlbumTabJobTest {

    /**
     * Kept so tearDown can wind MainActivity down even when an assertion fails midway; null if
     * setup never reached it.
     */
    private var screen: ActivityController<MainActivity>? = null

    @After
    fun tearDown() {
        RetrofitManager.baseUrlOverride = null
        screen?.pause()?.stop()?.destroy()
        // rows is a static list, so leftover rows would leak into the next test.
        PhoneMediaStore.rows.clear()
    }

    /**
     * Clicks, fragment transactions and adapter updates post to the main looper and take effect
     * only after this runs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theAlbumTabListsThePhonesFilesByTypeAndDaySharesAndDeletesThem() {
        val app = startCameraApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // the app's downloads in its folder, each in the phone's gallery; a photo of another album
        Robolectric.setupContentProvider(PhoneMediaStore::class.java, "media")
        val dir = File(FileUtil.getSDCARDPath() + "/Obtafen/").apply { mkdirs() }
        // Each app file gets both a real file and a row whose _data is its path, so a gallery
        // delete by path prefix can match the row.
        fun add(id: Long, name: String, mime: String, day: Int) {
            val file = File(dir, name).apply { writeBytes(ByteArray(100)) }
            PhoneMediaStore.rows += row(id, name, mime, day, data = file.path)
        }
        // Ids 1 and 2 fall on day 2 and id 3 on day 1; id 9 sits in bucket b2 with no file, so it
        // should never be listed and should survive the delete.
        add(1, "IMG_0302.JPG", "image/jpeg", 2)
        add(2, "VID_0302.MP4", "video/mp4", 2)
        add(3, "IMG_0301.JPG", "image/jpeg", 1)
        PhoneMediaStore.rows += row(9, "OTHER.JPG", "image/jpeg", 2, bucket = "b2")

        // the main screen's second tab: the phone's album
        screen = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
        val main = screen!!.get()
        // allOf gathers the TestRepeatTab views under mTab, and index 1 is the second tab, the
        // phone's album.
        main.findViewById<View>(R.id.mTab).allOf<TestRepeatTab>()[1].performClick()
        idle()
        assertEquals(1, main.findViewById<ViewPager>(R.id.viewPager).currentItem)
        val group = main.supportFragmentManager.fragments.filterIsInstance<LocalCameraAlbumGroupFragment>().single()
        val title = group.requireView().findViewById<TitleBarView>(R.id.titlebar)
        assertEquals(main.getString(R.string.title_local), title.title)
        val album = group.localAlbumGroupFragment
        // Turns a DateCategory into its date and anything else into an Item's fileName; any other
        // item type throws ClassCastException.
        fun BaseCoreLocalAlbumFragment<*, *, *, *, *>.shape() = getItems().map { if (it is DateCategory) it.date else (it as Item).fileName }
        val all = album.localAlbumAllFragment
        // 5 is 2 day labels plus 3 files; the photo page's 4 is 2 labels plus 2 photos. OTHER.JPG
        // is left out by its bucket.
        waitFor("the phone's album") { all.shape().size == 5 && album.albumImageFragment.shape().size == 4 }
        // Newest day first, because the store sorts by datetaken descending.
        assertEquals(listOf("2024/03/02", "IMG_0302.JPG", "VID_0302.MP4", "2024/03/01", "IMG_0301.JPG"), all.shape())
        assertEquals(listOf("2024/03/02", "VID_0302.MP4"), album.albumVideoFragment.shape())
        assertEquals(listOf("2024/03/02", "IMG_0302.JPG", "2024/03/01", "IMG_0301.JPG"), album.albumImageFragment.shape())
        // the page strip: all / video / photo
        val pages = album.requireView().findViewById<ViewPager>(com.elbelix.obtafen.R.id.viewPager)
        val names = main.resources.getStringArray(R.array.gallery_tabs)
        val strip = album.requireView().findViewById<View>(R.id.tablayout)
        // Climbs from the tab's label to the nearest ancestor with a click listener and clicks
        // that, since the label itself may not carry one; first() throws if no ancestor has a
        // listener.
        fun tab(name: String) = generateSequence<View>(strip.textView(name)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        tab(names[2])
        idle()
        assertEquals(2, pages.currentItem)
        tab(names[0])
        idle()
        assertEquals(0, pages.currentItem)

        val grid = all.requireView().findViewById<RecyclerView>(R.id.rv)
        // Scrolls first, because findViewHolderForAdapterPosition returns null for rows that
        // aren't laid out.
        fun tap(name: String) {
            val position = all.getItems().indexOfFirst { it is Item && it.fileName == name }
            grid.scrollToPosition(position)
            idle()
            grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            idle()
        }
        // a tap on a file opens the preview on it, among the album's files (by their gallery URIs)
        tap("IMG_0301.JPG")
        val toPreview = shadowOf(main).nextStartedActivity
        assertEquals(MyMultFilePreviewActivity::class.java.name, toPreview.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val files = toPreview.getSerializableExtra("imageInfoList") as List<FileInfoBean>
        // The store returns ids 1 and 2 (day 2), then 3 (day 1), so the tapped IMG_0301 (id 3)
        // sits at index 2, which is the currentItem asserted next.
        assertEquals(listOf(1L, 2L, 3L).map { it.toString() }, files.map { Uri.parse(it.path).lastPathSegment })
        assertEquals(2, toPreview.getIntExtra("currentItem", -1))
        assertTrue(toPreview.getBooleanExtra("isLocalAlbum", false) && files.all { it.isLocal })

        // the title's drop-down lists both albums, the phone's marked; the camera's, then back
        fun pick(name: String) {
            (title.textView(title.title).parent as View).performClick()
            idle()
            val dialog = main.supportFragmentManager.fragments.filterIsInstance<AlbumDirSelectDialog>().single()
            val rows = dialog.requireView() as LinearLayout
            assertTrue((rows.getChildAt(0) as TextView).isSelected == (title.title == main.getString(R.string.title_local)))
            rows.textView(name).performClick()
            idle()
            assertTrue(main.supportFragmentManager.fragments.none { it is AlbumDirSelectDialog })
            assertEquals(name, title.title)
        }
        pick(main.getString(R.string.title_camera))
        // Page 1 of the group is the camera's album, and page 0 is the phone's.
        assertEquals(1, group.currentItem)
        pick(main.getString(R.string.title_local))
        assertEquals(0, group.currentItem)

        // edit mode: the tab bar gives way to the album's menu; two files selected
        title.findViewById<View>(R.id.iv_right).performClick()
        idle()
        assertEquals(View.GONE, main.findViewById<View>(R.id.mTab).visibility)
        val menu = album.requireView().findViewById<GalleryEditMenu>(R.id.album_menu)
        assertEquals(View.VISIBLE, menu.visibility)
        // In edit mode a tap selects the file instead of opening the preview.
        tap("IMG_0301.JPG")
        tap("VID_0302.MP4")

        // share: the system's chooser gets both files by their gallery URIs
        menu.iv_share.performClick()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        assertEquals("*/*", send.type)
        val uris = send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Each URI follows the file's media_type: the photo (id 3) under images, the video (id 2)
        // under video.
        assertEquals(setOf("content://media/external/images/media/3", "content://media/external/video/media/2"), uris.map { it.toString() }.toSet())
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        // delete, confirmed: the files leave the folder, the gallery and the three pages
        menu.iv_delete.performClick()
        idle()
        // The confirm dialog lives in the album's parent fragment manager, and its left button
        // carries the delete label.
        val dialog = album.parentFragmentManager.fragments.filterIsInstance<GenjiDialog>().single()
        val confirm = dialog.requireDialog().findViewById<TextView>(R.id.tv_left)
        assertEquals(main.getString(R.string.delete), confirm.text.toString())
        confirm.performClick()
        // Two rows remain: id 1 and id 9. The delete matches rows by _data prefix, and row 9 has
        // no _data, so it is never matched.
        waitFor("the delete") { all.shape() == listOf("2024/03/02", "IMG_0302.JPG") && PhoneMediaStore.rows.size == 2 }
        assertEquals(setOf(1L, 9L), PhoneMediaStore.rows.map { it["_id"] }.toSet())
        assertFalse(File(dir, "IMG_0301.JPG").exists() || File(dir, "VID_0302.MP4").exists())
        assertTrue(File(dir, "IMG_0302.JPG").exists())
        // With its only video gone, the video page also drops its day label and is left empty.
        assertEquals(emptyList<String>(), album.albumVideoFragment.shape())
        assertEquals(listOf("2024/03/02", "IMG_0302.JPG"), album.albumImageFragment.shape())
    }
}
