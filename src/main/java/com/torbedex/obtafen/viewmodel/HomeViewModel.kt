/*
 * Starts camera connections automatically when the phone joins a Wi-Fi network, and tears them
 * down when that network is lost. A Wi-Fi observer calls back into this view model. On
 * availability it records the network's DHCP server address and connection info, then races
 * connection attempts on four camera chip types at the same time. The first chip, taken in a fixed
 * priority order, that returns a device mode becomes the active one on DeviceProxy and is reported
 * to DeviceConnectManager. On loss, any attempt still running is cancelled and a Wi-Fi connection
 * is released.
 */
package com.torbedex.obtafen.viewmodel

import android.content.Context
import android.net.wifi.WifiManager
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.android.utilkit.AppInfoUtil
import com.android.utilkit.IpUtil
import com.obtafen.allwinner.create.AllWinnerFactory
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.model.DeviceMode
import com.obtafen.deviceproxycenter.manager.ALIVE_CONNECTED_MODE_NONE
import com.obtafen.deviceproxycenter.manager.ALIVE_CONNECTED_MODE_WIFI
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.hisicore.create.HisFactory
import com.obtafen.icatch.create.ICatchFactory
import com.obtafen.mstarcore.create.MStarFactory
import com.obtafen.wifiobserver.WifiObserver
import com.landerex.actioncamera.home.ConnectViewModelProxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * View model that ties Wi-Fi network events to the camera connection state shared through
 * DeviceConnectManager and DeviceProxy.
 */
class HomeViewModel(
    lifecycleOwner: LifecycleOwner,
    context: Context
) : ConnectViewModelProxy(lifecycleOwner, context) {
    private val TAG = "HomeViewModel"

    /**
     * In this class it is only ever set to false, just before an automatic connection starts.
     */
    private var connectByHands = false


    /**
     * The observer is registered while the object is being built, so Wi-Fi callbacks can fire as
     * soon as construction is done.
     */
    init {
        observerWifiStateForAutoConnect()

    }


    private fun observerWifiStateForAutoConnect() {
        // Automatic connection is set up only when the app's display name exactly matches one of
        // these three entries; any other name is only logged.
        val targetAppList = listOf("Crosstour", "Victure Colorlife", "Obtafen")

        val appName = AppInfoUtil.getAppName(context)
        if (targetAppList.contains(appName)) {

            val wifiObserver = WifiObserver(context,
                lifecycleOwner,
                object : WifiObserver.Event {
                    override fun onLost() {
                        Log.i(TAG, "WiFi 失去连接：onLost")
                        // A race that is still running is stopped, so it cannot report success on
                        // a network that is already gone.
                        wifiJobConnect?.let { job ->
                            if (job.isActive) {
                                job.cancel()
                            }
                        }

                        // Only a connection made over Wi-Fi is torn down here, so a connection in
                        // any other mode is left alone.
                        if (DeviceConnectManager.curConnectMode == ALIVE_CONNECTED_MODE_WIFI) {
                            DeviceConnectManager.setHaveLost()
                            DeviceConnectManager.curConnectMode = ALIVE_CONNECTED_MODE_NONE

                            scope.launch {
                                DeviceProxy.releaseDevice()
                            }
                        }

                    }

                    override fun onAvailable() {
                        Log.i(TAG, "WiFi 可用 onAvailable")

                        // The DHCP server address is used as the camera's host IP and is turned
                        // from its integer form into dotted text.
                        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE)
                                as WifiManager
                        val dhcpInfo = wifiManager.dhcpInfo

                        val wifiInfo = wifiManager.connectionInfo
                        val hostIp = IpUtil.intToIp(dhcpInfo.serverAddress)
                        Log.i(
                            TAG,
                            "WiFi ipAddress: $hostIp, wifiInfo:$wifiInfo"
                        )

                        DeviceConnectManager.setActiveWifiInfo(hostIp, wifiInfo)

                        // When a device is already connected, a repeat availability event only
                        // refreshes the stored Wi-Fi info.
                        if (DeviceConnectManager.isConnected) {
                            Log.i(TAG, "设备已在连接状态，不用重复发起连接")
                            return
                        }

                        connectByHands = false
                        tryWiFiModeMultiConcurConnect()

                    }

                    override fun wifiRSSILevelChange(rssiLevel: Int) {
                       Log.i(TAG, "WiFi 信号量变化：wifiRSSILevelChange --> rssiLevel:$rssiLevel ")

                    }

                })
        } else {
            Log.i(TAG, "Unknown deal App：$appName")
        }

    }


    /**
     * Starts one coroutine that connects all four chips in parallel and returns its Job, so a
     * caller can cancel it. Results are awaited in a fixed order, so an earlier chip wins even if
     * a later one finished first. failed gets null, never an exception, and only when all four
     * return null.
     */
    private fun concurrentConnect(
        scope: CoroutineScope,
        start: () -> Unit,
        success: (SupportChip, DeviceMode?) -> Unit,
        failed: (e: Exception?) -> Unit
    ): Job {

        // Each chip gets a fresh instance for every race, so no state carries over from an earlier
        // attempt.
        val iChip = ICatchFactory.create().createChip()

        val hisiChip = HisFactory.create().createChip()

        val mstarChip = MStarFactory.create().createChip()

        val allWChip = AllWinnerFactory.create().createChip()


        return scope.launch {
            Log.i(TAG, "发起连接时间：${System.currentTimeMillis()}")
            start()

            // All four async children start before any await, so the total wait is about as long
            // as the slowest attempt, not the sum of all four.
            val iCatchModule = async {
                iChip.connectModule.connect()
            }
            val hisiModule = async {
                hisiChip.connectModule.connect()
            }

            val mstarModule = async {
                mstarChip.connectModule.connect()
            }

            val allWModule = async {
                allWChip.connectModule.connect()
            }

            val iCatchMode = iCatchModule.await()
            iCatchMode?.let {
                Log.i(TAG, "ICatch凌阳方案连接成功：$it")


                // The winning chip's type and factory are stored on DeviceProxy before success
                // runs, so the success handler already sees the selected chip.
                DeviceProxy.support = SupportChip.ICatch
                DeviceProxy.chipFactory = ICatchFactory.create()

                success.invoke(SupportChip.ICatch, iCatchMode)

                //一旦有设备连接上则中断后续尝试连接
                cancel()

            }

            val hisiMode = hisiModule.await()
            hisiMode?.let {
                Log.i(TAG, "海思方案连接成功：$it")

               DeviceProxy.support = SupportChip.HISI3559
                DeviceProxy.chipFactory = HisFactory.create()

                success.invoke(SupportChip.HISI3559, hisiMode)

                //一旦有设备连接上则中断后续尝试连接
                cancel()

            }

            val mstarMode = mstarModule.await()
            mstarMode?.let {
                Log.i(TAG, "Mstar方案连接成功：$it")

            DeviceProxy.support = SupportChip.MStart
                DeviceProxy.chipFactory = MStarFactory.create()

                success.invoke(SupportChip.MStart, mstarMode)

                //一旦有设备连接上则中断后续尝试连接
                cancel()

            }

            val allWMode = allWModule.await()
            allWMode?.let {
                Log.i(TAG, "AllWinner方案连接成功：$it")

                DeviceProxy.support = SupportChip.AllWV5
                DeviceProxy.chipFactory = AllWinnerFactory.create()

                success.invoke(SupportChip.AllWV5, allWMode)

                //一旦有设备连接上则中断后续尝试连接
                cancel()

            }

            // This branch runs only when every attempt returned null, which makes it the single
            // failure report.
            if (iCatchMode == null && hisiMode == null && mstarMode == null && allWMode == null) {
                failed.invoke(null)

            }
            Log.i(TAG, "结束连接时间：${System.currentTimeMillis()}")

        }
    }

    /**
     * The returned Job is kept in wifiJobConnect, so onLost can cancel a race that is still
     * running.
     */
    private fun tryWiFiModeMultiConcurConnect() {
        wifiJobConnect = concurrentConnect(
            scope,
            {
                Log.i(TAG, "尝试发起设备连接 -> Notify connecting")
                DeviceConnectManager.connecting()
            }, { supportChip, mode ->
                Log.i(
                    TAG,
                    "设备连接成功  ->  supportChip -- $supportChip -- mode:$mode -> Notify connectSuccess"
                )
                // The reference is cleared once the race is decided, so a later onLost does not
                // cancel a job that has already finished.
                wifiJobConnect = null

                mode?.let {
                    DeviceConnectManager.connectSuccess(it)
                    DeviceConnectManager.curConnectMode = ALIVE_CONNECTED_MODE_WIFI
                    // the camera clock follows the phone's on connect
                    scope.launch { DeviceProxy.syncTime() }
                }
            }, { e ->
                Log.i(TAG, "设备连接失败 -> Notify connectFailed")
                // As on success, the job reference is dropped before the failure is passed on to
                // DeviceConnectManager.
                wifiJobConnect = null
                DeviceConnectManager.connectFailed(e)
            }
        )


    }
}
