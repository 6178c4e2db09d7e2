/*
 * Tracks the phone's Wi‑Fi state and the camera connection, and drives the workflow that connects
 * to a camera reached over Wi‑Fi. Wi‑Fi callbacks turn into connection codes stored in the shared
 * devConnectManager (-2 lost, -1 unable or unsupported, 0 connecting, 1 connected), and
 * deviceConnectStatusListener passes each code on to the view. When a network comes up,
 * requestDevInfo first lets attach probe the DHCP server address through CameraCompat; otherwise
 * it asks the device for its info over HTTP, checks it against the supported list, saves it and
 * fetches its Wi‑Fi credentials. start must run before any of this, and a handler loop begun by
 * keepCheckingConnect retries the remembered camera every three seconds until stopCheckingConnect
 * or destroy.
 */
package com.obtafen.coreManager.connectManager

import androidx.lifecycle.LifecycleOwner
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import android.text.TextUtils
import android.util.Log

import com.obtafen.coreManager.Chip
import com.obtafen.coreManager.ThemeBuilder
import com.obtafen.coreManager.callback.DeviceConnectStatusListener
import com.obtafen.coreManager.callback.WifiStatusListenter
import com.obtafen.coreManager.contract.DeviceViewContract
import com.obtafen.coreManager.dataModel.SupportTypeDevInfoModel
import com.obtafen.coreManager.hisi.Hi3559ComnCGIManager
import com.obtafen.coreManager.hisi.Hi3559DevWorkingManager
import com.obtafen.coreManager.hisi.Hi3559NetStringParser
import com.obtafen.coreManager.hisi.Hi3559ParamsManager
import com.obtafen.hisicore.commCGI.Hi3559CommCGIService
import com.obtafen.coreManager.hisi.commCGI.IHi3559CommonCGI
import com.obtafen.coreManager.permission.AppPermissions
import com.obtafen.coreManager.supporDevice.SupportSolutionProviderType
import com.obtafen.coreManager.user.CameraUserManager
import com.obtafen.coreManager.wifi.WifiBean
import com.obtafen.coreManager.wifi.WifiBroadcastReceiver
import com.obtafen.coreManager.wifi.WifiSupport
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.hisiApi.bean.DevWifiinfoBean
import com.talbelia.apemancore.utils.ObjectUtils
import com.talbelia.fastdev.ContextHolder
import com.talbelia.fastdev.helper.ActivityManageHelper
import com.talbelia.fastdev.helper.GsonHelper
import com.talbelia.fastdev.mvp.BasePresenter
import com.talbelia.fastdev.rx.RxSchedulersHelper
import com.talbelia.fastdev.utils.NetworkUtil
import com.talbelia.rxhttp.ApiHelper
import com.lahm.library.EasyProtectorLib
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import m.mifan.acase.core.CameraCompat
import m.mifan.acase.core.LifecycleScope

import okhttp3.ResponseBody

/**
 * 设备业务管理中心
 * 检查设备联网情况
 * 联网动作
 */
class DevConnectPresenter(contractView: DeviceViewContract.View)
    : BasePresenter<DeviceViewContract.Model, DeviceViewContract.View>(contractView), DeviceViewContract.Model,WifiStatusListenter,DeviceConnectStatusListener {

    val tag = DevConnectPresenter::class.java.getSimpleName()
    /**
     * Last device info parsed by requestDevInfo; it is reset to null at the start of each HTTP
     * attempt and set again inside the zip function.
     */
    var deviceInfoBean: DeviceInfoBean? = null
    val devConnectManager: IDevConnectManager = DevConnectManager.getInstance()
    val iHi3559CommonCGI: IHi3559CommonCGI = Hi3559ComnCGIManager.getInstance()
    /**
     * The view passed to the constructor must also be a LifecycleOwner, or this cast throws while
     * the presenter is being built; attach runs the camera connection in this scope.
     */
    val lifecycleScope = LifecycleScope(mContractView as LifecycleOwner)
    companion object {
        // Handler message code for the polling loop in onHandleMessage.
        private const val MSG_CHECKING_CONNECT = 0
        // Polling period in milliseconds, so a retry of the remembered camera happens at most
        // every three seconds.
        private const val MSG_CHECKING_CONNECT_INTERVAL: Int = 3000
        // Handler message code that opens the supported‑device dialog; it is sent with a 1500 ms
        // delay.
        private const val MSG_SUPPORT_REMIND: Int = 200
    }

    /**
     * WIFI 已关闭
     */
    override fun wifihaveClosed() {
        Log.d(tag, "WIFI失去了连接")
        // Code -2 marks the camera as lost when the Wi‑Fi radio goes off, with no Wi‑Fi bean
        // attached.
        devConnectManager.setConnectType(null, -2)
    }


    /**
     * WIFI 已打开
     */
    override fun wifiEnable() {
        Log.d(tag, "WIFI已经打开")
        devConnectManager.sortScaResultToConvert()
    }

    /**
     * 无连接
     */
    override fun wifiUnConnected() {
        Log.d(tag, "WIFI连接不上")
        // Code -1 means the camera can't be reached; the cached parameters and working state of
        // the previous device are dropped so a later device starts clean.
        devConnectManager.setConnectType(null, -1)
        Hi3559ParamsManager.getInstance().cleanTempData()
        Hi3559DevWorkingManager.getInstance().clearWorkingState()
    }

    /**
     * wifi 正在连接
     */
    override fun wifiConnecting(connectedWifiInfo: WifiInfo, connectType: Int) {
        Log.d(tag, "WIFI正在连接：" + connectType)
        // Only the connection list is updated here; device detection waits until wifiConnected
        // reports a finished connection.
        devConnectManager.wifiListSetForward(connectedWifiInfo.ssid, connectType)
    }

    /**
     * WIFI 已连接，设备未连接时请求设备信息
     */

    override fun wifiConnected(connectedWifiInfo: WifiInfo, connectType: Int) {
        Log.d(tag, "WIFI已经连接：")
        devConnectManager.wifiListSetForward(connectedWifiInfo.ssid, connectType)
        // Read before any new request so that a connection already in progress (0) or already made
        // (1) does not start a second device query.
        val curConnectType = devConnectManager.getDevConnectType()
        // The stripped SSID is used only for logging; the bean passed on below keeps the SSID
        // exactly as WifiInfo returns it, which on Android is usually wrapped in quotes.
        val SSID = connectedWifiInfo.ssid.replace("\"","")
        Log.d(tag,"WIFI 连接成功:"+SSID +" connectType: "+connectType )
        if (curConnectType == 1 || curConnectType == 0){
            //不处理
        }else {
            val tempWifiBean = WifiBean()
            tempWifiBean.wifiName = connectedWifiInfo.ssid
            requestDevInfo(tempWifiBean)
        }

    }


    /**
     * WIFI 列表变化
     */
    override fun wifiListChanged(connectType: Int) {
        Log.d(tag,"WIFI列表发生变化")
        devConnectManager.wifiListChange(connectType)
    }


    override fun requestWLANScanpermission() {
        // RxPermissions emits one boolean that is true only if every permission in the array was
        // granted, so a single refusal sends the user to deniedWLANPermission.
        rxPermissions.request(*AppPermissions.WIFISCAN_NEEDED_PERMISSIONS).subscribe { granted ->
                if (granted) {
                    makesureWifiOpen()
                } else {
                    // 权限拒绝
                    mContractView.deniedWLANPermission()
                }

        }
    }

    val context: Context = ContextHolder.getContext()
    /**
     * The current activity must be a FragmentActivity when the presenter is built, because
     * RxPermissions is created from it here.
     */
    val rxPermissions = RxPermissions(ActivityManageHelper.getInstance().currentActivity() as FragmentActivity)
    /**
     * 确认WIFI是打开的
     */
    override fun makesureWifiOpen() {

        // With Wi‑Fi already on, the method does nothing.
        val openedWifi = WifiSupport.isOpenWifi(context!!)
        if (!openedWifi) {
            //第一次打开，给出提示

            if (!CameraUserManager.getDefault().haveRemindChangeWifiPermission()){
                //WIFI 开关提醒  权限申请
                mContractView.tipsNeedOpenCloseWLANPermission()
                //设置是否提醒 用户 开关 WIFI 的动作
                CameraUserManager.getDefault().updateRemindChangeWifiPermission(true)
            }else{
                //用户去打开wifi了
                val haveWLANPermission : Boolean = checkWLANOpenClosePermission()
                // Without the open/close permission the call ends silently, leaving Wi‑Fi off.
                if (haveWLANPermission){
                    openWifi()
                }
            }

        }

    }


    /**
     * 打开WIFI
     */
    override fun openWifi() {
        WifiSupport.openWifi(context!!)
        // Blocks the calling thread for one second after asking the system to turn Wi‑Fi on.
        SystemClock.sleep(1000)
    }

    /**
     * 校时
     */
    override fun asynDeviceTime() {
        // Passing null leaves the choice of time value to the CGI manager's setsystime.
        iHi3559CommonCGI.setsystime(null)
    }
    override fun getConnectDeviceModel(): String {
        // The model string depends on the theme's brand name and the chip: for each of three
        // recognized brands, isHisiChip gives one fixed model, and otherwise the chip of the
        // current CameraCompat case chooses among Icatch, MStart and AllwV5. An unknown brand or
        // chip returns an empty string. isHisiChip starts true and becomes false only after attach
        // detects a chip, so before any connection the first branch of each brand wins.
        val themeBrandName = ThemeBuilder.getInstance().brandName
        if (themeBrandName.equals("Obtafen")){
            if (isHisiChip) {
                return "A100"
            } else {
                if (CameraCompat.getCase().getChip() === Chip.Icatch) {
                    return "A87"
                } else if (CameraCompat.getCase().getChip() === Chip.MStart) {
                    return "A79"
                } else if (CameraCompat.getCase().getChip() === Chip.AllwV5) {
                    return "A77"
                } else {
                    return ""
                }
            }
        }else if (themeBrandName.equals("Crosstour")){
            if (isHisiChip) {
                return "CT9700"
            } else {
                if (CameraCompat.getCase().getChip() === Chip.Icatch) {
                    return "CT9900"
                } else if (CameraCompat.getCase().getChip() === Chip.MStart) {
                    return "CT8500"
                } else if (CameraCompat.getCase().getChip() === Chip.AllwV5) {
                    return "CT9100"
                } else {
                    return ""
                }
            }
        }else if (themeBrandName.equals("Victure Colorlife")){
            if (isHisiChip) {
                return "AC820"
            } else {
                if (CameraCompat.getCase().getChip() === Chip.Icatch) {
                    return "AC920"
                } else if (CameraCompat.getCase().getChip() === Chip.MStart) {
                    return "AC700"
                } else if (CameraCompat.getCase().getChip() === Chip.AllwV5) {
                    return "NO"
                } else {
                    return ""
                }
            }
        }else{
            return ""
        }
    }
    override fun checkCameraConnectstatus(){
        // Only the connected state (1) reaches the view, and with an empty name; the other codes
        // are only logged.
        val devConnectType = devConnectManager.getDevConnectType()
        when (devConnectType) {
            -2 -> {
                Log.d(TAG, "相机失去连接")
            }
            -1 -> {
                Log.d(TAG, "相机不能连接")
            }
            0 -> {
                Log.d(TAG, "相机连接中")
            }
            1 -> {
                Log.d(tag, "相机已连接")
                mContractView.deviceConnectedStatu("")
            }
            else -> {

            }
        }
    }

    /**
     * 检查权限
     */
    override fun checkWLANScanPermission(): Boolean {
        // Returns false at the first permission not granted; an empty permission array yields
        // true.
        for (permission in AppPermissions.WIFISCAN_NEEDED_PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }

        return true
    }

    /**
     * 检查权限
     */
    override fun checkWLANOpenClosePermission(): Boolean {
        // Same check as checkWLANScanPermission, but over the permissions needed to switch Wi‑Fi
        // on and off.
        for (permission in AppPermissions.WIFI_OPENCLOSE_NEEDED_PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }
    override fun keepCheckingConnect() {
        // Pending checks are removed first, so repeated calls keep a single polling chain rather
        // than stacking several.
        stopCheckingConnect()
        weakHandler.sendEmptyMessageDelayed(DevConnectPresenter.MSG_CHECKING_CONNECT, DevConnectPresenter.MSG_CHECKING_CONNECT_INTERVAL.toLong())
    }
    override fun stopCheckingConnect(){
        // Removes only the polling message; a queued MSG_SUPPORT_REMIND still fires.
        weakHandler.removeMessages(MSG_CHECKING_CONNECT)
    }
    /**
     * 设备联网状态监听
     *
     * @param wifiBean
     * @param devConnectType
     */
    override fun deviceConnectStatusListener(wifiBean: WifiBean?, devConnectType: Int) {
        // The view update is posted to a Handler bound to the calling thread's Looper, so it runs
        // after this method returns.
        if (mContractView != null && context != null) {
            Handler().post(object : Runnable {
                override fun run() {
                    when (devConnectType) {
                        -2 -> {
                            Log.d(tag, "相机失去连接")
                            // A null wifiBean is shown as an empty name; this rule holds for every
                            // state below.
                            mContractView.deviceNotConnectStatu(if (wifiBean == null) "" else wifiBean.wifiName)
                        }
                        -1 -> {
                            Log.d(tag, "相机不能连接")
                                mContractView.deviceNotConnectStatu(if (wifiBean == null) "" else wifiBean.wifiName)
                            // The unsupported‑device dialog is scheduled once:
                            // setRemindUnSupported makes isRemindUnSupport true, so later -1 codes
                            // only update the view.
                            if (!devConnectManager.isRemindUnSupport()) {
                                weakHandler.sendEmptyMessageDelayed(MSG_SUPPORT_REMIND, 1500)
                                devConnectManager.setRemindUnSupported()

                            }
                        }
                        0 -> {
                            Log.d(tag, "相机连接中")
                            mContractView.deviceConnectingStatu(if (wifiBean == null) "" else wifiBean.wifiName)
                        }
                        1 -> {
                            Log.d(tag, "相机已连接")
                            mContractView.deviceConnectedStatu(if (wifiBean == null) "" else wifiBean.wifiName)
                        }
                        else -> {}
                    }
                }
            })
            // These two resets run right away, before the posted view update and for every code,
            // including 1 (connected).
            Hi3559DevWorkingManager.getInstance().clearWorkingState()
            Hi3559ParamsManager.getInstance().cleanTempData()
        }
    }

    override fun onHandleMessage(msg: Message) {
        when (msg.what) {
            MSG_CHECKING_CONNECT -> {
                // Only states other than 0 and 1 (lost, unable or any other code) trigger a retry,
                // so a connection in progress or already made is left alone.
                val devConnectType = devConnectManager.getDevConnectType()
                if (devConnectType != 0) {
                    if (devConnectType != 1){
                        reTryConnectMemoryDevice()
                    }
                }
                // The message reschedules itself each time, so the loop runs until
                // stopCheckingConnect removes it.
                weakHandler.sendEmptyMessageDelayed(DevConnectPresenter.MSG_CHECKING_CONNECT, DevConnectPresenter.MSG_CHECKING_CONNECT_INTERVAL.toLong())
            }
            MSG_SUPPORT_REMIND -> {
                mContractView.showSupportDeviceDialog()
            }
            else -> {
            }
        }
    }

    override fun start() {
        // Registers this presenter for both Wi‑Fi and device‑status callbacks and starts the Wi‑Fi
        // broadcast receiver; destroy undoes each step in the same order.
        devConnectManager.addWifiStatusListenter(this)
        devConnectManager.addDevConnectStatuListenter(this)
        devConnectManager.addWifiStatusListenter(this)
        WifiBroadcastReceiver.registerWifiBroadcastReceiver(context)
    }

    /**
     * 清除资源
     */
    override fun destroy() {
        // Besides unregistering, destroy also stops the polling loop so no retry message outlives
        // the presenter.
        devConnectManager.removeWifiStatusListenter(this)
        devConnectManager.removeDevConnectStatuListenter(this)
        devConnectManager.removeWifiStatusListenter(this)
        WifiBroadcastReceiver.unRegisterReceiver(context)
        stopCheckingConnect()
    }


    /**
     * 自动连接之前的设备
     */
    @Synchronized
    private fun reTryConnectMemoryDevice() {

        val userManager = CameraUserManager.getDefault()
        // Does nothing unless the user has enabled auto‑connect and a previous device's Wi‑Fi info
        // was saved.
        if (userManager.isAutoConnectCamera) {

            val lastConnectDevWifiBean = devConnectManager.getLastConnectedDeviceAboatWifiInfo()
            if (lastConnectDevWifiBean != null) {

                val SSID = lastConnectDevWifiBean.wifiName

                val passwd = devConnectManager.getLastConnectPasswd(SSID)

                // Builds a network configuration for the saved SSID and password, with a fixed
                // capabilities string advertising WPA2 and WPA PSK.
                val deviceWifiConfiguration = devConnectManager.getDeviceWifiConfiguration(SSID, passwd, "[WPA2-PSK-CCMP+TKIP][WPA-PSK-CCMP+TKIP][ESS]")


                val added = WifiSupport.addNetWork(deviceWifiConfiguration, context!!)
                Log.d(TAG, "连接过设备：SSID name -： " + SSID + " addNetWork added result: " + added)

                // If Wi‑Fi is off, or the check throws, the retry ends after adding the network,
                // without asking the device for anything.
                try {
                    if (!NetworkUtil.isWifiEnabled(context!!)) return
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }

                val connectedWifiSSID = WifiSupport.getConnectWifiSSID(context)
                // The device is queried only when the phone is already on the remembered SSID;
                // otherwise this pass ends and the loop tries again in three seconds.
                if (connectedWifiSSID == SSID) {

                    val tempWifiBean = WifiBean()
                    tempWifiBean.wifiName = SSID
                    requestDevInfo(tempWifiBean)

                }
            }

        }
    }


    /**
     * 是否是海思
     */
    fun isHisi() : Boolean{
        return isHisiChip
    }

    /**
     * Set to true at the start of every requestDevInfo and to false only when attach finds a chip;
     * getConnectDeviceModel reads it.
     */
    var isHisiChip = true

    /**
     * 设备连接 工作流
     */
    @Synchronized
    private fun requestDevInfo(tempWifiBean: WifiBean) {

            var ipAddress = ""

            // The address queried is the DHCP server of the current network, which the camera acts
            // as when the phone joins its hotspot.
            if (EasyProtectorLib.checkIsRunningInEmulator(context, null)) {
                // An emulator has no camera as its DHCP server: the camera host setting
                // (DeviceConnectManager.cameraHostOverride / -Dcamera.host) names it.
                ipAddress = DeviceConnectManager.cameraAddress(null)
            } else {
                val wifi_service = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val dhcpInfo = wifi_service.dhcpInfo
                // dhcpInfo.serverAddress is an int IP address, which WifiSupport.intToIp turns
                // into dotted text.
                val IPint = dhcpInfo.serverAddress
                // The camera host setting, when set, replaces it (as in Program B).
                ipAddress = DeviceConnectManager.cameraAddress(WifiSupport.intToIp(IPint))
            }
            Log.d(tag,"ipAddress -- " +ipAddress)
            isHisiChip = true
            // attach gets the first try; when it detects a chip it runs that connection itself,
            // and the HTTP workflow below is skipped.
            val attach = attach(ipAddress, tempWifiBean)
            if (attach) {
                isHisiChip = false
                return
            }
            // Code 0 is set before the request, so wifiConnected and the polling loop hold off
            // while it runs.
            devConnectManager.setConnectType(tempWifiBean, 0)
            // "<unknown ssid>" is the value Android reports when the SSID can't be read, so it is
            // not shown to the user.
            if (tempWifiBean.wifiName != "<unknown ssid>") {
                mContractView.connectingName(tempWifiBean.wifiName)
            }
            deviceInfoBean = null
            // An array holding one device‑info request; zipArray waits for all of its responses
            // before calling the zip function.
            val observables = arrayOf(ApiHelper.getInstance().getAPIService(Hi3559CommCGIService::class.java).getHi3559Devinfo(ipAddress))
            // The zip function parses each response and returns a model tagged HISI_3559 for the
            // first one whose fields all parsed; if none did, it returns null.
            val disposable = Observable.zipArray({ objects ->
                for (obj in objects) {
                    val responseBody = obj as ResponseBody
                    val net_result_str = responseBody.string()
                    deviceInfoBean = Hi3559NetStringParser.parseResultToBean<DeviceInfoBean>(net_result_str, DeviceInfoBean::class.java)
                    if (!ObjectUtils.checkObjFieldIsNull(deviceInfoBean)) {
                        var supportTypeDevInfoModel = SupportTypeDevInfoModel()
                        supportTypeDevInfoModel.solutionType = SupportSolutionProviderType.HISI_3559
                        supportTypeDevInfoModel.devInfoBean = deviceInfoBean
                        return@zipArray supportTypeDevInfoModel
                    }
                }
                null
            }, false, Observable.bufferSize(), *observables)
                    .compose(RxSchedulersHelper.io_main())
                    .doOnNext { supportTypeDevInfoModel ->
                        if (ObjectUtils.checkObjFieldIsNull(supportTypeDevInfoModel)) {
                            //Not support dev.

                            val wifiBean = WifiBean()
                            // The device answered but its info was incomplete, so the network is
                            // marked -1 under the name it was reached by.
                            wifiBean.wifiName = tempWifiBean.wifiName
                            devConnectManager.setConnectType(wifiBean, -1)
                        } else {
                            var isSupport = false
                            val solutionType = supportTypeDevInfoModel!!.solutionType
                            if (solutionType == SupportSolutionProviderType.HISI_3559) {
                                val deviceInfoBean = supportTypeDevInfoModel.devInfoBean as DeviceInfoBean
                                val provider_name = deviceInfoBean.name
                                val supportSolutionList = DevConnectManager.Companion.getInstance().getSurportSolutionProviderList()

                                // Support is a substring match: the device name is checked against
                                // each entry of the supported list, and the type is checked only
                                // if no name matched. For example, a name that contains any listed
                                // entry passes.
                                for (name in supportSolutionList) {
                                    if (!TextUtils.isEmpty(provider_name)) {
                                        if (provider_name?.contains(name) == true) {
                                            isSupport = true
                                            break
                                        }
                                    }
                                }

                                if (!isSupport) {

                                    val provider_type = deviceInfoBean.type

                                    for (name in supportSolutionList) {
                                        if (!TextUtils.isEmpty(provider_type)) {
                                            if (provider_type?.contains(name) == true) {
                                                isSupport = true
                                                break
                                            }
                                        }
                                    }
                                }

                            }
                            if (isSupport) {
                                devConnectManager.setDevHostIp(ipAddress)
                                var tempConnectWifiBean: WifiBean? = null
                                // The saved Wi‑Fi bean is the scanned entry whose state text
                                // equals the connected‑state string, or the requested bean when no
                                // scanned entry matches.
                                val scanWifiList = devConnectManager.getScanWifiList()
                                for (wifiBean in scanWifiList) {
                                    val state = wifiBean.state
                                    if (state == context.getResources()
                                                    .getString(com.obtafen.coreManager.R.string.wifi_state_connected)) {
                                        tempConnectWifiBean = wifiBean
                                        break
                                    }
                                }
                                if (tempConnectWifiBean == null) {
                                    tempConnectWifiBean = tempWifiBean
                                }
                                devConnectManager.setAliveDevSolutionType(solutionType)
                                devConnectManager.saveLastConnectedDeviceInfo(GsonHelper.toJsonString(supportTypeDevInfoModel.devInfoBean))
                                devConnectManager.saveLastConnectedDeviceAboatWifiInfo(tempConnectWifiBean)
                                // Code 1 must be set here: the takeWhile below lets the stream
                                // continue to the Wi‑Fi info request only while the connection
                                // type is 1.
                                devConnectManager.setConnectType(tempConnectWifiBean, 1)
                                asynDeviceTime()
                            } else {

                                // An unsupported device stops the polling loop, so it is not
                                // retried every three seconds.
                                stopCheckingConnect()
                                val wifiBean = WifiBean()
                                wifiBean.wifiName = tempWifiBean.wifiName
                                devConnectManager.setConnectType(wifiBean, -1)
                                mContractView.unSurportDevice(deviceInfoBean)
                            }

                        }

                    }
                    .doOnError {
                        // A failed or unparsable device request marks the connection -1; the error
                        // then reaches the subscriber's error handler, which logs it.
                        devConnectManager.setConnectType(null, -1)
                    }
                    .takeWhile { `object` ->
                        devConnectManager.getDevConnectType() == 1
                    }
                    .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                    //ON IO THREAD.
                    .flatMap {
                        // The second request runs only for a supported device and asks the camera
                        // for its own Wi‑Fi settings at the same address.
                        ApiHelper.getInstance().getAPIService(Hi3559CommCGIService::class.java).getWifiInfoBean(ipAddress)
                    }
                    .compose(RxSchedulersHelper.io_main())
                    //ON MAIN THREAD.
                    .subscribe({ responseBody ->
                        val net_result_str = responseBody.string()

                        // The parsed SSID and key replace the name and password of the saved
                        // device Wi‑Fi entry, so later auto‑connect retries use the camera's own
                        // values.
                        val deviceWifiInfoBean = Hi3559NetStringParser.parseResultToBean<DevWifiinfoBean>(net_result_str, DevWifiinfoBean::class.java)
                        if (!ObjectUtils.checkObjFieldIsNull(deviceWifiInfoBean)) {

                            val lastConnectDevWifiBean = devConnectManager.getLastConnectedDeviceAboatWifiInfo()
                            lastConnectDevWifiBean.wifiName = deviceWifiInfoBean.wifissid
                            lastConnectDevWifiBean.passwd = deviceWifiInfoBean.wifikey
                            devConnectManager.saveLastConnectedDeviceAboatWifiInfo(lastConnectDevWifiBean)
                            devConnectManager.updateLastConnectPasswd(lastConnectDevWifiBean.wifiName, deviceWifiInfoBean.wifikey)

                            Log.i(TAG, deviceWifiInfoBean.toString())
                            mContractView.connectedName(deviceWifiInfoBean.wifissid)
                        }

                    }) { throwable -> Log.e(TAG, throwable.toString()) }

            // Handing the disposable to the base presenter ties both requests to the presenter's
            // lifetime.
            addDispose(disposable)

    }



    /**
     * chip设置
     */
    fun attach(ip: String, wifi: WifiBean) : Boolean {
        // checkDevice returns null when the address holds no device CameraCompat knows, and then
        // this method returns false so requestDevInfo falls back to HTTP.
        val chip = CameraCompat.checkDevice(ip)
        if (chip != null) {
            devConnectManager.setConnectType(wifi, 0)
            mContractView.connectingName(wifi.wifiName)
            // The callback gets null when the connection fails, and a device description
            // otherwise.
            CameraCompat.getCase(chip, context).connectTo(lifecycleScope.getScope()){
                if (it == null) {
                    val bean = WifiBean()
                    bean.wifiName = wifi.wifiName
                    devConnectManager.setConnectType(bean, -1)
                } else {
                    val deviceInfoBean = DeviceInfoBean()
                    deviceInfoBean.name = it.name
                    deviceInfoBean.model = it.mode
                    deviceInfoBean.type = it.name
                    val devType = it.name
                    val surportDevList = DevConnectManager.Companion.getInstance().getSurportSolutionProviderList()
                    // Unlike the substring match in requestDevInfo, this needs the device name to
                    // equal an entry of the supported list exactly.
                    if (surportDevList.contains(devType)){
                        devConnectManager.setDevHostIp(ip)
                        var tempConnectWifiBean: WifiBean? = null
                        val scanWifiList = devConnectManager.getScanWifiList()
                        for (wifiBean in scanWifiList) {
                            val state = wifiBean.state
                            if (state == context.getResources()
                                            .getString(com.obtafen.coreManager.R.string.wifi_state_connected)) {
                                tempConnectWifiBean = wifiBean
                                break
                            }
                        }
                        if (tempConnectWifiBean == null) {
                            tempConnectWifiBean = wifi
                        }
                        // On success this path saves the device and sets code 1; unlike
                        // requestDevInfo, it sets no solution type, syncs no time and fetches no
                        // Wi‑Fi credentials.
                        devConnectManager.saveLastConnectedDeviceInfo(GsonHelper.toJsonString(deviceInfoBean))
                        devConnectManager.saveLastConnectedDeviceAboatWifiInfo(tempConnectWifiBean)
                        devConnectManager.setConnectType(tempConnectWifiBean, 1)
                    } else {
                        stopCheckingConnect()
                        val wifiBean = WifiBean()
                        wifiBean.wifiName = wifi.wifiName
                        devConnectManager.setConnectType(wifiBean, -1)
                        mContractView.unSurportDevice(deviceInfoBean)
                    }
                }
            }
            // True is returned as soon as a chip is detected, whatever the callback later reports.
            return true
        } else {
            return false
        }
    }

}
