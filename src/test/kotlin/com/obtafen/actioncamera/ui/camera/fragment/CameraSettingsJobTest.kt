package com.obtafen.actioncamera.ui.camera.fragment

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.SuperTextView
import com.obtafen.actioncamera.R
import androidx.appcompat.app.AppCompatActivity
import com.obtafen.actioncamera.ui.camera.contract.CameraPreviewVContract
import com.obtafen.actioncamera.ui.camera.presenter.CameraPreviewPresenter
import java.lang.reflect.Proxy
import java.util.Collections
import com.obtafen.coreManager.hisi.Hi3559DevWorkingManager
import com.obtafen.platformapi.ShadowMMKV
import org.junit.After
import org.junit.Assert.assertEquals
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
 * Program A's camera settings on the Hisi stand-in, the dialog the preview screen's title bar
 * opens (showCommSettingDialog) over the camera state its presenter loaded: the mode's video settings and the common (system) settings as tabs; a choice, a switch, format SD
 * and reset reach the camera; a choice the camera does not take leaves the row as it was.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [ShadowMMKV::class])
class CameraSettingsJobTest {

    private lateinit var camera: HisiCameraServer
    private lateinit var screen: ActivityController<AppCompatActivity>
    private lateinit var presenter: CameraPreviewPresenter

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))

    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < deadline) {
            idle()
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
        if (::screen.isInitialized) screen.pause().stop().destroy()
        if (::presenter.isInitialized) presenter.onDestroy()
        camera.stop()
    }

    private fun string(id: Int) = screen.get().getString(id)

    /**
     * Loads the camera state as the preview screen does (its presenter), then opens the settings
     * dialog the preview's title bar opens, for the camera's current mode.
     */
    private val calls: MutableList<String> = Collections.synchronizedList(mutableListOf())

    private fun openSettings(): List<BaseSettingDialogFragment> {
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CameraPreviewVContract.View::class.java)) { _, m, _ ->
            calls.add(m.name); null
        } as CameraPreviewVContract.View
        presenter = CameraPreviewPresenter(view)
        presenter.start()
        waitFor("camera state") { "dismissLoading" in calls && Hi3559DevWorkingManager.getInstance().cur_work_mode == "NormalVideo" }
        screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        return showSettings()
    }

    private fun showSettings(): List<BaseSettingDialogFragment> {
        val pages = showCommSettingDialog(screen.get(), Hi3559DevWorkingManager.getInstance().cur_work_mode,
            screen.get().supportFragmentManager).pages
        waitFor("settings pages") { pages.all { it.view != null && it.settingList.isNotEmpty() && it.rv.childCount > 0 } }
        return pages
    }

    /** The setting row with this label. */
    private fun row(page: BaseSettingDialogFragment, label: String): SuperTextView {
        val rows = (0 until page.rv.childCount).map { page.rv.getChildAt(it).findViewById<SuperTextView>(R.id.st_textview) }
        return rows.firstOrNull { it.leftString == label } ?: throw AssertionError("$label not in ${rows.map { it.leftString }}")
    }

    /** Taps a setting row, then the choice of this name in its list. */
    private fun choose(page: BaseSettingDialogFragment, label: String, choice: String) {
        row(page, label).performClick()
        waitFor("choices of $label") { page.rv_params.visibility == View.VISIBLE && page.rv_params.childCount > 0 }
        val choices = (0 until page.rv_params.childCount).map { page.rv_params.getChildAt(it) }
        choices.first { it.findViewById<TextView>(R.id.tv_param).text == choice }.performClick()
    }

    /** Taps the left (confirm) button of the tips dialog shown with this text. */
    private fun confirmTips(page: BaseSettingDialogFragment, text: String): View {
        var tips: View? = null
        waitFor("tips $text") {
            tips = tipsOf(page.parentFragmentManager).firstOrNull { it.findViewById<TextView>(R.id.tv_content)?.text == text }
            tips != null
        }
        tips!!.findViewById<View>(R.id.tv_left).performClick()
        return tips!!
    }

    private fun tipsOf(manager: FragmentManager): List<View> =
        manager.fragments.filterIsInstance<DialogFragment>().mapNotNull { it.view }

    @Test
    fun videoAndSystemSettingsFormatAndReset() {
        val pages = openSettings()
        assertEquals(listOf(VideoCommSettingFragment::class.java, AllCommSettingFragment::class.java), pages.map { it.javaClass })
        val (video, common) = pages

        // Video settings: the resolution row lists the camera's choices; picking one sets it.
        val resolution = string(R.string.menu_resolution)
        assertEquals("4K30", row(video, resolution).rightString)
        choose(video, resolution, "1080P60")
        waitFor("resolution set") { camera.setting("NormalVideo", "Resolution") == "1080P60" && row(video, resolution).rightString == "1080P60" }
        assertEquals("1080P60", Hi3559DevWorkingManager.getInstance().cur_video_resolution_value)

        // System settings: light frequency, and the date stamp switch.
        choose(common, string(R.string.menu_light_frequency), "60Hz")
        waitFor("light frequency set") { camera.setting(HisiCameraServer.SYSTEM, "Light Frequency") == "60Hz" }
        row(common, string(R.string.menu_date_stamp)).findSwitch().performClick()
        waitFor("date stamp on") { camera.setting("NormalVideo", "Data Stamp") == "ON" }

        // Format SD: confirmed in the tips dialog, the camera's card is empty after.
        camera.addFile(true, 10)
        row(common, string(R.string.menu_sd_format)).performClick()
        val format = confirmTips(common, string(R.string.tips_format_sdcard))
        waitFor("formatted") { camera.files().isEmpty() && format.findViewById<TextView>(R.id.tv_content).text == string(R.string.success) }

        // Reset: confirmed, the camera's settings are back to their defaults.
        row(common, string(R.string.reset)).performClick()
        val reset = confirmTips(common, string(R.string.reset))
        waitFor("reset") { reset.findViewById<TextView>(R.id.tv_content).text == string(R.string.tips_reset_success) }
        assertEquals("50Hz", camera.setting(HisiCameraServer.SYSTEM, "Light Frequency"))
        assertEquals("4K30", camera.setting("NormalVideo", "Resolution"))

        // In a photo mode the first tab holds the photo settings.
        calls.clear()
        presenter.setCurWorkMode("NormalPhoto")
        waitFor("photo mode") { "updateWorkMode" in calls && Hi3559DevWorkingManager.getInstance().cur_work_mode == "NormalPhoto" }
        val (photo, _) = showSettings()
        assertTrue(photo is PhotoCommSettingFragment)
        choose(photo, resolution, "12M")
        waitFor("photo resolution set") { camera.setting("NormalPhoto", "Resolution") == "12M" }
    }

    @Test
    fun aRefusedOrUnchangedChoiceKeepsTheRow() {
        val (video, _) = openSettings()
        val resolution = string(R.string.menu_resolution)

        // The choice already in effect goes back to the rows without asking the camera.
        choose(video, resolution, "4K30")
        waitFor("back to the rows") { video.rv.visibility == View.VISIBLE && video.rv_params.visibility == View.GONE }
        assertTrue(camera.requests().none { it.contains("setcurparameter") })

        // The camera gone: the row keeps its value and a toast says the setting failed.
        camera.stop()
        choose(video, resolution, "1080P30")
        waitFor("failure toast") { ShadowToast.getTextOfLatestToast() == string(R.string.tips_setting_failed) }
        assertEquals("4K30", row(video, resolution).rightString)
        assertEquals("4K30", Hi3559DevWorkingManager.getInstance().cur_video_resolution_value)
    }

    private fun SuperTextView.findSwitch(): View =
        (0 until childCount).map { getChildAt(it) }.first { it is android.widget.Switch }
}
