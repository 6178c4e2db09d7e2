package com.obtafen.actioncamera.ui.device

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.compat.ui.camera.control.joinCameraWifi
import com.obtafen.actioncamera.compat.ui.camera.control.waitFor
import com.obtafen.actioncamera.ui.camera.activity.CameraPreviewActivity
import com.obtafen.actioncamera.ui.device.activity.ConnectHelpActivity
import com.obtafen.actioncamera.ui.device.activity.MatchDevGuideCoreActivity
import com.obtafen.actioncamera.ui.device.fragment.DeviceFragment
import com.obtafen.coreManager.ThemeBuilder
import com.obtafen.coreManager.connectManager.DevConnectManager
import com.obtafen.coreManager.user.CameraUserManager
import com.obtafen.coreManager.user.UserConfig
import com.obtafen.coreManager.user.UserManager
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.serviceApi.UserInfo
import com.obtafen.serviceApi.UserToken
import com.talbelia.fastdev.ContextHolder
import com.talbelia.fastdev.helper.ActivityManageHelper
import m.mifan.acase.core.CameraCompat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.hisi.HisiCameraServer
import java.time.Duration
import java.time.LocalDateTime

/**
 * Program A's first tab joins a Hisi camera (the stand-in on a loopback port, its address from the
 * camera host setting): the phone joining the camera's Wi-Fi (a NETWORK_STATE_CHANGED broadcast
 * through Robolectric's Wi-Fi shadow) makes DeviceFragment's DevConnectPresenter probe the compat
 * families, fall back to the Hisi getdeviceattr.cgi and accept the camera: the card turns to
 * "enter camera" with the model, the camera clock follows the phone, and the card leads to the
 * Hisi preview; Wi-Fi off turns it back to "match camera", which leads to the pairing guide.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [ShadowMMKV::class])
class DeviceFragmentJobTest {

    private val app: Context = RuntimeEnvironment.getApplication()
    private val camera = HisiCameraServer.start(true)
    private val brand = ThemeBuilder.getInstance().brandName

    @After
    fun tearDown() {
        camera.stop()
        DeviceConnectManager.cameraHostOverride = null
        CameraCompat.probeTimeoutMs = 4000
        CameraCompat.release()
        // the brand is process-wide: put the one before the test back
        ThemeBuilder::class.java.getDeclaredField("brandName").apply { isAccessible = true }.set(ThemeBuilder.getInstance(), brand)
    }

    @Test
    fun wifiUpJoinsTheHisiCameraAndShowsTheConnectedCard() {
        ContextHolder.initial(app)
        UserManager.init(CameraUserManager(UserConfig(app, null, UserInfo::class.java, UserToken::class.java, "", "")))
        DevConnectManager.getInstance().destroy()
        CameraCompat.probeTimeoutMs = 1500
        camera.setDeviceInfo("Hi3559 Action Camera", "HI3559-CAM", "V4.1.0")
        camera.setSystemTime(LocalDateTime.of(2001, 1, 1, 0, 0))
        DeviceConnectManager.cameraHostOverride = camera.host()
        ThemeBuilder.getInstance().setBrandName("Obtafen")

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ActivityManageHelper.getInstance().addActivity(activity)
        val fragment = DeviceFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val enter = fragment.requireView().findViewById<View>(R.id.tv_enter_camera) as TextView
        val help = fragment.requireView().findViewById<View>(R.id.tv_help)
        val model = fragment.requireView().findViewById<View>(R.id.tv_device_model) as TextView
        assertEquals(app.getString(R.string.match_camera), enter.text.toString())

        joinCameraWifi(app, "Obtafen_A100")

        waitFor("the connected card") { enter.text.toString() == app.getString(R.string.enter_camera) }
        assertEquals(View.GONE, help.visibility)
        assertEquals("A100", model.text.toString())
        val manager = DevConnectManager.getInstance()
        assertEquals(camera.host(), manager.getDevHostIp())
        assertTrue(manager.isHi3559NewAppSolutionType())
        assertTrue(camera.requests().any { it.contains("getdeviceattr") })
        waitFor("the camera's Wi-Fi kept") { manager.getLastConnectedDeviceAboatWifiInfo()?.wifiName == "HisiCam" }
        waitFor("the clock sync") { Duration.between(LocalDateTime.now(), camera.systemTime()).abs().seconds < 5 }

        // the card opens the Hisi preview
        fragment.requireView().findViewById<View>(R.id.fl_enter_camera).performClick()
        assertEquals(CameraPreviewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Wi-Fi off: the camera is lost, the card leads to the pairing guide
        app.sendBroadcast(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
            .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED))
        waitFor("the lost card") { enter.text.toString() == app.getString(R.string.match_camera) }
        assertEquals(View.VISIBLE, help.visibility)
        assertEquals(-2, manager.getDevConnectType())
        fragment.requireView().findViewById<View>(R.id.fl_enter_camera).performClick()
        assertEquals(MatchDevGuideCoreActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // connection help: its two pages, then the phone's Wi-Fi settings (clicks are debounced
        // until the main looper runs)
        shadowOf(Looper.getMainLooper()).idle()
        help.performClick()
        val toHelp = shadowOf(activity).nextStartedActivity
        assertEquals(ConnectHelpActivity::class.java.name, toHelp.component!!.className)
        val helpScreen = Robolectric.buildActivity(ConnectHelpActivity::class.java, toHelp).setup().get()
        helpScreen.findViewById<View>(R.id.bt_continue).performClick()
        assertTrue(!helpScreen.isFinishing)
        shadowOf(Looper.getMainLooper()).idle()
        helpScreen.findViewById<View>(R.id.bt_continue).performClick()
        assertTrue(helpScreen.isFinishing)

        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
    }
}
