package com.landerex.actioncamera.programb

import android.content.Context
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.landerex.actioncamera.CompatLivePreviewPlayer
import com.landerex.actioncamera.R
import com.landerex.actioncamera.camerapreferencesettingCompat.CameraPreferenceSettingsActivity
import com.landerex.actioncamera.camerapreview.SimplePreViewLayoutActivity
import com.landerex.actioncamera.dialog.SubCameraModeSelectDialog
import com.landerex.actioncamera.opticalsetting.OpticalLayoutView
import com.landerex.actioncamera.paramselect.ParamSelectActivity
import com.obtafen.cameramodeui.ModeView
import com.obtafen.cameramodeui.ModelD
import com.obtafen.cameramodeui.cellview.CameraViewButton
import com.obtafen.cameramodeui.cellview.TimeLapseView
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.fastui.PreferenceView
import com.obtafen.frame.LoadResponse
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.usermodule.programb.ProgramB
import com.solvafen.core.settings.ShareParamSettingsViewModelStore
import com.torbedex.obtafen.ui.MainActivity
import com.zlylib.horizontalviewlib.HorizontalView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import standin.hisi.HisiCameraServer
import java.time.Duration
import com.obtafen.cameramodeui.R as ModeR
import com.obtafen.fastui.R as FastR
import com.torbedex.obtafen.R as HomeR

/**
 * Program B's camera screens from its start on the Hisi camera stand-in: the home screen, Wi-Fi up
 * (the probes pick the Hisi chip), the ENTER card opens the preview screen, and every job is then
 * done by tapping the preview's own views (mode strip, shutter, bottom menu, optical panel, toolbar)
 * and the screens they open; each checks what the screen shows and what reached the camera.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class])
class CameraScreensFromStartJobTest {

    private lateinit var camera: HisiCameraServer
    private lateinit var main: MainActivity
    private lateinit var preview: SimplePreViewLayoutActivity
    private val connectivity get() =
        RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /** Runs the main looper (and its clock) until [done] holds. */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** A finger's tap on [view]: down and up at its centre (what the shutter button listens to). */
    private fun tap(view: View) {
        val t = SystemClock.uptimeMillis()
        val x = view.width / 2f
        val y = view.height / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    private val modeView get() = preview.findViewById<ModeView>(R.id.modeView)
    private val subModeName get() = preview.findViewById<TextView>(R.id.viewTextSubmode).text.toString()

    /** The item of the mode strip for a mode (ModelD). */
    private fun modeItem(mode: Int): View {
        val picker = modeView.findViewById<HorizontalView>(ModeR.id.horizontalView)
        val index = modeView.cameraModelList.indexOfFirst { it.modelD == mode }
        return picker.findViewHolderForAdapterPosition(index)!!.itemView
    }

    /**
     * Taps a mode of the strip and waits until the camera runs [cameraMode] and the bottom menu
     * names its sub mode [subMode].
     */
    private fun chooseMode(mode: Int, cameraMode: String, subMode: String) {
        modeItem(mode).performClick()
        waitFor("$cameraMode on the camera") { camera.workMode() == cameraMode }
        waitFor("the mode's sub mode") { DeviceProxy.getAliveMainWorkmodeValue() == cameraMode && subModeName == subMode }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** The shutter of the selected record or photo item; it shows once its mode is selected. */
    private fun shutter(mode: Int): CameraViewButton =
        modeItem(mode).findViewById<CameraViewButton>(ModeR.id.viewCameraParent).also {
            assertEquals(View.VISIBLE, it.visibility)
        }

    /** Opens the bottom menu's sub-mode menu: the row titles as shown, and the dialog. */
    private fun openSubModeMenu(): Pair<List<View>, SubCameraModeSelectDialog> {
        preview.findViewById<View>(R.id.viewChildMode).performClick()
        var dialog: SubCameraModeSelectDialog? = null
        waitFor("the sub-mode menu") {
            dialog = preview.supportFragmentManager.fragments.filterIsInstance<SubCameraModeSelectDialog>()
                .firstOrNull { it.view != null }
            dialog != null
        }
        shadowOf(Looper.getMainLooper()).idle()
        val list = dialog!!.requireView().findViewById<RecyclerView>(R.id.viewSubModeList)
        return (0 until list.childCount).map { list.getChildAt(it) } to dialog!!
    }

    private fun rowTitle(row: View) = row.findViewById<TextView>(R.id.viewDateCateTitle).text.toString()

    /** Picks a row of the sub-mode menu and waits until the camera runs [cameraMode]. */
    private fun chooseSubMode(title: String, cameraMode: String) {
        val (rows, dialog) = openSubModeMenu()
        rows.first { rowTitle(it) == title }.performClick()
        waitFor("$cameraMode on the camera") { camera.workMode() == cameraMode && !dialog.isAdded }
        waitFor("the menu's new sub mode") { subModeName == title }
    }

    /** The text a shown count-down / count-up dialog of the preview holds. */
    private fun dialogText(id: Int): String? = preview.supportFragmentManager.fragments
        .mapNotNull { it.view?.findViewById<TextView>(id) }.firstOrNull()?.text?.toString()


    /**
     * A finger sliding [list] by [places] items (positive: the next items come to the centre) and
     * resting before it lifts, so the list settles on the item now centred.
     */
    private fun slide(list: RecyclerView, places: Int, itemsShown: Int = 5) {
        val slop = android.view.ViewConfiguration.get(list.context).scaledTouchSlop
        val dx = -(places * list.width / itemsShown + Integer.signum(places) * slop).toFloat()
        val t = SystemClock.uptimeMillis()
        val x = list.width / 2f
        val y = list.height / 2f
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..10) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16L, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x + dx, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 610, MotionEvent.ACTION_UP, x + dx, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** Taps the settings row of [itemFunction] and follows the screen it opens. */
    private fun openParamSelect(settings: CameraPreferenceSettingsActivity, itemFunction: Int): ParamSelectActivity {
        tapRow(settings, itemFunction)
        return ProgramB.next(settings, ParamSelectActivity::class.java)
    }

    private fun tapRow(settings: CameraPreferenceSettingsActivity, itemFunction: Int) {
        // the list fills from the camera's answers after the adapter is set
        waitFor("row $itemFunction is listed") { settings.settingItemList.any { it.itemFunction == itemFunction } }
        val position = settings.settingItemList.indexOfFirst { it.itemFunction == itemFunction }
        settings.settingRecyclerView.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        settings.settingRecyclerView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun rowValue(settings: CameraPreferenceSettingsActivity, itemFunction: Int): String {
        val position = settings.settingItemList.indexOfFirst { it.itemFunction == itemFunction }
        settings.settingRecyclerView.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return settings.settingRecyclerView.findViewHolderForAdapterPosition(position)!!.itemView
            .findViewById<TextView>(FastR.id.preferenceViewSummary).text.toString()
    }

    /** The choices a ParamSelectActivity lists, the marked one, and a way to tap one. */
    private fun ParamSelectActivity.rows(): List<PreferenceView> {
        shadowOf(Looper.getMainLooper()).idle()
        return (0 until viewParamRecyclerView.childCount).map { viewParamRecyclerView.getChildAt(it) as PreferenceView }
    }

    private fun PreferenceView.title() = findViewById<TextView>(FastR.id.preferenceViewTitle).text.toString()
    private fun PreferenceView.marked() = findViewById<View>(FastR.id.preferenceViewSelected).visibility == View.VISIBLE

    /** Picks [value] on a ParamSelectActivity and waits for the camera's answer to close it. */
    private fun ParamSelectActivity.choose(value: String) {
        rows().first { it.title() == value }.performClick()
        waitFor("the choice's answer") { isFinishing }
    }

    /** Taps the confirm button of the reminder dialog [settings] shows. */
    private fun confirm(settings: CameraPreferenceSettingsActivity) {
        var yes: View? = null
        waitFor("the reminder") {
            yes = settings.supportFragmentManager.fragments.mapNotNull { it.view?.findViewById<View>(FastR.id.yesButton) }
                .firstOrNull()
            yes != null
        }
        yes!!.performClick()
    }

    @Before
    fun toThePreview() {
        CameraALiveDataManager.reset()
        camera = HisiCameraServer.start()
        main = ProgramB.start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // the phone joins the camera's access point: its lease names 127.0.0.1, the override the port
        val wifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { serverAddress = 0x0100007F })
        DeviceConnectManager.cameraHostOverride = camera.host()
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        val title = main.findViewById<TextView>(HomeR.id.textTitleStatus)
        waitFor("the connect") { DeviceConnectManager.isConnected() && title.text.toString() == "ENTER " }
        assertEquals(SupportChip.HISI3559, DeviceProxy.support)

        openPreview()
    }

    private var previewController: ActivityController<SimplePreViewLayoutActivity>? = null

    /** Taps the home screen's ENTER card and follows the preview screen it starts until it has loaded. */
    private fun openPreview() {
        ProgramB.click(main, HomeR.id.viewIntoFrame)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SimplePreViewLayoutActivity::class.java.name, intent.component!!.className)
        assertNotNull(RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0))
        previewController = Robolectric.buildActivity(SimplePreViewLayoutActivity::class.java, intent).setup().visible()
        preview = previewController!!.get()
        waitFor("the preview's load") { preview.getViewModel().taskLoadingLiveData.value is LoadResponse.Success }
    }

    /** Every text the dialogs shown over [activity] hold. */
    private fun dialogTexts(activity: androidx.fragment.app.FragmentActivity): List<String> {
        fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else listOfNotNull((v as? TextView)?.text?.toString())
        return activity.supportFragmentManager.fragments.mapNotNull { it.view }.flatMap { texts(it) }
    }

    @After
    fun tearDown() {
        if (DeviceConnectManager.isConnected()) {
            shadowOf(connectivity).networkCallbacks.forEach { it.onLost(connectivity.activeNetwork!!) }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        previewController?.pause()?.stop()?.destroy()
        ProgramB.stop()
        camera.stop()
        DeviceConnectManager.cameraHostOverride = null
    }

    @Test
    fun livePreviewPlaysTheCamerasStreamAndGoesFullScreen() {
        // the player the preview bound plays the camera's RTSP stream on a surface of its own
        val player = preview.findViewById<CompatLivePreviewPlayer>(R.id.livePreviewPlayer)
        assertTrue(player.getChildAt(0) is android.view.SurfaceView)
        val live = ReflectionHelpers.getField<Any>(player, "absLivePlayer")
        val stream = ReflectionHelpers.getField<Any>(live, "ijkPlayer")
        assertEquals("rtsp://${camera.host()}:554/livestream/12", ReflectionHelpers.getField<String>(stream, "dataSource"))
        assertEquals(4 /* started */, ReflectionHelpers.getField<Int>(stream, "state"))
        assertTrue(CameraALiveDataManager.isRealTimePreviewStream)

        // the full-screen button turns the screen to landscape, the landscape layout follows
        preview.findViewById<View>(R.id.viewActionFullscreen).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, preview.requestedOrientation)
        RuntimeEnvironment.setQualifiers("+land")
        preview.onConfigurationChanged(preview.resources.configuration)
        shadowOf(Looper.getMainLooper()).idle()
        preview.findViewById<View>(R.id.viewActionFullscreen).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, preview.requestedOrientation)
    }

    @Test
    fun photoSelfTimerAndBurstReachTheCamera() {
        chooseMode(ModelD.MODE_PHOTO, "NormalPhoto", "Normal Photo")
        tap(shutter(ModelD.MODE_PHOTO))
        waitFor("the photo") { camera.files().size == 1 }

        // self-timer: the camera takes the shot when its 3 s run out, the screen counts them down
        chooseSubMode("Timer Photo", "TimerPhoto")
        tap(shutter(ModelD.MODE_PHOTO))
        waitFor("the count-down") { dialogText(R.id.tvTimer) != null }
        assertEquals("3", dialogText(R.id.tvTimer))
        assertEquals(1, camera.files().size)
        waitFor("the timed photo") { camera.files().size == 2 }

        // burst: the camera's burst menu says 3 photos, the screen counts them
        chooseSubMode("Burst Photo", "Burst")
        tap(shutter(ModelD.MODE_PHOTO))
        waitFor("the burst") { camera.files().size == 5 && dialogText(R.id.tvBurst) == "3" }
    }

    @Test
    fun recordRunsTheTimerAndTimeLapseStartsAndStops() {
        // the preview opened in the camera's video mode: its shutter records, the timer counts
        var timer = preview.findViewById<View>(R.id.viewRecordTimer)
        var timerText = preview.findViewById<TextView>(R.id.tv_recordTimer)
        tap(shutter(ModelD.MODE_RECORD))
        waitFor("the recording") { camera.recording() && timer.visibility == View.VISIBLE }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        assertEquals("00:00:02", timerText.text.toString())
        tap(shutter(ModelD.MODE_RECORD))
        waitFor("the stop") { !camera.recording() && timerText.text.toString() == "00:00:00" }
        assertTrue(camera.files().single().isVideo)
        assertFalse(CameraALiveDataManager.isRecording())

        // time-lapse: its item switches the camera to VideoLapse; the preview opened again in that
        // mode loads, and its button starts and stops it
        chooseMode(ModelD.MODE_TIMELAPSE, "VideoLapse", "Timelapse Video")
        preview.onBackPressed()
        previewController!!.pause().stop().destroy()
        openPreview()
        timer = preview.findViewById(R.id.viewRecordTimer)
        timerText = preview.findViewById(R.id.tv_recordTimer)
        val lapse = modeItem(ModelD.MODE_TIMELAPSE).findViewById<TimeLapseView>(ModeR.id.timeLapseView)
        assertEquals(View.VISIBLE, lapse.visibility)
        lapse.performClick()
        waitFor("the time-lapse") { camera.recording() && timer.visibility == View.VISIBLE }
        Thread.sleep(1100) // the button takes one tap a second
        lapse.performClick()
        waitFor("the time-lapse's end") { !camera.recording() && timerText.text.toString() == "00:00:00" }
        assertEquals(2, camera.files().count { it.isVideo })
    }

    @Test
    fun modeStripAndSubModeMenuSwitchTheCamera() {
        assertEquals("Normal Video", subModeName)
        chooseMode(ModelD.MODE_TIMELAPSE, "VideoLapse", "Timelapse Video")
        chooseMode(ModelD.MODE_PHOTO, "NormalPhoto", "Normal Photo")
        chooseMode(ModelD.MODE_RECORD, "NormalVideo", "Normal Video")

        // the menu lists the video sub modes the camera reports, the running one marked
        val (rows, dialog) = openSubModeMenu()
        assertEquals(listOf("Normal Video", "Loop Video", "Slow Motion"), rows.map(::rowTitle))
        val marked = rows.filter { it.findViewById<View>(R.id.viewImageSetting).visibility == View.VISIBLE }
        assertEquals(listOf("Normal Video"), marked.map(::rowTitle))
        // the marked row only closes the menu; another switches the camera
        marked.single().performClick()
        waitFor("the menu to close") { !dialog.isAdded }
        assertEquals("NormalVideo", camera.workMode())
        chooseSubMode("Loop Video", "CarMode")
        assertEquals(View.VISIBLE, modeView.visibility)
    }

    @Test
    fun opticalPanelSetsIsoSceneWhiteBalanceAndEvOnTheCamera() {
        preview.findViewById<View>(R.id.viewAuto).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val panel = preview.findViewById<OpticalLayoutView>(R.id.opticalLayoutView)
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals(View.GONE, modeView.visibility)
        // one menu item per optical setting of the camera's video mode: ISO, scene, WB, EV
        val menu = panel.findViewById<RecyclerView>(R.id.viewMenuNav)
        val params = panel.findViewById<RecyclerView>(R.id.viewParamRecyclerView)
        assertEquals(4, menu.adapter!!.itemCount)
        val video = "NormalVideo"

        slide(params, 2) // ISO: AUTO, 100, 200
        waitFor("ISO 200") { camera.setting(video, "ISO") == "200" }
        val steps = listOf(Triple(1, 2, "Scene" to "Scenery"), Triple(2, 1, "AWB" to "Daylight"),
            Triple(3, -1, "Exposure Compensation" to "-0.5"))
        val sets = { camera.requests().count { it.contains("setcurparameter") } }
        for ((item, places, setting) in steps) {
            val before = sets()
            menu.findViewHolderForAdapterPosition(item)!!.itemView.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(200)
            assertEquals("a menu switch sends nothing", before, sets())
            slide(params, places)
            waitFor("${setting.first} ${setting.second}") { camera.setting(video, setting.first) == setting.second }
        }
        assertEquals("200", camera.setting(video, "ISO"))

        // manual, then auto: every setting with an automatic value returns to it
        panel.findViewById<View>(R.id.viewActionTypeCustom).performClick()
        panel.findViewById<View>(R.id.viewActionTypeAuto).performClick()
        waitFor("the automatic values") {
            listOf("ISO" to "Auto", "Scene" to "Auto", "AWB" to "AUTO").all { (menu, auto) -> camera.setting(video, menu) == auto }
        }
        panel.findViewById<View>(R.id.viewActionClose).performClick()
        assertEquals(View.GONE, panel.visibility)
        assertEquals(View.VISIBLE, modeView.visibility)
    }

    @Test
    fun settingsListTheCamerasValuesAndTheChoicesFormatAndResetReachIt() {
        camera.addFile(true, 10)
        preview.findViewById<View>(R.id.viewSetting).performClick()
        var settings = ProgramB.next(preview, CameraPreferenceSettingsActivity::class.java)
        waitFor("the settings list") { settings.settingRecyclerView.adapter != null }

        // video: the resolutions the camera reports, its current one marked; a choice reaches it
        val resolution = openParamSelect(settings, 50)
        assertEquals(listOf("4K30", "2.7K60", "1080P120", "1080P60", "1080P30"), resolution.rows().map { it.title() })
        assertEquals(listOf("4K30"), resolution.rows().filter { it.marked() }.map { it.title() })
        resolution.choose("1080P60")
        assertEquals("1080P60", camera.setting("NormalVideo", "Resolution"))
        assertEquals("1080P60", rowValue(settings, 50))

        // audio: its switch clicked (as a key or an accessibility service clicks it) reaches the camera
        val audio = settings.settingItemList.indexOfFirst { it.itemFunction == 56 }
        settings.settingRecyclerView.scrollToPosition(audio)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        settings.settingRecyclerView.findViewHolderForAdapterPosition(audio)!!.itemView
            .findViewById<View>(FastR.id.preferenceViewSwitch).performClick()
        waitFor("the audio off") { camera.setting("NormalVideo", "Audio") == "OFF" }

        // optical: ISO on its own titled screen
        val iso = openParamSelect(settings, 33)
        assertEquals("ISO", iso.viewTitlebar.getTitle().toString())
        iso.choose("400")
        assertEquals("400", camera.setting("NormalVideo", "ISO"))

        // format the card: confirmed in the reminder, the camera's files go
        tapRow(settings, 103)
        confirm(settings)
        waitFor("the format") { camera.files().isEmpty() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))

        // factory reset: confirmed, the camera's settings return to their defaults
        tapRow(settings, 102)
        confirm(settings)
        waitFor("the reset") {
            camera.setting("NormalVideo", "Resolution") == "4K30"
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        settings.finish()

        // photo: in photo mode the settings list the photo resolution
        chooseMode(ModelD.MODE_PHOTO, "NormalPhoto", "Normal Photo")
        preview.findViewById<View>(R.id.viewSetting).performClick()
        settings = ProgramB.next(preview, CameraPreferenceSettingsActivity::class.java)
        waitFor("the photo settings") { settings.settingRecyclerView.adapter != null }
        val size = openParamSelect(settings, 1)
        assertEquals(listOf("20M", "12M", "8M", "5M"), size.rows().map { it.title() })
        size.choose("12M")
        assertEquals("12M", camera.setting("NormalPhoto", "Resolution"))

        // burst: the settings fill in this mode too, with its burst number
        settings.finish()
        chooseSubMode("Burst Photo", "Burst")
        preview.findViewById<View>(R.id.viewSetting).performClick()
        settings = ProgramB.next(preview, CameraPreferenceSettingsActivity::class.java)
        waitFor("the burst settings") { settings.settingRecyclerView.adapter != null }
        waitFor("the burst number") { settings.settingItemList.any { it.itemFunction == 510 } }
        assertEquals("3 Photos", rowValue(settings, 510))
    }

    @Test
    fun closingOneSettingsScreenKeepsTheOtherOnesSharedModel() {
        preview.findViewById<View>(R.id.viewSetting).performClick()
        val intent = shadowOf(preview).nextStartedActivity
        val first = Robolectric.buildActivity(CameraPreferenceSettingsActivity::class.java, intent).setup()
        val second = Robolectric.buildActivity(CameraPreferenceSettingsActivity::class.java, intent).setup().get()
        first.pause().stop().destroy()
        assertSame(second.getViewModel(), ShareParamSettingsViewModelStore.getShareViewModel())
    }

    @Test
    fun aFullCardANoCardAndALostCameraAreShown() {
        // a full card: the camera refuses the recording, the screen says so and shows no timer
        camera.setSdState(HisiCameraServer.SD_FULL)
        tap(shutter(ModelD.MODE_RECORD))
        waitFor("the refusal") { "Failed! please tra again" in dialogTexts(preview) }
        assertFalse(camera.recording())
        assertTrue(preview.findViewById<View>(R.id.viewRecordTimer).visibility != View.VISIBLE)

        // no card: the preview opened again learns it on load; the shutter only warns
        preview.onBackPressed()
        assertTrue(preview.isFinishing)
        previewController!!.pause().stop().destroy()
        camera.setSdState(HisiCameraServer.SD_NONE)
        openPreview()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // the mode strip hears of it 2 s on
        val starts = camera.requests().count { it.contains("record.cgi") }
        tap(shutter(ModelD.MODE_RECORD))
        waitFor("the warning") { "SD card is not available" in dialogTexts(preview) }
        assertEquals(starts, camera.requests().count { it.contains("record.cgi") })

        // the camera lost with the Wi-Fi: the stream stops, the screen says so and closes
        camera.stop()
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(connectivity.activeNetwork!!) }
        waitFor("the loss") { "Camera lost connected" in dialogTexts(preview) }
        assertEquals("one tip for the one loss", 1, dialogTexts(preview).count { it == "Camera lost connected" })
        val live = ReflectionHelpers.getField<Any>(preview.findViewById<CompatLivePreviewPlayer>(R.id.livePreviewPlayer), "absLivePlayer")
        assertEquals(7 /* released */, ReflectionHelpers.getField<Int>(ReflectionHelpers.getField<Any>(live, "ijkPlayer"), "state"))
        waitFor("the preview to close") { preview.isFinishing }
    }
}
