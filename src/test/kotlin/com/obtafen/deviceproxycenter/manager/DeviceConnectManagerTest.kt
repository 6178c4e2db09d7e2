/*
 * Checks how DeviceConnectManager passes the connection address and Wi-Fi name to ConnectProvider,
 * how its connection events reach observers bound to a lifecycle, and how DeviceProxy chooses a
 * file preview player from the connection state. The manager and the provider are process-wide
 * objects. tearDown therefore clears the host override and releases the provider after every test.
 * The player test saves the chip factory it swaps in and puts it back at the end.
 */
package com.obtafen.deviceproxycenter.manager

import android.net.wifi.WifiInfo
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.obtafen.chipCorefactory.ConnectProvider
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.model.DeviceMode
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.icatch.create.ICatchFactory
import com.obtafen.icatch.player.ICatchFilePlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowWifiInfo

/** The address the chip probes use, and the connection events the screens follow. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeviceConnectManagerTest {

    /**
     * A minimal LifecycleOwner whose state the tests set by hand through the registry, so
     * observers can be made live or destroyed on demand.
     */
    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override fun getLifecycle(): Lifecycle = registry
    }

    /**
     * Runs after every test, so the next test does not see this test's override, address or Wi-Fi
     * name.
     */
    @After
    fun tearDown() {
        DeviceConnectManager.cameraHostOverride = null
        ConnectProvider.release()
    }

    /**
     * Builds a Robolectric WifiInfo with the given SSID. The test expects the manager to pass that
     * SSID through unchanged as wifiName.
     */
    private fun wifi(ssid: String): WifiInfo =
        ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID(ssid) }

    @Test
    fun addressComesFromDhcpServerUnlessOverriddenAndZeroMeansNone() {
        // Starts with no override, so the DHCP server address is what reaches ConnectProvider.
        DeviceConnectManager.cameraHostOverride = null
        DeviceConnectManager.setActiveWifiInfo("10.0.0.1", wifi("ActionCam"))
        assertEquals("10.0.0.1", ConnectProvider.getIpString())
        assertEquals("ActionCam", ConnectProvider.wifiName)

        // An all-zero address with no WifiInfo counts as no connection, and both the IP string and
        // the Wi-Fi name come out empty.
        DeviceConnectManager.setActiveWifiInfo("0.0.0.0", null)
        assertEquals("", ConnectProvider.getIpString())
        assertEquals("", ConnectProvider.wifiName)

        // Once an override is set, it wins over the DHCP address, and its port stays part of the
        // string.
        DeviceConnectManager.cameraHostOverride = "127.0.0.1:8080"
        DeviceConnectManager.setActiveWifiInfo("10.0.0.1", wifi("ActionCam"))
        assertEquals("127.0.0.1:8080", ConnectProvider.getIpString())
    }

    @Test
    fun eventsReachLiveOwnersAndStateFollowsThem() {
        // The observers are registered while the owner is RESUMED, so each event below is
        // delivered at once.
        val owner = Owner().apply { registry.currentState = Lifecycle.State.RESUMED }
        val seen = mutableListOf<String>()
        DeviceConnectManager.observeConnecting(owner) { seen += "connecting" }
        DeviceConnectManager.observeConnectSuccess(owner) { seen += "success:${it.chipName}" }
        DeviceConnectManager.observeConnectFailed(owner) { seen += "failed:${it?.message}" }
        DeviceConnectManager.observeLostConnected(owner) { seen += "lost" }

        DeviceConnectManager.connecting()
        assertTrue(DeviceConnectManager.isConnecting())
        DeviceConnectManager.connectSuccess(DeviceMode(chipName = SupportChip.HISI3559, info = "cam"))
        assertTrue(DeviceConnectManager.isConnected && DeviceConnectManager.isConnected())
        // After a success, the first loss emits one lost event and clears isConnected. The repeat
        // on the next line finds nothing connected and adds no event.
        DeviceConnectManager.setHaveLost()
        assertFalse(DeviceConnectManager.isConnected())
        DeviceConnectManager.setHaveLost() // nothing left to lose: no second event
        DeviceConnectManager.connectFailed(Exception("no camera"))

        // Once the owner is DESTROYED its observers are dropped, so the connecting event that
        // follows must not appear in seen.
        owner.registry.currentState = Lifecycle.State.DESTROYED
        DeviceConnectManager.connecting()

        // The list keeps delivery order. It has no second lost entry and no trailing connecting
        // entry, which confirms both suppressed events.
        assertEquals(listOf("connecting", "success:HISI3559", "lost", "failed:no camera"), seen)
    }

    @Test
    fun filePreviewPlayerComesFromTheChipOnlyWhileConnected() {
        val context = RuntimeEnvironment.getApplication()
        // chipFactory is a shared property, so its value is saved here and restored on the last
        // line.
        val before = DeviceProxy.chipFactory
        DeviceProxy.chipFactory = ICatchFactory.create()
        DeviceConnectManager.connectSuccess(DeviceMode(chipName = SupportChip.ICatch, info = "cam"))
        // While connected, the chip's factory supplies the player. After the loss, the test
        // expects a player of some other type.
        assertTrue(DeviceProxy.getFilePreviewPlayer(context) is ICatchFilePlayer)
        DeviceConnectManager.setHaveLost()
        assertFalse(DeviceProxy.getFilePreviewPlayer(context) is ICatchFilePlayer)
        DeviceProxy.chipFactory = before
    }
}
