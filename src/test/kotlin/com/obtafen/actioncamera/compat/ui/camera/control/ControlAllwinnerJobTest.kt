package com.obtafen.actioncamera.compat.ui.camera.control

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.obtafen.actioncamera.CameraApplication
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.ShadowUmengPushManager
import com.obtafen.actioncamera.compat.ui.camera.control.widget.ShortcutMenuDialogView
import com.obtafen.actioncamera.compat.ui.camera.control.widget.ShortcutMenuItemView
import com.obtafen.actioncamera.compat.ui.camera.preferences.ListPreference
import com.obtafen.actioncamera.compat.ui.camera.preferences.ResetPreference
import com.obtafen.actioncamera.compat.ui.camera.preferences.SDCardFormatPreference
import com.obtafen.actioncamera.ui.device.fragment.DeviceFragment
import com.obtafen.coreManager.Chip
import com.obtafen.coreManager.widget.MyCameraViewButtonEasy
import com.obtafen.platformapi.ShadowMMKV
import m.mifan.acase.core.CameraCompat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.allwinner.AllwinnerCameraServer

/**
 * Program A's compat camera screen on an Allwinner camera (the RP SDK stand-in and its file
 * service on a loopback port), from the device tab: the live stream and the state it shows, a
 * recording with its timer, the mode slider to photo mode and a photo, the shortcut menu's "auto"
 * optics, a setting, the format and the reset from the settings dialog.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CameraApplication::class, shadows = [ShadowMMKV::class, ShadowUmengPushManager::class], instrumentedPackages = ["com.tencent.mmkv"])
class ControlAllwinnerJobTest {

    private val camera = AllwinnerCameraServer.start()

    @After
    fun tearDown() {
        leaveProgramA()
        camera.stop()
    }

    @Test
    fun theAllwinnerCardOpensTheControlScreenWhichRecordsShootsAndSetsTheCamera() {
        val control = openControl(camera.host())
        assertEquals(Chip.AllwV5, CameraCompat.getCase().chip)
        val shutter = control.findViewById<MyCameraViewButtonEasy>(R.id.viewActionShutterButton)

        // the live view streams through the SDK; the camera's state: its card in, no battery level
        // reported, its video mode (a record button)
        waitFor("the live stream") { camera.streaming() }
        assertEquals(View.VISIBLE, control.findViewById<View>(R.id.viewIconSdcard).visibility)
        assertEquals(View.GONE, control.findViewById<View>(R.id.viewIconBattery).visibility)
        assertFalse(shutter.isCapture)

        // a recording: the timer counts while the camera records, a second press saves the clip
        shutter.performClick()
        waitFor("the recording") { camera.recording() && shutter.isWorking }
        val timer = control.findViewById<View>(R.id.viewRecordTimer)
        assertEquals(View.VISIBLE, timer.visibility)
        waitFor("the timer") { timer.allOf<TextView>().any { it.text.toString() == "00:00:01" } }
        shutter.performClick()
        waitFor("the clip") { !camera.recording() && !shutter.isWorking && camera.files().size == 1 }
        assertEquals(View.GONE, timer.visibility)

        // the mode slider, its modes named as the camera's language file names them for the
        // phone's language: photo mode, then a photo (no self-timer: no countdown dialog)
        pickMode(control, "Photo")
        waitFor("photo mode") { camera.workMode() == 4 && shutter.isCapture }
        shutter.performClick()
        waitFor("the photo") { camera.files().size == 2 }
        assertEquals(2, camera.files().last().type)

        // the shortcut menu holds the camera's optics (only its "auto" tab on this family); "auto"
        // puts each on its first (neutral) choice
        control.findViewById<View>(R.id.viewActionShortcutMenuButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = control.findViewById<ShortcutMenuDialogView>(R.id.viewShortcutMenuDialog)
        assertEquals(View.GONE, menu.findViewById<View>(R.id.viewCustomButton).visibility)
        assertEquals(3, menu.allOf<ShortcutMenuItemView>().size)
        assertEquals(3, camera.parameter(4, "ml_camera_exposure"))
        choiceRow(menu.allOf<ShortcutMenuItemView>()[0], 2).performClick()
        waitFor("-3 EV") { camera.parameter(4, "ml_camera_exposure") == 0 }
        menu.findViewById<View>(R.id.viewAutoButton).performClick()
        waitFor("the auto exposure") { camera.parameter(4, "ml_camera_exposure") == 3 }
        control.findViewById<View>(R.id.viewDialogCover).performClick()

        // the settings dialog: the photo resolution on the photo settings page
        val (modePage, commonPage) = openSettings(control)
        val resolution = row(modePage, "Photo resolution").preference as ListPreference
        pick(modePage, "Photo resolution", "12M")
        waitFor("the resolution on the camera") { camera.parameter(4, "ml_photo_resolution") == 2 }
        assertEquals("12M", resolution.entries.first { it.value == resolution.entryValue }.name)
        val resolutionText = control.findViewById<TextView>(R.id.viewTextRes)
        waitFor("the resolution shown") { resolutionText.text.toString() == "12M" }

        // the common page: the camera's system settings (the beep on), the card formatted, the camera reset
        showCommon(control)
        val beep = row(commonPage, "Beep").preference!!
        pick(commonPage, "Beep", "On")
        waitFor("the beep on the camera") { camera.parameter(8, "ml_device_beep") == 1 && !beep.setting }
        assertEquals("12M", resolutionText.text.toString())
        row(commonPage, "format") { it is SDCardFormatPreference }.performClick()
        confirm(control)
        waitFor("the format") { camera.files().isEmpty() }
        row(commonPage, "reset") { it is ResetPreference }.performClick()
        confirm(control)
        waitFor("the reset") { camera.parameter(4, "ml_photo_resolution") == 0 && camera.parameter(8, "ml_device_beep") == 0 && camera.workMode() == 0 }
        assertEquals(3, camera.parameter(4, "ml_camera_exposure"))
    }
}
