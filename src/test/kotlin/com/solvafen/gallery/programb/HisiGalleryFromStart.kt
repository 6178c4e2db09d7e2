package com.solvafen.gallery.programb

import android.content.Context
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.landerex.actioncamera.camerapreview.SimplePreViewLayoutActivity
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.downloader.FakeMediaStoreProvider
import com.obtafen.downloader.db.DownloadTaskDataBase
import com.obtafen.downloader.excute.DownloaderExecutor
import com.obtafen.fastui.recyclerview.awesome.AwesomeDataRecyclerView
import com.obtafen.usermodule.programb.ProgramB
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.R
import com.solvafen.gallery.base.AbsGalleryFragment
import com.solvafen.gallery.base.BaseAlbumGroupFragment
import com.solvafen.gallery.base.BaseChildAlbumFragment
import com.solvafen.gallery.manager.CameraAlbumDataManager
import com.solvafen.gallery.manager.LocalAlbumDataManager
import com.solvafen.gallery.remote.GalleryActivity
import com.solvafen.gallery.view.FileEditFuncMenu
import com.solvafen.previewnavigationstatusview.R as StatusR
import com.torbedex.obtafen.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.hisi.HisiCameraServer
import java.time.Duration

/**
 * Program B from its start with the Hisi camera stand-in, as far as its gallery: the home screen
 * of a later run, Wi-Fi up (the Hisi probe wins, the card says ENTER), the card opens the preview
 * screen, its gallery button opens GalleryActivity on the camera album; the home screen's gallery
 * tab opens it on the phone album. Then the album's own views: its pages, tabs, grids, edit menu.
 */
class HisiGalleryFromStart {

    val context: Context get() = RuntimeEnvironment.getApplication()
    val camera: HisiCameraServer = HisiCameraServer.start()
    lateinit var main: MainActivity

    private val connectivity get() = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /** Runs the main looper (and its clock) until [done] holds; the camera answers on other threads. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Program B's home screen with the Hisi camera joined over Wi-Fi. */
    fun startConnected(mediaPermission: Boolean = true, host: String = camera.host(),
                       family: SupportChip = SupportChip.HISI3559): MainActivity {
        CameraALiveDataManager.reset()
        // The phone's media store, and a fresh download queue (the process keeps both singletons)
        Robolectric.setupContentProvider(FakeMediaStoreProvider::class.java, "media")
        DownloadTaskDataBase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        DownloaderExecutor::class.java.getDeclaredField("taskRepository").apply { isAccessible = true }.set(null, null)
        DownloaderExecutor.initialize(context)
        // ObtafenAppApplication adds its album tabs at each start; in this JVM several starts
        // share the list, where a real process starts once: keep one of each.
        for (tabs in listOf(AlbumGlobalConfig.supportRemoteGallerySmartTab, AlbumGlobalConfig.supportLocalGallerySmartTab)) {
            val once = tabs.distinctBy { it.type }.onEach { it.selected = false }
            tabs.clear(); tabs.addAll(once)
        }
        CameraAlbumDataManager.releaseStoreData(); LocalAlbumDataManager.releaseStoreData()
        CameraAlbumDataManager.releaseSelectData(); LocalAlbumDataManager.releaseSelectData()

        // a user who has let the app keep media, or not yet (API 33+: the media read permissions)
        val media = arrayOf(android.Manifest.permission.READ_MEDIA_IMAGES,
            android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_MEDIA_AUDIO)
        if (mediaPermission) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*media)
        else shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(*media)
        main = ProgramB.start()
        idle(100)
        val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { serverAddress = 0x0100007F })
        DeviceConnectManager.cameraHostOverride = host
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        val title = main.findViewById<TextView>(com.torbedex.obtafen.R.id.textTitleStatus)
        waitFor("the connect") { DeviceConnectManager.isConnected() && title.text.toString() == "ENTER " }
        assertEquals(family, DeviceProxy.support)
        return main
    }

    private val opened = mutableListOf<ActivityController<*>>()

    /** Follows the screen [from] started last. */
    fun <T : android.app.Activity> nextController(from: android.app.Activity, type: Class<T>): ActivityController<T> {
        val intent = shadowOf(from).nextStartedActivity ?: error("${from.javaClass.simpleName} started nothing")
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().visible().also { opened += it }
    }

    fun <T : android.app.Activity> next(from: android.app.Activity, type: Class<T>): T = nextController(from, type).get()

    /** The ENTER card, then the preview screen's gallery button: the camera album. */
    fun openCameraAlbum(): GalleryActivity {
        main.findViewById<View>(com.torbedex.obtafen.R.id.viewIntoFrame).performClick()
        val preview = next(main, SimplePreViewLayoutActivity::class.java)
        idle(100)
        preview.findViewById<View>(StatusR.id.viewGallery).performClick()
        return next(preview, GalleryActivity::class.java).also { idle(100) }
    }

    /** The home screen's gallery tab: the phone album. */
    fun openLocalAlbum(): GalleryActivity {
        main.findViewById<View>(com.torbedex.obtafen.R.id.tabGallery).performClick()
        return next(main, GalleryActivity::class.java).also { idle(100) }
    }

    fun stop() {
        DownloaderExecutor.pauseAll()
        idle(2000) // what the open screens have pending runs while they are still there
        if (DeviceConnectManager.isConnected()) {
            shadowOf(connectivity).networkCallbacks.forEach { it.onLost(connectivity.activeNetwork!!) }
        }
        camera.stop()
        idle(500)
        // the screens close as the user leaves them (their event receivers go with them)
        opened.asReversed().forEach { runCatching { if (!it.get().isDestroyed) it.pause().stop().destroy() } }
        DeviceConnectManager.cameraHostOverride = null
        ProgramB.stop()
    }

    // ---- the album's views ----

    fun galleryFragment(gallery: FragmentActivity) =
        gallery.supportFragmentManager.fragments.filterIsInstance<AbsGalleryFragment<*>>().single()

    /** The album group on the gallery's page: 0 the phone album, 1 the camera album. */
    fun group(gallery: FragmentActivity, page: Int): BaseAlbumGroupFragment<*> {
        val groups = galleryFragment(gallery).childFragmentManager.fragments.filterIsInstance<BaseAlbumGroupFragment<*>>()
        return groups.single { it.isLocal == (page == 0) }
    }

    fun grid(child: BaseChildAlbumFragment<*>): RecyclerView =
        child.requireView().findViewById<AwesomeDataRecyclerView>(R.id.awesomeDataRecyclerView).recyclerView

    /** The files a tab's grid holds, by name, in its order. */
    @Suppress("UNCHECKED_CAST")
    fun shown(child: BaseChildAlbumFragment<*>): List<String> =
        (grid(child).adapter as com.drakeet.multitype.MultiTypeAdapter).items.filterIsInstance<MediaInfo>().map { it.name }

    /** The grid cell of the file named [name] (laid out first). */
    fun cell(child: BaseChildAlbumFragment<*>, name: String): View {
        val grid = grid(child)
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        val items = (grid.adapter as com.drakeet.multitype.MultiTypeAdapter).items
        val index = items.indexOfFirst { it is MediaInfo && it.name == name }
        assertTrue("$name is in the grid", index >= 0)
        return grid.findViewHolderForAdapterPosition(index)!!.itemView
    }

    /** Taps a tab of the group's tab bar. */
    fun tapTab(group: Fragment, index: Int) {
        val tabs = group.requireView().findViewById<RecyclerView>(R.id.smartTabView)
        tabs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        tabs.layout(0, 0, 1080, 200)
        tabs.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        idle(100)
    }

    /** The group's edit menu, the labels it offers, and a tap on one of them. */
    fun editMenu(group: Fragment) = group.requireView().findViewById<FileEditFuncMenu>(R.id.viewMenuGroup)

    private fun rows(menu: RecyclerView): List<View> {
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        menu.layout(0, 0, 1080, 200)
        return (0 until menu.adapter!!.itemCount).map { menu.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    fun menuLabels(menu: FileEditFuncMenu) = rows(menu).map { it.findViewById<TextView>(R.id.textName).text.toString() }

    fun tapMenu(menu: FileEditFuncMenu, label: String) {
        val row = rows(menu).firstOrNull { it.findViewById<TextView>(R.id.textName).text.toString() == label }
            ?: throw AssertionError("menu offers $label: ${menuLabels(menu)}")
        row.findViewById<View>(R.id.viewMenu).performClick()
        idle(100)
    }
}
