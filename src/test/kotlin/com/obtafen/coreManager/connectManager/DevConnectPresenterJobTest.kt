package com.obtafen.coreManager.connectManager

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lahm.library.EasyProtectorLib
import com.obtafen.coreManager.contract.DeviceViewContract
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import standin.hisi.HisiCameraServer
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The rules Program A's device tab rests on (its job through DeviceFragment: DeviceFragmentJobTest):
 * which CGI set a Hisi camera gets, which camera is refused, no camera on the network, and the scan
 * list kept to the brand's cameras. The Hisi stand-in runs on a loopback port, its address from the
 * camera host setting; Wi-Fi changes come as Android's broadcasts through Robolectric's shadow.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [ShadowMMKV::class])
class DevConnectPresenterJobTest {

    /** The device tab's view side: records what the presenter tells it. */
    class RecordingView : Fragment(), DeviceViewContract.View {
        val calls = CopyOnWriteArrayList<String>()
        override fun connectingName(name: String?) { calls.add("connectingName:$name") }
        override fun connectedName(name: String?) { calls.add("connectedName:$name") }
        override fun deviceConnectingStatu(name: String?) { calls.add("connecting") }
        override fun deviceConnectedStatu(name: String?) { calls.add("connected") }
        override fun deviceNotConnectStatu(name: String?) { calls.add("notConnected") }
        override fun deniedWLANPermission() { calls.add("denied") }
        override fun tipsAgreeWLANScanPermission(isFirst: Boolean) { calls.add("tipsScan") }
        override fun tipsNeedOpenCloseWLANPermission() { calls.add("tipsOpenClose") }
        override fun showSupportDeviceDialog() { calls.add("supportDialog") }
        override fun unSurportDevice(deviceInfoBean: DeviceInfoBean?) { calls.add("unsupported:${deviceInfoBean?.name}") }
    }

    private val app: Context = RuntimeEnvironment.getApplication()
    private val cameras = mutableListOf<HisiCameraServer>()
    private lateinit var view: RecordingView
    private lateinit var presenter: DevConnectPresenter
    private val manager = DevConnectManager.getInstance()

    @Before
    fun setUp() {
        ContextHolder.initial(app)
        UserManager.init(CameraUserManager(UserConfig(app, null, UserInfo::class.java, UserToken::class.java, "", "")))
        manager.destroy()
        CameraCompat.probeTimeoutMs = 1500
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ActivityManageHelper.getInstance().addActivity(activity)
        view = RecordingView()
        activity.supportFragmentManager.beginTransaction().add(view, "device").commitNow()
        presenter = DevConnectPresenter(view)
        presenter.start()
    }

    @After
    fun tearDown() {
        presenter.destroy()
        presenter.onDestroy()
        cameras.forEach { it.stop() }
        DeviceConnectManager.cameraHostOverride = null
        CameraCompat.probeTimeoutMs = 4000
        CameraCompat.release()
    }

    private fun camera(newCgi: Boolean, name: String = "Hi3559 Action Camera"): HisiCameraServer {
        val camera = HisiCameraServer.start(newCgi)
        cameras.add(camera)
        camera.setDeviceInfo(name, "HI3559-CAM", "V4.1.0")
        DeviceConnectManager.cameraHostOverride = camera.host()
        return camera
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            assertTrue("timed out waiting for $what; view calls: ${view.calls}", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The phone joins (or leaves) the network ssid: what Android broadcasts. */
    private fun wifi(ssid: String, state: NetworkInfo.State) {
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifi).setConnectionInfo(WifiInfo.Builder().setSsid(ssid.toByteArray()).build())
        // the lease from the camera's access point (the camera host setting adds the stand-in's port)
        shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { serverAddress = 0x0100007F }) // 127.0.0.1
        val detailed = if (state == NetworkInfo.State.CONNECTED) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED
        val info = ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state)
        app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun cgiSetUnsupportedCameraAndNoCamera() {
        // not an emulator under Robolectric: the camera address is the DHCP server or the setting
        assertFalse(EasyProtectorLib.checkIsRunningInEmulator(app, null))

        // a camera with the old CGI (hardversion not "NewAPP") is joined on the old set
        camera(newCgi = false)
        wifi("Obtafen_A100", NetworkInfo.State.CONNECTED)
        waitFor("the old camera") { "connected" in view.calls }
        assertFalse(manager.isHi3559NewAppSolutionType())
        wifi("Obtafen_A100", NetworkInfo.State.DISCONNECTED)
        assertEquals(-1, manager.getDevConnectType())

        // the new-CGI camera of the job test picks the new set
        camera(newCgi = true)
        view.calls.clear()
        wifi("Obtafen_A100", NetworkInfo.State.CONNECTED)
        waitFor("the new camera") { "connected" in view.calls }
        assertTrue(manager.isHi3559NewAppSolutionType())
        wifi("Obtafen_A100", NetworkInfo.State.DISCONNECTED)

        // a Hisi camera whose name and type name no supported solution is refused
        camera(newCgi = true, name = "Other Action Camera")
        view.calls.clear()
        wifi("Obtafen_A100", NetworkInfo.State.CONNECTED)
        waitFor("the refusal") { view.calls.any { it.startsWith("unsupported") } }
        assertEquals("unsupported:Other Action Camera", view.calls.last { it.startsWith("unsupported") })
        assertEquals(-1, manager.getDevConnectType())

        // no camera answers on the network: not connected
        cameras.forEach { it.stop() }
        wifi("Obtafen_A100", NetworkInfo.State.DISCONNECTED)
        view.calls.clear()
        wifi("HomeNet", NetworkInfo.State.CONNECTED)
        waitFor("the failed probe") { "notConnected" in view.calls }
        assertEquals(-1, manager.getDevConnectType())
        assertFalse("connected" in view.calls)
    }

    @Test
    fun scanListKeepsOnlyTheBrandsCameras() {
        // The manager reads the scan through the context it was made with.
        val context = DevConnectManager::class.java.getDeclaredField("context")
            .apply { isAccessible = true }.get(manager) as Context
        val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        fun scan(ssid: String, level: Int) = ScanResult().apply { SSID = ssid; this.level = level; capabilities = "[WPA2-PSK-CCMP][ESS]" }
        shadowOf(wifi).setScanResults(listOf(scan("HomeNet", -40), scan("Obtafen_A100", -50), scan("MyObtafen", -45),
            scan("Obtafen_A79", -70), scan("Obtafen_A100", -80), scan("obtafen_lower", -60)))

        manager.sortScaResultToConvert()

        assertEquals(5, manager.getScanWifiList().size)
        assertEquals(setOf("Obtafen_A100", "Obtafen_A79"), manager.getFilterApemanssidList().map { it.wifiName }.toSet())
    }
}
