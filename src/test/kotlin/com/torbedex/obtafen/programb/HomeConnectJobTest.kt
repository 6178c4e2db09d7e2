package com.torbedex.obtafen.programb

import android.content.Context
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.widget.TextView
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.platformapi.ShadowMMKV
import com.torbedex.obtafen.R
import com.torbedex.obtafen.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import standin.hisi.HisiCameraServer
import java.time.Duration
import java.time.LocalDateTime

/**
 * Program B joins a Hisi camera (the stand-in on a loopback port) from its home screen: Wi-Fi
 * coming up (Robolectric's connectivity shadow calls the WifiObserver that HomeViewModel
 * registered) runs the four chip probes, the Hisi one wins, HomeFragment's card says ENTER; the
 * camera clock is set on connect; the camera gone with the Wi-Fi gives LOST.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class])
class HomeConnectJobTest {

    private val camera = HisiCameraServer.start()
    private var home: ActivityController<MainActivity>? = null

    @After
    fun tearDown() {
        // the main screen closes (an open one would report a later test's camera loss too)
        home?.pause()?.stop()?.destroy()
        camera.stop()
        DeviceConnectManager.cameraHostOverride = null
    }

    /** Runs the main looper until [done] holds (the probes work on other threads). */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun wifiUpJoinsTheHisiCameraSyncsItsClockAndShowsTheLoss() {
        DeviceConnectManager.cameraHostOverride = camera.host()
        camera.setSystemTime(LocalDateTime.of(2001, 1, 1, 0, 0))

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { home = it }.get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val title = main.findViewById<TextView>(R.id.textTitleStatus)
        val subtitle = main.findViewById<TextView>(R.id.textSubTitleStatus)

        val app = RuntimeEnvironment.getApplication()
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val callbacks = shadowOf(cm).networkCallbacks
        assertTrue("HomeViewModel's WifiObserver is registered", callbacks.isNotEmpty())
        val network = cm.activeNetwork!!
        // the phone's side of the camera's access point: a DHCP lease (the override names the port)
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { serverAddress = 0x0100007F }) // 127.0.0.1

        camera.setSystemTime(LocalDateTime.now().minusDays(1))
        // Wi-Fi up: the probes run at once, the Hisi camera answers
        callbacks.forEach { it.onAvailable(network) }
        waitFor("the connect") { DeviceConnectManager.isConnected() && title.text.toString() == "ENTER " }
        assertEquals(SupportChip.HISI3559, DeviceProxy.support)
        assertEquals(0, DeviceConnectManager.curConnectMode)
        assertEquals("Your camera connected to record the good", subtitle.text.toString())
        assertTrue(camera.requests().any { it.contains("getdeviceattr") })

        // the camera clock follows the phone's on connect
        waitFor("the clock") { Duration.between(LocalDateTime.now(), camera.systemTime()).abs().seconds < 5 }

        // camera gone: its server stops and the Wi-Fi is lost
        camera.stop()
        callbacks.forEach { it.onLost(network) }
        waitFor("the lost card") { title.text.toString() == "LOST " }
        assertEquals("Your camera have lost connected", subtitle.text.toString())
        assertFalse(DeviceConnectManager.isConnected())
        assertEquals(-1, DeviceConnectManager.curConnectMode)

        // Wi-Fi back without the camera: every probe fails, nothing connects
        var failed = false
        DeviceConnectManager.observeConnectFailed(main) { failed = true }
        callbacks.forEach { it.onAvailable(network) }
        waitFor("the failed probes") { failed }
        assertFalse(DeviceConnectManager.isConnected())
    }
}
