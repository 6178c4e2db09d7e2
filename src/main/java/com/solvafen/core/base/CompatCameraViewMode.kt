/*
 * Provides an abstract camera view model that turns UI requests for recording, photos, time-lapse
 * and work-mode changes into coroutines on the inherited scope. Each request is handed to a
 * matching *Task function, and results come back through the caller's block. The mode checks read
 * the main work mode from DeviceProxy on every call, so their answers follow DeviceProxy rather
 * than any field held here. Observer lambdas for timer, burst, recording and working events are
 * nullable fields that callers install through the observe* setters. The phone-side Wi-Fi helpers
 * check permission and enablement, then either reuse a current connection to the requested SSID or
 * hand off to WiFiConnectHelper.
 */
package com.solvafen.core.base

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.android.utilkit.WiFiConnectHelper
import com.obtafen.chipCorefactory.define.SupportWorkMode
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.frame.LoadResponse
import com.obtafen.frame.hasWiFIChangePermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Subclasses inherit scope and context from BaseAppViewModel. The launcher methods below only
 * start work and return at once, so callers must take results from the callbacks, never from a
 * return value.
 */
abstract class CompatCameraViewMode(lifecycleOwner: LifecycleOwner, context: Context):
    BaseAppViewModel(lifecycleOwner, context) {
    private val TAG = "CompatCameraViewMode"

    /**
     * No method in this class posts to this LiveData. It is exposed for observers of task loading
     * state.
     */
    val taskLoadingLiveData = MutableLiveData<LoadResponse<Boolean>>()

    // 观察者
    var onTimerTakePhoto: ((tick: Int) -> Unit)? = null
    /**
     * Each observe* setter replaces the previous listener, and passing null removes it, so at most
     * one observer per event is kept.
     */
    fun observeOnTimerTakePhoto(timerTakePhoto: ((tick: Int) -> Unit)?){
        this.onTimerTakePhoto = timerTakePhoto
    }
    var onBurstTakePhoto: ((tick: Int) -> Unit)? = null
    fun observeOnBurstTakePhoto(onBurstTakePhoto: ((tick: Int) -> Unit)?){
        this.onBurstTakePhoto = onBurstTakePhoto
    }
    var onRecording: ((tick: Int) -> Unit)? = null
    fun observeOnRecording(onRecording: ((tick: Int) -> Unit)?){
        this.onRecording = onRecording
    }
    var onWorking: ((result: Boolean) -> Unit)? = null
    fun observeOnWorking(onWorking: ((result: Boolean) -> Unit)?){
        this.onWorking = onWorking
    }

    /**
     * 开始录像
     */
    open fun startRecord(mainModekey: Int = -1, subModeKey: Int = -1, paramMap: Map<String, String> = emptyMap(), block: (ApiResultResponse) -> Unit   ) {
        // The -1 keys and the empty map are forwarded unchanged and are not interpreted here. The
        // view model itself is passed to the task together with block.
        scope.launch {
            startRecordTask(mainModekey, subModeKey, paramMap, this@CompatCameraViewMode, block)
        }
    }

    /**
     * 停止录像
     */
    open fun stopRecord(mainModekey: Int = -1, subModeKey: Int = -1, paramMap: Map<String, String> = emptyMap(), block: (Boolean) -> Unit) {
        scope.launch {
            stopRecordTask(mainModekey, subModeKey, paramMap, this@CompatCameraViewMode, block)
        }
    }

    /**
     * 拍照接口
     */
    open fun takePhoto(mainModekey: Int = -1, subModeKey: Int = -1, paramMap: Map<String, String> = emptyMap(), block: (Boolean) -> Unit) {
        scope.launch {
            // The argument order differs from the record tasks: block comes before the view model
            // here, so keep it in step with takePhotoTask's signature.
            takePhotoTask(mainModekey, subModeKey, paramMap, block, this@CompatCameraViewMode)
        }
    }

    /******************************获取模式********************************************/

    /**
     * 获取某个父模式支持的子模式列表
     */
    open fun getWorkModeSupportSubModeMenu(workModeKey: String = "", block: (List<Subworkmode>) -> Unit){
        scope.launch {
            getWorkModeSupportSubModeMenuTask(workModeKey, block)
        }
    }

    /**
     * 设置父模式的子模式
     */
    open fun setMainWorkModeSubMode(workModeKey: String, subWorkMode: Subworkmode, block: (Boolean, ApiResultResponse) -> Unit){
        scope.launch {
            setMainWorkModeSubModeTask(workModeKey, subWorkMode, block)
        }
    }

    /**
     * 获取当前剩余录像时长
     */
    fun getRecordingFreeRemainTime(workmodeKey: String){
        // No callback is taken, so whatever the task produces is not handed back through this
        // method.
        scope.launch {
            getRecordingFreeRemainTimeTask(workmodeKey)
        }
    }

    /**
     * 获取剩余空间可以放置的图像数量
     */
    fun getFreeSpaceInImages(workmodeKey: String){
        scope.launch {
            getFreeSpaceInImagesTask(workmodeKey)
        }
    }

    open fun setWorkMode(workModeValue: String, block: (ApiResultResponse) -> Unit){
        // Unlike the other launchers, this one pins the coroutine to Dispatchers.IO, so block may
        // be invoked on an IO thread unless setWorkModeTask switches back.
        scope.launch(Dispatchers.IO) {
            setWorkModeTask(workModeValue, this@CompatCameraViewMode, block)
        }
    }

    fun updateSubWorkMode(mainWorkMode: WorkMode, block: (subworkMode: Subworkmode ) -> Unit) {
        //mainWorkMode:当前启用的父模式信息，传入该参数获取该模式的子模式列表
        scope.launch {
            // Only the first submode of the returned list is delivered; an empty list means block
            // is never called. getWorkModeSupportSubModeMenu launches its own coroutine, so this
            // outer launch only adds one more hop before the request starts.
            getWorkModeSupportSubModeMenu(
                    mainWorkMode.workmode_key
            ) { subWorkModes ->
                subWorkModes.firstOrNull()?.let { block(it) }
            }
        }
        // The log is written without waiting for the launched lookup, so it reflects the mode
        // magic at call time.
        Log.i(
            TAG,
            "mainWorkMode=${mainWorkMode.workmode_key_define} DeviceProxy.getCurMainWorkModeMagic()=${DeviceProxy.getCurMainWorkModeMagic()}"
        )
    }
    /******************************延时摄影********************************************/

    fun startTimeLapse(paramMap: Map<String, String> = emptyMap(), block: (ApiResultResponse) -> Unit){//开始延时摄影
        scope.launch {
            startTimeLapseTask(paramMap, this@CompatCameraViewMode, block)
        }
    }

    fun stopTimeLapse(paramMap: Map<String, String> = emptyMap(), block: (ApiResultResponse) -> Unit){//停止延时摄影
        scope.launch {
            stopTimeLapseTask(paramMap, this@CompatCameraViewMode, block)
        }
    }

    // 1: 录像模式, 2: 拍照模式, 3: 延时摄影模式
    fun checkMaiWorkModeSafe(){
        // Only logs the mode name and changes no state. The unknown branch queries DeviceProxy a
        // second time to build its message.
        when(DeviceProxy.getCurMainWorkModeMagic()) {
            SupportWorkMode.workmode_record->{
                Log.i("MainWorkMode", "录像模式")
            }
            SupportWorkMode.workmode_photo->{
                Log.i("MainWorkMode", "拍照模式")
            }
            SupportWorkMode.workmode_timeLapse->{
                Log.i("MainWorkMode", "延时摄影模式")
            }
            else -> {
                Log.i("MainWorkMode", "逻辑出错，未知模式:${DeviceProxy.getCurMainWorkModeMagic()}")
            }
        }
    }


    /**
     * Record and time-lapse both count as video here: a time-lapse magic returns true, photo
     * returns false, and any unrecognised value falls back to false.
     */
    fun isVideoMode():Boolean{
        when(DeviceProxy.getCurMainWorkModeMagic()) {
            SupportWorkMode.workmode_record->{
                Log.i("MainWorkMode", "录像模式")
                return true
            }
            SupportWorkMode.workmode_photo->{
                Log.i("MainWorkMode", "拍照模式")
              return false
            }
            SupportWorkMode.workmode_timeLapse->{
                Log.i("MainWorkMode", "延时摄影模式")
                return true
            }
            else -> {
                Log.i("MainWorkMode", "逻辑出错，未知模式:${DeviceProxy.getCurMainWorkModeMagic()}")
                return false
            }
        }
    }

    /**
     * Time-lapse returns true here as well as photo, so with a time-lapse magic both isVideoMode
     * and isPhotoMode report true; only record and unknown values yield false.
     */
    fun isPhotoMode():Boolean{
        when(DeviceProxy.getCurMainWorkModeMagic()) {
            SupportWorkMode.workmode_record->{
                Log.i("MainWorkMode", "录像模式")
                return false
            }
            SupportWorkMode.workmode_photo->{
                Log.i("MainWorkMode", "拍照模式")
                return true
            }
            SupportWorkMode.workmode_timeLapse->{
                Log.i("MainWorkMode", "延时摄影模式")
                return true
            }
            else -> {
                Log.i("MainWorkMode", "逻辑出错，未知模式:${DeviceProxy.getCurMainWorkModeMagic()}")
                return false
            }
        }
    }

    /**
     * Strict check: only the time-lapse magic returns true.
     */
    fun isTimeLapseMode():Boolean{
        when(DeviceProxy.getCurMainWorkModeMagic()) {
            SupportWorkMode.workmode_record->{
                Log.i("MainWorkMode", "录像模式")
                return false
            }
            SupportWorkMode.workmode_photo->{
                Log.i("MainWorkMode", "拍照模式")
                return false
            }
            SupportWorkMode.workmode_timeLapse->{
                Log.i("MainWorkMode", "延时摄影模式")
                return true
            }
            else -> {
                Log.i("MainWorkMode", "逻辑出错，未知模式:${DeviceProxy.getCurMainWorkModeMagic()}")
                return false
            }
        }
    }

    /**
     * Reads enablement from the application context's WifiManager. Being enabled says nothing
     * about being connected to any network.
     */
    fun isOpenWifi():Boolean{
        var wifiManager : WifiManager
        wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return wifiManager.isWifiEnabled
    }
    //检查手机WiFi状态: 没有权限则请求权限, 已打开则回调wifiIsEnabled, 否则尝试打开WiFi, 打不开则回调manualOpenWiFi
    fun checkWiFiStatus(manualOpenWiFi: () -> Unit, wifiIsEnabled: () -> Unit, requestWiFiPermission: () -> Unit)
    {
        //需要权限
        if (!context.hasWiFIChangePermission()) {
            // Permission is checked first. Without it, the permission callback runs and the
            // function stops, so neither Wi-Fi callback fires on this call.
            requestWiFiPermission.invoke()
            return
        } else {
            if (isOpenWifi()) {
                wifiIsEnabled.invoke()
            } else {
                // Exactly one of manualOpenWiFi or wifiIsEnabled fires from this branch. For
                // example, on API 28 a true from setWifiEnabled reports enabled at once, even
                // though the radio may still be switching on; on API 29 and above the manual path
                // is always taken.
                var wifiManager : WifiManager
                wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                //Android 10 以后应用不能再直接打开WiFi
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    //尝试打开WiFi
                    if (!wifiManager.setWifiEnabled(true)) {
                        // 手动打开WiFi
                        manualOpenWiFi.invoke()
                    } else {
                        wifiIsEnabled.invoke()
                    }
                } else {
                    // 手动打开WiFi
                    manualOpenWiFi.invoke()
                }
            }
        }
    }

    /**
     * The device Wi-Fi open and close requests each delegate to their task; block receives a
     * Boolean and the ApiResultResponse from it.
     */
    fun requestOpenDeviceWiFi(block: (Boolean, ApiResultResponse) -> Unit){
        scope.launch {
            requestOpenDeviceWiFiTask(block)
        }
    }

    fun requestCloseDeviceWiFi(block: (Boolean, ApiResultResponse) -> Unit){
        scope.launch {
            requestCloseDeviceWiFiTask(block)
        }
    }

    //如果手机已连接到该WiFi则直接回调成功, 否则去连接WiFi
    fun requestConnectDeviceWiFi(ssid: String, password: String, bssid: String, connectSuccess: () -> Unit, connectFailed: () -> Unit) {
        // The shortcut applies only when the phone is on Wi-Fi and its current SSID equals ssid
        // exactly. Neither bssid nor password is compared, so a different access point with the
        // same name counts as already connected.
        var isWiFiConnect = isWifiConnected(context)
        Log.i(TAG,"requestConnectDeviceWiFi -- isWiFiConnect:${isWiFiConnect}")
        if (isWiFiConnect) {
            var mWifiManager : WifiManager
            mWifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            var mWifiInfo = mWifiManager.connectionInfo
            // WifiInfo.getSSID wraps a readable name in double quotes, so the quotes are stripped
            // before comparing; "CamAP" in quotes becomes CamAP. When Android reports an unknown
            // SSID instead, the comparison fails and a fresh connection is attempted.
            var curConnectedSSIDName = mWifiInfo.ssid.replace("\"","").replace("\"","")
            Log.i(TAG,"curConnectedSSIDName = ${curConnectedSSIDName}")
            if (curConnectedSSIDName == ssid) {
                connectSuccess.invoke()
                return
            }
        }

        // The helper reports a Boolean: false maps to connectFailed and true to connectSuccess, so
        // exactly one callback runs per result it delivers.
        WiFiConnectHelper.connectWifiApByNameAndPwd(context, ssid, password, bssid) { it ->
            if (!it) {
                connectFailed()
                return@connectWifiApByNameAndPwd
            }
            connectSuccess()
        }
    }
    fun isWifiConnected(context: Context): Boolean {
        val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From M on, the answer is whether the active network carries Wi-Fi transport. No active
        // network or no capabilities gives false, and the network listing below only logs without
        // affecting the result.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var networkCapabilities: NetworkCapabilities? =
                    connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            val net: Network? = connectivityManager.activeNetwork
            val allNet: Array<Network> = connectivityManager.allNetworks
            Log.i(TAG, "allNetWork:${allNet}")
            for (i in allNet) {
                Log.i(TAG, "Each network:${i}")
            }

            Log.i(TAG, "networkCapabilities1:${net}")
            Log.i(TAG, "networkCapabilities:${networkCapabilities}")
            networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
        } else {
            @Suppress("DEPRECATION")
            connectivityManager.activeNetworkInfo?.run {
                return isConnected && type == ConnectivityManager.TYPE_WIFI
            }
            false
        }
    }
    //检测网络是否已经连接
    fun isWifiConnectedWithNetWorkId(context: Context, networkId: Int): Boolean {
        val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Every known network is scanned, not only the active one, and the method returns true
        // when one's numeric id equals networkId; -1 disables this match. For example, networks
        // 100 and 105 with networkId 105 return true even if the active network is cellular. With
        // no match it falls back to the same active-network Wi-Fi check as isWifiConnected.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var networkCapabilities: NetworkCapabilities? =
                    connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            val net: Network? = connectivityManager.activeNetwork
            val allNet: Array<Network> = connectivityManager.allNetworks
            Log.i(TAG, "allNetWork:${allNet}")
            for (i in allNet) {
                // Network.toString() yields the network's numeric id, which is parsed here for the
                // comparison. This local shadows the outer net, which the later log still uses.
                val net = i.toString().toInt()
                Log.i(TAG, "Each network:${i}")
                if (networkId != -1 && net == networkId) {
                    return true
                }
            }

            Log.i(TAG, "networkCapabilities1:${net}")
            Log.i(TAG, "networkCapabilities:${networkCapabilities}")
            networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
        } else {
            // Below M, networkId is ignored and only the active network's type decides.
            @Suppress("DEPRECATION")
            connectivityManager.activeNetworkInfo?.run {
                return isConnected && type == ConnectivityManager.TYPE_WIFI
            }
            false
        }
    }

}
