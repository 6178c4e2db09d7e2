package com.torbedex.obtafen.programb

import android.Manifest
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.landerex.actioncamera.camerapreferencesettingCompat.CameraPreferenceSettingsActivity
import com.landerex.actioncamera.camerapreview.SimplePreViewLayoutActivity
import com.landerex.actioncamera.paramselect.ParamSelectActivity
import com.obtafen.cameramodeui.ModeView
import com.obtafen.cameramodeui.cellview.CameraViewButton
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.downloader.FakeMediaStoreProvider
import com.obtafen.downloader.getAppName
import com.obtafen.downloader.queryExternalDCIMDirFile
import com.obtafen.fastui.PreferenceView
import com.obtafen.icatch.compoment.ICatchSyncData
import com.obtafen.chipCorefactory.working.WorkingDataStore
import com.solvafen.gallery.download.CompatDownloadListActivity
import com.obtafen.fastui.dialog.AwesomeDialog
import com.obtafen.fastui.dialog.AwesomeIOSDialog
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.view.AlbumItemView
import com.solvafen.gallery.view.FileEditFuncMenu
import com.solvafen.gallery.remote.GalleryActivity
import com.solvafen.previewnavigationstatusview.R as StatusR
import com.torbedex.obtafen.R
import com.torbedex.obtafen.ui.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import standin.icatch.ICatchStandInCamera
import java.time.Duration

/**
 * Program B from its home screen to a connected camera's screens, for the camera-family tests: the
 * main screen on a phone whose Wi-Fi lease names 127.0.0.1, Wi-Fi coming up with a camera stand-in
 * (the probes pick its family, the card says ENTER), the card opening the preview, and taps on the
 * preview's, settings' and parameter screens' own views. As a rule it leaves Program B as a lost
 * camera leaves it (its state is process-wide) and switches the cameras off.
 *
 * The camera-family test classes run in a sandbox of their own (instrumentedPackages names the
 * empty package "standin.camerafamilies"; naming it only keys a fresh sandbox): after the other
 * Program B tests in the same sandbox (process-wide state: album tabs added at each start,
 * listeners of earlier screens) their waits timed out, each passing alone.
 */
class CameraFromHome : ExternalResource() {

    /** Switch-offs of the cameras a test turned on, run after it. */
    val switchOffs = mutableListOf<() -> Unit>()
    lateinit var main: MainActivity
    val title get() = main.findViewById<TextView>(R.id.textTitleStatus).text.toString()
    val wifiCallbacks get() = shadowOf(connectivity).networkCallbacks
    private val connectivity get() =
        RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    override fun before() {
        // the process-wide LiveData may still hold an earlier test's loss (this sandbox is shared)
        CameraALiveDataManager.reset()
        // the iCatch core's cached mode is process-wide and outlives a test's application: the
        // previous camera's loss may not be processed (or an in-flight mode read may land after it)
        ICatchSyncData.instance.curAliveMainWorkmodeValue = ""
        // so is its settings list, which a late load after the previous camera's loss can fill
        // with only the items it does not ask the camera about
        WorkingDataStore.preferenceItemList.clear()
    }

    override fun after() {
        if (DeviceConnectManager.isConnected()) wifiCallbacks.forEach { it.onLost(connectivity.activeNetwork!!) }
        idle(500)
        opened.asReversed().forEach { runCatching { if (!it.get().isDestroyed) it.pause().stop().destroy() } }
        opened.clear()
        switchOffs.forEach { it() }
        DeviceConnectManager.cameraHostOverride = null
        ICatchStandInCamera.reset()
    }

    fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the main looper (and its clock) until [done] holds; a time-out reports [state]. */
    fun waitFor(what: String, state: () -> String = { "" }, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            if (System.currentTimeMillis() >= end) throw AssertionError("timed out waiting for $what${state()}")
            idle(50)
            Thread.sleep(10)
        }
    }

    /**
     * Program B's main screen, on a phone whose Wi-Fi lease names 127.0.0.1 as the server. It is
     * closed after the test (each open one reports a camera loss to the camera screens).
     */
    fun startProgramB() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().also { opened += it }.get()
        idle(100)
        val wifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { serverAddress = 0x0100007F })
    }

    /** Wi-Fi comes up with the camera at [host]: the probes run and the card must say ENTER. */
    fun wifiUp(host: String) {
        DeviceConnectManager.cameraHostOverride = host
        wifiCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        waitFor("the connect") { DeviceConnectManager.isConnected() && title == "ENTER " }
    }

    /** The camera's Wi-Fi goes: the card says LOST. */
    fun wifiLost() {
        wifiCallbacks.forEach { it.onLost(connectivity.activeNetwork!!) }
        waitFor("the lost card") { title == "LOST " }
    }

    /** Program B started, Wi-Fi up with the camera at [host]. */
    fun connect(host: String) {
        startProgramB()
        wifiUp(host)
    }

    fun resOf(view: ImageView) = view.drawable?.let { shadowOf(it).createdFromResId }

    /**
     * Taps the ENTER card: the preview screen it opens loads the camera's state through DeviceProxy,
     * and its status bar shows the card, the mode and the battery's level (the stand-ins report
     * 80 %, the full shape; a camera reporting none hides it).
     */
    fun openPreviewFromCard(batteryShown: Boolean = true): ActivityController<SimplePreViewLayoutActivity> {
        main.findViewById<View>(R.id.viewIntoFrame).performClick()
        val controller = follow(main, SimplePreViewLayoutActivity::class.java)
        val preview = controller.get()
        val sd = preview.findViewById<ImageView>(StatusR.id.iv_sdCard)
        val centre = preview.findViewById<ImageView>(StatusR.id.iv_status_centerPoint)
        val battery = preview.findViewById<ImageView>(StatusR.id.iv_battery)
        val batteryState = if (batteryShown) View.VISIBLE else View.GONE
        val colour = { d: Drawable? -> (d as? GradientDrawable)?.color?.defaultColor }
        val full = colour(preview.getDrawable(StatusR.drawable.shape_level_high_acompat))
        val state = { " (sd ${resOf(sd)}, mode ${resOf(centre)}, battery ${battery.visibility}; ${DeviceProxy.support}, " +
            "${CameraALiveDataManager.sdcardLiveDataResponse.value}, ${CameraALiveDataManager.batteryLiveDataResponse.value}, " +
            "${CameraALiveDataManager.activeWorkModeLiveDataResponse.value}; toast ${ShadowToast.getTextOfLatestToast()})" }
        waitFor("the status bar", state) {
            resOf(sd) != null && resOf(centre) != null && battery.visibility == batteryState &&
                (!batteryShown || colour(battery.drawable?.current) == full)
        }
        assertEquals(StatusR.drawable.ic_statusbar_sd, resOf(sd))
        return controller
    }

    /** The screen [from] started next must be [type]: it is built from that intent and set up. */
    fun <T : AppCompatActivity> follow(from: android.app.Activity, type: Class<T>): ActivityController<T> {
        val next = shadowOf(from).nextStartedActivity
        assertEquals(type.name, next?.component?.className)
        return Robolectric.buildActivity(type, next).setup().also { opened += it }
    }

    /** The screens the test opened, closed at its end as a leaving user closes them (an iCatch preview retries its stream until destroyed). */
    private val opened = mutableListOf<ActivityController<*>>()

    // ---- the preview's mode picker and shutter

    private fun picker(preview: SimplePreViewLayoutActivity) =
        preview.findViewById<ModeView>(com.landerex.actioncamera.R.id.modeView)
            .findViewById<RecyclerView>(com.obtafen.cameramodeui.R.id.horizontalView)

    /** The picker's item of the mode whose key define is [define] (1 record, 2 photo, 3 time-lapse). */
    private fun item(preview: SimplePreViewLayoutActivity, define: Int): View {
        val modes = CameraALiveDataManager.workModeListLiveDataResponse.value!!.data!!
        val position = modes.indexOfFirst { it.workmode_key_define == define }
        assertTrue("the camera offers mode $define", position >= 0)
        idle(100)
        return picker(preview).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps the mode picker's item of [define]; the screen sets the camera's mode. */
    fun tapMode(preview: SimplePreViewLayoutActivity, define: Int) {
        item(preview, define).findViewById<View>(com.obtafen.cameramodeui.R.id.container).performClick()
        idle(100)
    }

    /** Presses and lets go of the shutter button of the mode [define] (it must be the one shown). */
    fun tapShutter(preview: SimplePreViewLayoutActivity, define: Int) {
        val button = item(preview, define).findViewById<CameraViewButton>(com.obtafen.cameramodeui.R.id.viewCameraParent)
        assertEquals("the shutter is shown", View.VISIBLE, button.visibility)
        val now = SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        idle(100)
    }

    /** Taps the time-lapse item's button (it must be the one shown): it starts or stops the time-lapse. */
    fun tapTimeLapse(preview: SimplePreViewLayoutActivity) {
        val button = item(preview, 3).findViewById<View>(com.obtafen.cameramodeui.R.id.timeLapseView)
        assertEquals("the time-lapse button is shown", View.VISIBLE, button.visibility)
        button.performClick()
        idle(100)
    }

    // ---- the settings screens

    /** The preview's settings button opens the camera settings, which list the camera's items. */
    fun openSettings(preview: SimplePreViewLayoutActivity): ActivityController<CameraPreferenceSettingsActivity> {
        preview.findViewById<View>(StatusR.id.viewSetting).performClick()
        val controller = follow(preview, CameraPreferenceSettingsActivity::class.java)
        val settings = controller.get()
        waitFor("the settings list") { (settings.settingRecyclerView.adapter?.itemCount ?: 0) > 0 }
        return controller
    }

    /** The listed item of [itemFunction] (the settings screen's own list, which fills from the camera's answers). */
    fun setting(settings: CameraPreferenceSettingsActivity, itemFunction: Int): PreferenceItem {
        waitFor("the settings list the item $itemFunction") { settings.settingItemList.any { it.itemFunction == itemFunction } }
        return settings.settingItemList.first { it.itemFunction == itemFunction }
    }

    /** Taps the settings row of [itemFunction] (the first one, or the one at [row]). */
    fun tapSetting(settings: CameraPreferenceSettingsActivity, itemFunction: Int, row: Int = -1) {
        val position = if (row >= 0) row else settings.settingItemList.indexOf(setting(settings, itemFunction))
        val list = settings.settingRecyclerView
        list.scrollToPosition(position)
        idle(600) // also lets the rows' click guard (500 ms) pass
        (list.findViewHolderForAdapterPosition(position)!!.itemView as PreferenceView).performClick()
        idle(100)
    }

    /** Taps the settings row of format (103) and the Format button of the dialog it shows. */
    fun formatFromSettings(settings: CameraPreferenceSettingsActivity) = confirmSetting(settings, 103)

    /** Taps the settings row of [itemFunction] (format 103, reset 102) and the yes button of the dialog it shows. */
    fun confirmSetting(settings: CameraPreferenceSettingsActivity, itemFunction: Int) {
        tapSetting(settings, itemFunction)
        val dialog = settings.supportFragmentManager.fragments.filterIsInstance<AwesomeDialog>().single()
        dialog.requireView().findViewById<View>(com.obtafen.fastui.R.id.yesButton).performClick()
        idle(100)
    }

    /** On the parameter screen the row opened, taps the parameter [value]; the screen closes when the camera answered. */
    fun pickParam(params: ActivityController<ParamSelectActivity>, value: String) {
        val screen = params.get()
        val position = screen.supportParams.indexOfFirst { it.value == value }
        assertTrue("the parameter screen offers $value", position >= 0)
        idle(100)
        screen.viewParamRecyclerView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        waitFor("the setting's answer") { screen.isFinishing }
        params.pause().stop().destroy()
    }

    /** Taps the settings row of [itemFunction], then the parameter [value] on the screen it opens. */
    fun changeSetting(settings: CameraPreferenceSettingsActivity, itemFunction: Int, value: String) {
        tapSetting(settings, itemFunction)
        pickParam(follow(settings, ParamSelectActivity::class.java), value)
    }

    // ---- the gallery

    /**
     * The preview's gallery button opens the camera album (its All tab), on a phone whose storage
     * the app was granted and with a media store (the album's downloads land there). As on a
     * phone, the preview is paused before the album is created (its live stream stops then).
     */
    fun openGallery(preview: ActivityController<SimplePreViewLayoutActivity>): ActivityController<GalleryActivity> {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO,
        )
        Robolectric.setupContentProvider(FakeMediaStoreProvider::class.java, "media")
        preview.get().findViewById<View>(StatusR.id.viewGallery).performClick()
        preview.pause()
        return follow(preview.get(), GalleryActivity::class.java)
    }

    /** The album's cells now laid out, each with the file it shows. */
    fun albumCells(gallery: GalleryActivity): Map<String, AlbumItemView> {
        val cells = mutableMapOf<String, AlbumItemView>()
        fun walk(view: View) {
            if (view is AlbumItemView && view.isShown) {
                // a cell still laid out while the list is refreshed may have no item now
                val list = view.parent as RecyclerView
                val file = (list.adapter as MultiTypeAdapter).items.getOrNull(list.getChildAdapterPosition(view))
                if (file is MediaInfo) cells[file.name] = view
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(gallery.window.decorView)
        return cells
    }

    /** Waits until the album shows a cell of each of [names] (and of no other file). */
    fun waitForAlbum(gallery: GalleryActivity, names: Set<String>) =
        waitFor("the album showing $names") { albumCells(gallery).keys == names }

    /** Long-presses the cell of [name] (edit mode, the file selected), then taps the edit menu's item [menuId] (1 download, 2 delete). */
    fun selectAndTapMenu(gallery: GalleryActivity, name: String, menuId: Int) {
        albumCells(gallery).getValue(name).performLongClick()
        idle(100)
        // the camera page's edit menu (the local page has its own, hidden)
        val menus = mutableListOf<FileEditFuncMenu>()
        fun walk(view: View) {
            if (view is FileEditFuncMenu && view.visibility == View.VISIBLE) menus += view
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(gallery.window.decorView)
        val menu = menus.single()
        val position = AlbumGlobalConfig.albumRemoteTabBottomMenu.indexOfFirst { it.menuID == menuId }
        menu.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle(100)
    }

    /**
     * Selects [name] and taps download: the download list the gallery opens fetches it into the
     * phone album (DCIM/<app>), whose bytes are returned.
     */
    fun downloadFromAlbum(gallery: GalleryActivity, name: String): ByteArray {
        val app = RuntimeEnvironment.getApplication()
        selectAndTapMenu(gallery, name, 1)
        waitFor("the download list") { shadowOf(gallery).peekNextStartedActivity() != null }
        follow(gallery, CompatDownloadListActivity::class.java)
        waitFor("$name in the phone album") { queryExternalDCIMDirFile(app, app.getAppName(), name) != null }
        val local = queryExternalDCIMDirFile(app, app.getAppName(), name)!!
        return app.contentResolver.openInputStream(local.uri)!!.use { it.readBytes() }
    }

    /**
     * The camera album's jobs on the camera at [host] holding [photo] and [video]: the album lists
     * both ([listed] then checks more of it), the photo downloads into the phone album with
     * [photoBytes], and the video deleted after the confirm leaves the camera ([videoGone]) and the
     * album.
     */
    fun albumListsDownloadsAndDeletes(host: String, photo: String, video: String, photoBytes: ByteArray,
                                      batteryShown: Boolean = true, listed: (GalleryActivity) -> Unit = {}, videoGone: () -> Boolean) {
        connect(host)
        val gallery = openGallery(openPreviewFromCard(batteryShown)).get()
        waitForAlbum(gallery, setOf(photo, video))
        listed(gallery)

        assertArrayEquals(photoBytes, downloadFromAlbum(gallery, photo))

        idle(1000)
        selectAndTapMenu(gallery, video, 2)
        confirmDialog(gallery)
        waitFor("the delete", done = videoGone)
        waitForAlbum(gallery, setOf(photo))
    }

    /** Taps the positive button of the confirm dialog a fragment of [screen] shows. */
    fun confirmDialog(screen: AppCompatActivity) {
        idle(100)
        fun dialogs(fragments: FragmentManager): List<AwesomeIOSDialog> = fragments.fragments.flatMap {
            (if (it is AwesomeIOSDialog) listOf(it) else emptyList()) + dialogs(it.childFragmentManager)
        }
        val dialog = dialogs(screen.supportFragmentManager).single()
        dialog.requireView().findViewById<View>(com.solvafen.gallery.R.id.iosDialogPositive).performClick()
        idle(100)
    }
}
