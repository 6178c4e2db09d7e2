/*
 * Feeds LocalAlbumPresenter rows from PhoneMediaStore, a content provider whose rows the test
 * edits between loads, and records what the presenter reports through a hand-written contract
 * view. Each load is followed by idling the main looper and polling the view, because results
 * reach the view only after queued work has run. PhoneMediaStore.rows is shared, so the test
 * clears it before adding its own rows.
 */
package com.obtafen.actioncamera.ui.localAlbum.presenter

import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.obtafen.actioncamera.ui.cameraAlbum.DateCategory
import com.obtafen.actioncamera.ui.localAlbum.PhoneMediaStore
import com.obtafen.actioncamera.ui.localAlbum.PhoneMediaStore.Companion.row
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

/**
 * The local album's rules under its screens (the screens are run by LocalAlbumTabJobTest): only the
 * app's own album counts, empty files are left out, and files gone from the phone since the last
 * load are reported (the camera album then drops their "downloaded" flag).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LocalAlbumPresenterTest {

    /**
     * AppCompatActivity needs an AppCompat theme and the plain Application supplies none, so the
     * theme is set before super.onCreate reads it.
     */
    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    /**
     * Keeps only what the assertions read: a count of album-missing reports, a copy of the latest
     * full list, and every deleted name reported.
     */
    class View : BaseLocalAlbumContractView {
        var notFound = 0
        var all: List<Any> = emptyList()
        val deleted = mutableListOf<String>()
        override fun haveRWPermissions() {}
        override fun noRWPermissionsTips() {}
        override fun declineRWPermissionsTips(declineByRemind: Boolean) {}
        override fun notFoundLocalObtafenAlbum() { notFound++ }
        override fun updatedAllAlbumList(allItems: Items) { all = ArrayList(allItems) }
        override fun updateVideoAlbumList(videoItems: Items) {}
        override fun updateImageAlbumList(imageItems: Items) {}
        override fun updateSDFileLocalFlag(deletedFileNameList: ArrayList<String>) { deleted += deletedFileNameList }
    }

    /**
     * Polls up to 200 times, draining the main looper and then sleeping 10 ms, so it waits about
     * two seconds of real time at most; it returns quietly if the condition never holds, leaving
     * the failure to the next assertion.
     */
    private fun settle(until: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun findsOnlyTheAppAlbumSkipsEmptyFilesAndReportsFilesThatVanished() {
        ContextHolder.initial(RuntimeEnvironment.getApplication())
        // Registered under the "media" authority, the one MediaStore uses, so the presenter's
        // media queries read PhoneMediaStore.rows.
        Robolectric.setupContentProvider(PhoneMediaStore::class.java, "media")
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        ActivityManageHelper.getInstance().addActivity(activity)
        try {
            loadAndReload()
        } finally {
            ActivityManageHelper.getInstance().finshActivity(activity)
        }
    }

    private fun loadAndReload() {
        val rows = PhoneMediaStore.rows
        rows.clear()
        // The only row, in bucket b2 while later rows keep row's default bucket, so the first load
        // reports notFound exactly once.
        rows += row(9, "OTHER.JPG", "image/jpeg", 2, bucket = "b2")
        val view = View()
        val presenter = LocalAlbumPresenter(view)
        presenter.setAdapterItems(Items())

        presenter.loadTotalAlbums(0)
        settle { view.notFound > 0 }
        assertEquals(1, view.notFound)

        rows += row(1, "IMG_0302.JPG", "image/jpeg", 2)
        rows += row(2, "VID_0302.MP4", "video/mp4", 2)
        rows += row(3, "IMG_0301.JPG", "image/jpeg", 1)
        // Size 0, so it is left out; OTHER.JPG, still in b2, is absent from the expected list too.
        rows += row(4, "EMPTY.JPG", "image/jpeg", 1, size = 0)
        presenter.reLoadAlbumFiles()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        settle { view.all.isNotEmpty() }

        fun shape(list: List<Any>) = list.map { if (it is DateCategory) it.date else (it as Item).fileName }
        // Date headings, newest first, each followed by its files: two under 2024/03/02, one under
        // 2024/03/01.
        assertEquals(listOf("2024/03/02", "IMG_0302.JPG", "VID_0302.MP4", "2024/03/01", "IMG_0301.JPG"), shape(view.all))
        assertEquals(65400L, presenter.globalAlbumList.first { it.isVideo }.duration)

        // IMG_0301.JPG was the only file of 2024/03/01, so after the reload its heading goes with
        // it, leaving the 2024/03/02 heading and two files: three entries, as asserted below.
        rows.removeAll { it["_id"] == 3L }
        presenter.reLoadAlbumFiles()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        settle { view.deleted.isNotEmpty() }
        assertEquals(listOf("IMG_0301.JPG"), view.deleted)
        assertEquals(3, view.all.size)
    }
}
