package com.obtafen.actioncamera.compat.ui.camera.control

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.ShadowUmengPushManager
import com.obtafen.actioncamera.CameraApplication
import com.obtafen.actioncamera.compat.ui.camera.control.widget.ShortcutMenuItemView
import com.obtafen.actioncamera.ui.cameraAlbum.activity.CameraSDAlbumCoreActivity
import com.obtafen.actioncamera.ui.device.fragment.DeviceFragment
import com.obtafen.coreManager.widget.MyCameraViewButtonEasy
import com.obtafen.platformapi.ShadowMMKV
import m.mifan.acase.core.CameraCompat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.icatch.ICatchStandInCamera

/**
 * Program A's compat camera screen reached from its start: the device tab joins an iCatch camera
 * (the stand-in) through CameraCompat, its card opens ControlActivity, which shows the camera's
 * state (mode, SD card, battery), sets a white balance from its shortcut menu, switches mode by
 * its mode slider, starts and stops a time-lapse with its shutter, and leads to the camera album.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CameraApplication::class, shadows = [ShadowMMKV::class, ShadowUmengPushManager::class], instrumentedPackages = ["com.tencent.mmkv"])
class ControlFromDeviceTabJobTest {

    private val camera = ICatchStandInCamera.reset()

    @After
    fun tearDown() {
        leaveProgramA()
        ICatchStandInCamera.reset()
    }

    /** The device tab's card on the iCatch stand-in opens ControlActivity, built as Android would. */
    private fun openControlFromTheTab(): ControlActivity {
        camera.addIntProperty(55075, 0, 0, 1, 2, 3, -2147483647, -2147483646, -2147483645) // an exposure compensation
        camera.powerOn("127.0.0.1:7")
        val main = startProgramAJoining("127.0.0.1:7")
        val tab = main.supportFragmentManager.fragments.filterIsInstance<DeviceFragment>().single()
        assertEquals("A87", tab.requireView().findViewById<TextView>(R.id.tv_device_model).text.toString())
        tab.requireView().findViewById<View>(R.id.fl_enter_camera).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ControlActivity::class.java.name, intent.component!!.className)
        val control = Robolectric.buildActivity(ControlActivity::class.java, intent).setup().visible().get()
        val shutter = control.findViewById<MyCameraViewButtonEasy>(R.id.viewActionShutterButton)
        waitFor("the camera's state") { shutter.isEnabled }
        return control
    }

    @Test
    fun theICatchCardOpensTheControlScreenWhichSwitchesModeAndShootsATimeLapse() {
        val control = openControlFromTheTab()
        val shutter = control.findViewById<MyCameraViewButtonEasy>(R.id.viewActionShutterButton)
        // the camera's state: its card in, its battery, its video mode (a record button)
        assertEquals(View.VISIBLE, control.findViewById<View>(R.id.viewIconSdcard).visibility)
        val battery = control.findViewById<ImageView>(R.id.viewIconBattery)
        waitFor("the battery") { battery.drawable?.level == 80 }
        assertEquals(View.VISIBLE, battery.visibility)
        assertFalse(shutter.isCapture)

        // the shortcut menu: the camera's exposure and white balance (shortcut_menu/icatch.json), each
        // column under its icon; a white balance picked in its column reaches the camera
        control.findViewById<View>(R.id.viewActionShortcutMenuButton).performClick()
        val items = control.findViewById<View>(R.id.viewShortcutMenuDialog).allOf<ShortcutMenuItemView>()
        assertEquals(listOf("55075", "20485"), items.map { it.item!!.key })
        assertEquals(R.drawable.optical_menu_wb, shadowOf(items[1].allOf<ImageView>().first().drawable).createdFromResId)
        val daylight = choiceRow(items[1], 2) // the second choice, each with its icon
        assertEquals(R.drawable.shortcut_choice_2, shadowOf(daylight.findViewById<ImageView>(R.id.iv_menu_value).drawable).createdFromResId)
        daylight.performClick()
        waitFor("daylight on the camera") { camera.getInt(ICatchStandInCamera.PROP_WHITE_BALANCE) == 2 }
        control.findViewById<View>(R.id.viewDialogCover).performClick()

        // the mode slider, its modes named: time-lapse
        val viewModel = ControlActivity::class.java.getDeclaredField("viewModel").apply { isAccessible = true }.get(control) as ControlViewModel
        val lapse = viewModel.workModeList.first { CameraCompat.getCase().workModeToShutterMode(it.name) == 8 }
        assertEquals(control.getString(R.string.mode_VideLapse), lapse.nameAlias)
        pickMode(control, lapse.nameAlias)
        waitFor("the time-lapse mode") { camera.mode == ICatchStandInCamera.MODE_TIMELAPSE && shutter.isCapture }

        // the shutter starts the time-lapse on the camera, a second press stops it: a video more on the card
        val files = camera.allFiles().size
        shutter.performClick()
        waitFor("the time-lapse running") { shutter.isWorking }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        shutter.performClick()
        waitFor("the time-lapse stopped") { !shutter.isWorking && camera.allFiles().size == files + 1 }
        assertEquals(View.GONE, control.findViewById<View>(R.id.viewtextCountDown).visibility)

        // back to video: a record button again
        val video = viewModel.workModeList.first { CameraCompat.getCase().workModeToShutterMode(it.name) == 3 }
        pickMode(control, video.nameAlias)
        waitFor("the video mode") { camera.mode == ICatchStandInCamera.MODE_VIDEO && !shutter.isCapture }

        // the album button opens the camera album
        control.findViewById<View>(R.id.viewActionAlbumButton).performClick()
        assertEquals(CameraSDAlbumCoreActivity::class.java.name, shadowOf(control).nextStartedActivity.component!!.className)
    }
}
