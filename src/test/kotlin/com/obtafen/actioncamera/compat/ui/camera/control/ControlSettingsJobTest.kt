package com.obtafen.actioncamera.compat.ui.camera.control

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.obtafen.actioncamera.compat.ui.camera.preferences.ListPreference
import com.obtafen.actioncamera.compat.ui.camera.preferences.ResetPreference
import com.obtafen.actioncamera.compat.ui.camera.preferences.SDCardFormatPreference
import com.obtafen.actioncamera.compat.ui.camera.preferences.SwitchPreference
import com.obtafen.actioncamera.compat.ui.camera.control.widget.ShortcutMenuDialogView
import com.obtafen.actioncamera.compat.ui.camera.control.widget.ShortcutMenuItemView
import com.obtafen.actioncamera.compat.ui.camera.control.settings.PreferencesDialog
import org.junit.Assert.assertFalse
import com.obtafen.actioncamera.CameraApplication
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.ShadowUmengPushManager
import com.obtafen.platformapi.ShadowMMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.icatch.ICatchStandInCamera
import standin.mstar.MStarCameraServer

/**
 * ControlActivity's settings reached from Program A's device tab: the title bar's icon opens
 * PreferencesDialog, whose PreferencesFragment pages (mode settings, common settings) send a list
 * or switch choice to the camera, format its card, reset it; the shortcut menu's "auto" sets the
 * optical shortcuts. On the iCatch and the MStar stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CameraApplication::class, shadows = [ShadowMMKV::class, ShadowUmengPushManager::class], instrumentedPackages = ["com.tencent.mmkv"])
class ControlSettingsJobTest {

    private var mstar: MStarCameraServer? = null

    @After
    fun tearDown() {
        leaveProgramA()
        ICatchStandInCamera.reset()
        mstar?.stop()
    }

    @Test
    fun iCatchSettingsReachTheCameraAndFormatEmptiesItsCard() {
        val camera = ICatchStandInCamera.reset()
        camera.powerOn("127.0.0.1:7")
        camera.startRecord()
        camera.stopRecord()
        val control = openControl("127.0.0.1:7")
        val (modePage, commonPage) = openSettings(control)
        assertEquals(control.getString(R.string.video_settings), modePage.requireView().findViewById<TextView>(R.id.viewTitle).text.toString())

        // a list setting of the video mode: slow motion on
        assertEquals(0, camera.getInt(ICatchStandInCamera.PROP_SLOW_MOTION))
        val slow = row(modePage, "Slow Motion").preference as ListPreference
        pick(modePage, "Slow Motion", slow.entries.first { it.value == "1" }.name)
        waitFor("slow motion on the camera") { camera.getInt(ICatchStandInCamera.PROP_SLOW_MOTION) == 1 }
        assertEquals("1", slow.entryValue)

        // the common settings: the card formatted after the warning
        showCommon(control)
        assertEquals(control.getString(R.string.common_settings), commonPage.requireView().findViewById<TextView>(R.id.viewTitle).text.toString())
        assertEquals(1, camera.allFiles().size)
        row(commonPage, "format") { it is SDCardFormatPreference }.performClick()
        confirm(control)
        waitFor("the format") { camera.allFiles().isEmpty() }
    }

    @Test
    fun mStarShortcutMenuAndSettingsReachTheCameraAndResetRestoresIt() {
        val camera = MStarCameraServer.start().also { mstar = it }
        val control = openControl(camera.host())

        // the shortcut menu lists the camera's optical settings; a choice reaches the camera and
        // "auto" puts each on its first (neutral) choice
        control.findViewById<View>(R.id.viewActionShortcutMenuButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = control.findViewById<ShortcutMenuDialogView>(R.id.viewShortcutMenuDialog)
        assertEquals(View.VISIBLE, menu.visibility)
        assertEquals(View.VISIBLE, control.findViewById<View>(R.id.viewDialogCover).visibility)
        assertEquals(2, menu.allOf<ShortcutMenuItemView>().size)
        assertEquals("EV0", camera.menuValue("EV"))
        choiceRow(menu.allOf<ShortcutMenuItemView>()[1], 2).performClick()
        waitFor("-2 EV") { camera.menuValue("EV") == "EVN200" }
        menu.findViewById<View>(R.id.viewAutoButton).performClick()
        waitFor("the auto exposure") { camera.menuValue("EV") == "EV0" }
        assertEquals("AUTO", camera.menuValue("AWB"))
        control.findViewById<View>(R.id.viewDialogCover).performClick()
        assertEquals(View.GONE, menu.visibility)

        // the common settings: a switch (the beep) off on the camera, then the camera reset
        val (_, common) = openSettings(control)
        showCommon(control)
        assertEquals("ON", camera.menuValue("SoundIndicator"))
        row(common, "SoundIndicator").performClick()
        waitFor("the beep off") { camera.menuValue("SoundIndicator") == "OFF" }
        assertFalse((row(common, "SoundIndicator").preference as SwitchPreference).isChecked)
        row(common, "reset") { it is ResetPreference }.performClick()
        confirm(control)
        waitFor("the reset") { camera.menuValue("SoundIndicator") == "ON" && camera.menuValue("EV") == "EV0" }
    }

    @Test
    fun settingsDialogRecreatedWithoutItsViewModelClosesInsteadOfCrashing() {
        // as the system makes it again after a restore: created with its activity, no view model
        val host = Robolectric.buildActivity(FragmentActivity::class.java).create()
        PreferencesDialog._Dialog().show(host.get().supportFragmentManager, "")
        host.get().supportFragmentManager.executePendingTransactions()
        host.start().postCreate(null).resume()
        assertTrue(host.get().supportFragmentManager.fragments.isEmpty())
        host.pause().stop().destroy()
    }
}
