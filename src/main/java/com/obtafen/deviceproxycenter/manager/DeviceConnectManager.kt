package com.obtafen.deviceproxycenter.manager

import android.net.wifi.WifiInfo
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.obtafen.chipCorefactory.ConnectProvider
import com.obtafen.chipCorefactory.model.DeviceMode
import java.util.concurrent.CopyOnWriteArrayList

/**
 * -1 marks no live connection; the real modes start at zero.
 */
const val ALIVE_CONNECTED_MODE_NONE = -1
const val ALIVE_CONNECTED_MODE_WIFI = 0
const val ALIVE_CONNECTED_MODE_BLE = 1

/**
 * The app-wide camera connection state and its events.
 *
 * The connect flow reports connecting() → connectSuccess(mode) or connectFailed(e), and
 * setHaveLost() when the camera's Wi-Fi goes away. Screens observe those events with a
 * LifecycleOwner: an observer gets each event that happens while its owner is alive (created and
 * not destroyed), on the main thread, and is dropped when the owner is destroyed. Events are not
 * replayed to observers that register later; isConnected / connectedDeviceMode give the current
 * state.
 *
 * setActiveWifiInfo records the camera's address for the chip probes (ConnectProvider). A
 * camera host override (cameraHostOverride, or the system property "camera.host") replaces the
 * DHCP server address, e.g. "127.0.0.1:8080" for a camera stand-in on this machine.
 */
object DeviceConnectManager {

    private enum class State { NONE, CONNECTING, CONNECTED, FAILED, LOST }

    @Volatile
    private var state = State.NONE

    /** How the live connection runs (ALIVE_CONNECTED_MODE_*); -1 when there is none. */
    @Volatile
    var curConnectMode: Int = ALIVE_CONNECTED_MODE_NONE

    /** The mode of the camera last connected; cleared when it fails or is lost. */
    @Volatile
    var connectedDeviceMode: DeviceMode? = null
        private set

    /** Replaces the DHCP server address when set (host or host:port). */
    @Volatile
    var cameraHostOverride: String? = System.getProperty("camera.host")

    @get:JvmName("isConnectedState")
    val isConnected: Boolean
        get() = state == State.CONNECTED

    fun isConnected(): Boolean = state == State.CONNECTED

    fun isConnecting(): Boolean = state == State.CONNECTING

    /**
     * Records the Wi-Fi the phone joined and the camera's address on it. The address is the
     * override when one is set; otherwise hostIp, where "0.0.0.0" (no DHCP server) means none.
     * The SSID is stored without its quotes ("" when Android hides it).
     */
    fun setActiveWifiInfo(hostIp: String?, wifiInfo: WifiInfo?) {
        ConnectProvider.ipString = cameraAddress(hostIp)
        ConnectProvider.wifiInfo = wifiInfo
        ConnectProvider.wifiName = ssidOf(wifiInfo)
    }

    /** The address the probes should use for a DHCP server address hostIp. */
    fun cameraAddress(hostIp: String?): String {
        val override = cameraHostOverride?.trim()
        if (!override.isNullOrEmpty()) return override
        val ip = hostIp?.trim().orEmpty()
        return if (ip.isEmpty() || ip == "0.0.0.0") "" else ip
    }

    private fun ssidOf(wifiInfo: WifiInfo?): String {
        val ssid = wifiInfo?.ssid?.trim() ?: return ""
        if (ssid == WifiManagerUnknownSsid) return ""
        return if (ssid.length >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid.substring(1, ssid.length - 1)
        } else {
            ssid
        }
    }

    private const val WifiManagerUnknownSsid = "<unknown ssid>"

    fun connecting() {
        state = State.CONNECTING
        connectingObservers.emit(Unit)
    }

    fun connectSuccess(deviceMode: DeviceMode) {
        connectedDeviceMode = deviceMode
        state = State.CONNECTED
        successObservers.emit(deviceMode)
    }

    fun connectFailed(e: Exception?) {
        connectedDeviceMode = null
        state = State.FAILED
        failedObservers.emit(e)
    }

    /**
     * The connected camera went away. Only a live or pending connection can be lost; otherwise
     * nothing happens.
     */
    fun setHaveLost() {
        if (state != State.CONNECTED && state != State.CONNECTING) return
        connectedDeviceMode = null
        state = State.LOST
        lostObservers.emit(Unit)
    }

    fun observeConnecting(owner: LifecycleOwner, block: (Unit) -> Unit) =
        connectingObservers.add(owner, block)

    fun observeConnectSuccess(owner: LifecycleOwner, block: (DeviceMode) -> Unit) =
        successObservers.add(owner, block)

    fun observeConnectFailed(owner: LifecycleOwner, block: (Throwable?) -> Unit) =
        failedObservers.add(owner, block)

    fun observeLostConnected(owner: LifecycleOwner, block: (Unit) -> Unit) =
        lostObservers.add(owner, block)

    private val connectingObservers = Observers<Unit>()
    private val successObservers = Observers<DeviceMode>()
    private val failedObservers = Observers<Throwable?>()
    private val lostObservers = Observers<Unit>()

    private val handler = Handler(Looper.getMainLooper())

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }

    private class Observers<T> {
        private class Entry<T>(val owner: LifecycleOwner, val block: (T) -> Unit)

        private val entries = CopyOnWriteArrayList<Entry<T>>()

        fun add(owner: LifecycleOwner, block: (T) -> Unit) {
            onMain {
                if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return@onMain
                entries.add(Entry(owner, block))
                owner.lifecycle.addObserver(object : LifecycleEventObserver {
                    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            entries.removeAll { it.owner === source && it.block === block }
                            source.lifecycle.removeObserver(this)
                        }
                    }
                })
            }
        }

        fun emit(value: T) {
            onMain {
                entries.forEach {
                    if (it.owner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                        it.block(value)
                    }
                }
            }
        }
    }
}
