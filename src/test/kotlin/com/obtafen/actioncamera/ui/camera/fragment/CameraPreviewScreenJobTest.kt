package com.obtafen.actioncamera.ui.camera.fragment

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.ui.camera.activity.CameraPreviewActivity
import com.obtafen.coreManager.connectManager.DevConnectManager
import com.obtafen.coreManager.hisi.Hi3559ComnCGIManager
import com.obtafen.coreManager.hisi.Hi3559DevWorkingManager
import com.obtafen.platformapi.ShadowMMKV
import androidx.fragment.app.DialogFragment
import com.obtafen.coreManager.hisi.Hi3559NewCGIManager
import com.obtafen.coreManager.hisi.Hi3559ParamsManager
import androidx.recyclerview.widget.RecyclerView
import com.talbelia.apemancore.net.callback.HttpRequestCallback
import com.talbelia.rxhttp.exception.ApiException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.hisi.HisiCameraServer
import java.time.Duration

/**
 * Program A's preview screen on the Hisi stand-in, as the connection card opens it:
 * CameraPreviewActivity hosts CameraPreviewFragment, which starts the live stream from the
 * camera's RTSP address, shows the SD / battery state and the mode list, and sends record, mode
 * switch and photo from its buttons.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [ShadowMMKV::class])
class CameraPreviewScreenJobTest {

    private lateinit var camera: HisiCameraServer
    private lateinit var screen: ActivityController<CameraPreviewActivity>

    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        assertTrue("timed out waiting for $what", done())
    }

    @Before
    fun connect() {
        camera = connectProgramAToHisi()
    }

    @After
    fun stop() {
        if (::screen.isInitialized && !screen.get().isFinishing) screen.pause().stop().destroy()
        camera.stop()
    }

    /** Taps the mode of this name in the fragment's mode list. */
    private fun tapMode(fragment: CameraPreviewFragment, name: String) {
        val position = fragment.modeList.indexOfFirst { it.name == name }
        assertTrue("$name in ${fragment.modeList.map { it.name }}", position >= 0)
        fragment.rv_mode.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        val holder = fragment.rv_mode.findViewHolderForAdapterPosition(position)!!
        holder.itemView.findViewById<TextView>(R.id.tv_mode_name).performClick()
        waitFor("mode $name") { camera.workMode() == name && Hi3559DevWorkingManager.getInstance().cur_work_mode == name }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp") // a phone's screen: the optics panel's columns hold rows taller than their middle band
    fun previewRecordSwitchModeAndPhoto() {
        screen = Robolectric.buildActivity(CameraPreviewActivity::class.java).setup()
        val fragment = screen.get().supportFragmentManager.fragments.filterIsInstance<CameraPreviewFragment>().single()

        // Live preview from the camera's RTSP address; the new CGI camera shows the optics button.
        assertEquals(Hi3559ComnCGIManager.getInstance().videoRtspURL, fragment.videoView.url)
        assertTrue(fragment.videoView.url, fragment.videoView.url.contains(camera.host()))
        assertTrue(fragment.videoView.isPlaying)
        assertEquals(View.VISIBLE, fragment.control_adjustment_port.visibility)

        // Status bar and mode list from the camera.
        waitFor("SD card, battery and modes") {
            fragment.iv_sdcard_port.visibility == View.VISIBLE && fragment.iv_battery_port.visibility == View.VISIBLE &&
                fragment.modeList.isNotEmpty() && Hi3559DevWorkingManager.getInstance().cur_work_mode == "NormalVideo"
        }
        assertEquals(R.drawable.sdcard_horizontal, shadowOf(fragment.iv_sdcard_port.drawable).createdFromResId)
        // the battery picture shows the camera's level (85 %: high); the camera is read every 10 s
        assertEquals(R.drawable.shape_level_high_acompat, shadowOf(fragment.iv_battery_port.drawable).createdFromResId)
        camera.setBattery(15, false)
        assertEquals(fragment.modeList.size, fragment.rv_mode.adapter!!.itemCount)

        // The title bar's setting icon opens the settings of the current (video) mode and the common ones.
        fragment.iv_right_port.performClick()
        val settings = waitForDialog(R.id.vp_camera_settings)
        waitFor("settings pages") { settings.childFragmentManager.fragments.size == 2 }
        assertEquals(listOf(VideoCommSettingFragment::class.java, AllCommSettingFragment::class.java),
            settings.childFragmentManager.fragments.map { it.javaClass })
        settings.dismissAllowingStateLoss()

        // Record: the shutter starts the camera's recording and shows the timer, a second tap stops it.
        fragment.camera_button_port.performClick()
        waitFor("recording") { camera.recording() && fragment.recordTimerView_port.visibility == View.VISIBLE }
        assertTrue(fragment.isRecording)
        val before = camera.files().size
        fragment.camera_button_port.performClick()
        waitFor("recording stopped") { !camera.recording() && fragment.recordTimerView_port.visibility == View.GONE }
        assertFalse(fragment.isRecording)
        assertEquals(before + 1, camera.files().size)

        // Mode switch from the mode list, then a photo from the same shutter.
        tapMode(fragment, "NormalPhoto")
        waitFor("photo shutter") { fragment.camera_button_port.isCapture }
        fragment.camera_button_port.performClick()
        waitFor("photo") { camera.files().size == before + 2 }
        waitFor("photo toast") { ShadowToast.getTextOfLatestToast() == screen.get().getString(R.string.tips_photo_success) }

        // Landscape: the picture fills the screen, the modes turn into a column; portrait again after.
        val land = android.content.res.Configuration(screen.get().resources.configuration)
        land.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE
        fragment.onConfigurationChanged(land)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(5, fragment.videoView.screenScale)
        assertEquals(R.drawable.nav_more, shadowOf(fragment.iv_landscape_port.drawable).createdFromResId)
        assertEquals(androidx.recyclerview.widget.RecyclerView.VERTICAL, (fragment.rv_mode.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).orientation)
        val port = android.content.res.Configuration(land)
        port.orientation = android.content.res.Configuration.ORIENTATION_PORTRAIT
        fragment.onConfigurationChanged(port)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, fragment.videoView.screenScale)
        assertEquals(fragment.modeList.size, fragment.rv_mode.adapter!!.itemCount)

        // Optics: the adjustment button opens the Hisi optics panel; its auto button puts ISO back
        // to the camera's first (automatic) value.
        val iso = Result<Boolean>()
        Hi3559NewCGIManager.getInstance().setCurParameter("NormalPhoto", "ISO", "400", iso)
        waitFor("ISO 400") { iso.value == true }
        Hi3559DevWorkingManager.getInstance().cur_iso_value = "400"
        fragment.control_adjustment_port.performClick()
        // the panel takes its height from the menu line once the screen lays out again
        fragment.flag_menu_lien_port.requestLayout()
        val panel = waitForDialog(R.id.fl_auto)
        // its menus and their values show their icons
        assertEquals(R.drawable.optical_menu_ev, shadowOf(panel.view!!.findViewById<ImageView>(R.id.iv_menu_flag).drawable).createdFromResId)
        assertEquals(R.drawable.optics_param_value, shadowOf(panel.view!!.findViewById<ImageView>(R.id.iv_menu_value).drawable).createdFromResId)
        assertEquals(R.drawable.nav_menu_optics_on, shadowOf(fragment.iv_control_adjustment_port.drawable).createdFromResId)
        // the EV column shows each value's key, as the ISO, WB and scene columns do
        val ev = panel.view!!.findViewById<RecyclerView>(R.id.menu1_values_rv)
        @Suppress("UNCHECKED_CAST") val evAdapter = ev.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val evRow = evAdapter.createViewHolder(ev, 0).also { evAdapter.bindViewHolder(it, 0) }
        assertEquals(Hi3559ParamsManager.getInstance().getEvMenuKeyValueList()[0].key,
            evRow.itemView.findViewById<TextView>(R.id.tv_menu_value).text.toString())
        panel.view!!.findViewById<View>(R.id.fl_auto).performClick()
        waitFor("ISO auto") { camera.setting("NormalPhoto", "ISO") == "Auto" }
        // the white-balance column lists the camera's photo values, and neither opening the panel
        // nor its auto button changed the camera's (already automatic) white balance
        val awb = panel.view!!.findViewById<RecyclerView>(R.id.menu3_values_rv)
        assertEquals(listOf("AUTO", "Daylight", "Cloudy"),
            (0 until awb.childCount).map { awb.getChildAt(it).findViewById<TextView>(R.id.tv_menu_value).text.toString() })
        assertTrue(camera.requests().none { it.startsWith("/cgi-bin/hi3510/setcurparameter.cgi") && it.contains("-name=AWB") })
        // professional: the panel fills the screen below the status row, and a tapped ISO, EV and
        // scene value is the one the camera gets
        assertNotNull(panel.view!!.findViewById<ImageView>(R.id.iv_profession).drawable)
        panel.view!!.findViewById<View>(R.id.fl_profession).performClick()
        fun tap(id: Int, menu: String, keys: List<String?>, value: String) {
            val column = panel.view!!.findViewById<RecyclerView>(id)
            val position = keys.indexOf(value)
            // the user brings the value into view, then taps it
            column.scrollToPosition(position)
            waitFor("$value in view") { column.findViewHolderForAdapterPosition(position)?.itemView?.let { it.bottom <= column.height } == true }
            column.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            waitFor("$menu $value") { column.scrollState == RecyclerView.SCROLL_STATE_IDLE && camera.setting("NormalPhoto", menu) == value }
        }
        val params = Hi3559ParamsManager.getInstance()
        tap(R.id.menu2_values_rv, "ISO", params.getISOKeyValueParams().map { it.key }, "400")
        tap(R.id.menu1_values_rv, "Exposure Compensation", params.getEvMenuKeyValueList().map { it.key }, "+1")
        tap(R.id.menu4_values_rv, "Scene", params.getSceneMenuKeyValueList().map { it.key }, "Scenery")
        panel.dismissAllowingStateLoss()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.drawable.nav_menu_optics_normal, shadowOf(fragment.iv_control_adjustment_port.drawable).createdFromResId)
        waitFor("the low battery") { shadowOf(fragment.iv_battery_port.drawable).createdFromResId == R.drawable.shape_level_low_acompat }
    }

    @Test
    fun oldCameraHasNoOpticsButtonAndALostCameraEndsAHiddenScreen() {
        camera.stop()
        camera = HisiCameraServer.start(false)
        val dev = DevConnectManager.getInstance()
        dev.setDevHostIp(camera.host())
        dev.saveLastConnectedDeviceInfo("{\"hardversion\":\"H1\"}")
        screen = Robolectric.buildActivity(CameraPreviewActivity::class.java).setup()
        val fragment = screen.get().supportFragmentManager.fragments.filterIsInstance<CameraPreviewFragment>().single()
        assertEquals(View.GONE, fragment.control_adjustment_port.visibility)

        // Lost while another screen covers it: the preview ends instead of showing the lost dialog.
        screen.pause()
        fragment.deviceNotAlive()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.get().isFinishing)
        assertFalse(fragment.videoView.isPlaying)
    }

    private class Result<T> : HttpRequestCallback<T> {
        @Volatile var value: T? = null
        override fun requesting() {}
        override fun requestSuccess(t: T) { value = t }
        override fun requestDataEmpty() {}
        override fun requestError(apiException: ApiException) {}
    }

    /** The shown dialog whose layout holds this view. */
    private fun waitForDialog(viewId: Int): DialogFragment {
        var found: DialogFragment? = null
        waitFor("dialog") {
            found = screen.get().supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
                .firstOrNull { it.view?.findViewById<View>(viewId) != null }
            found != null
        }
        return found!!
    }
}
