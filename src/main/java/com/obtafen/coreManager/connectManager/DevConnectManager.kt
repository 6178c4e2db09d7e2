/*
 * Acts as a process-wide singleton that turns Wi-Fi scan results into a sorted list of WifiBean
 * entries, keeps a sub-list of SSIDs starting with Obtafen, and fans state changes out to
 * registered listener lists. A refresh runs sortScaResultToConvert, which rebuilds scanWifiList
 * and the filtered list and notifies filter listeners, and then wifiListSetForward moves the
 * connected network to the front; wifiListChange does both in that order. Connection state, host
 * address, solution type and last-device JSON live in fields shared by all callers, and several
 * values are also persisted in SharedPreferences under fixed keys. setAliveDevSolutionType and
 * saveLastConnectedDeviceInfo must run before getAliveDevUniqueFlag, which reads both.
 */
package com.obtafen.coreManager.connectManager

import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import androidx.core.app.ActivityCompat
import android.text.TextUtils
import android.util.Log
import com.obtafen.coreManager.Chip
import com.obtafen.coreManager.R
import com.obtafen.coreManager.callback.DeviceConnectStatusListener
import com.obtafen.coreManager.callback.FilterSupportCameraListener
import com.obtafen.coreManager.callback.WifiLevelListenter
import com.obtafen.coreManager.callback.WifiStatusListenter
import com.obtafen.coreManager.dataModel.SupportDevData
import com.obtafen.coreManager.permission.AppPermissions
import com.obtafen.coreManager.supporDevice.SupportSolutionProviderType
import com.obtafen.coreManager.wifi.WifiBean
import com.obtafen.coreManager.wifi.WifiBroadcastReceiver
import com.obtafen.coreManager.wifi.WifiSupport
import com.talbelia.apemancore.utils.CollectionUtils
import com.talbelia.fastdev.ContextHolder
import com.talbelia.fastdev.helper.GsonHelper
import com.talbelia.fastdev.helper.SharedPreferencesHelper
import java.util.Collections

/**
 *   connected device wifi management center.
 */
class DevConnectManager : IDevConnectManager {

    private val TAG = DevConnectManager::class.java.simpleName

    /**
     * Returns four identifiers in fixed order: the HISI_3559 constant followed by the names of
     * three Chip entries, built into a new list on each call.
     */
    override fun getSurportSolutionProviderList(): List<String> {
        val surportList: MutableList<String> = ArrayList()
        surportList.add(SupportSolutionProviderType.HISI_3559)
        surportList.add(Chip.MStart.name)
        surportList.add(Chip.AllwV5.name)
        surportList.add(Chip.Icatch.name)
        return surportList
    }

    override fun getSupportSolutionProviderDevList(): List<SupportDevData> {
        val supportDevList: MutableList<SupportDevData> = ArrayList()
        return supportDevList
    }

    /**
    Connected WIFI status.
     */
    private var devConnectType = -1

    /**
     * the class to listen to connected wifi's connect status,enable/disable/ishareing.
     */
    private var deviceConnectStatusListeners: MutableList<DeviceConnectStatusListener> = mutableListOf()

    /**
     * Listener lists are held only here; their getters hand out these same mutable lists, so
     * callers see later additions and removals.
     */
    private var wifiStatusListenters: MutableList<WifiStatusListenter> = mutableListOf()

    private var wifiLevelListenterList: MutableList<WifiLevelListenter> = mutableListOf()

    /**
     *   the wifi list which filtered by keyword "Obtafen".
     */
    private var filterApemanssidList: MutableList<WifiBean> = mutableListOf()

    /**
     *   the ip of connected wifi device.
     */
    private var Dev_Host_Ip = "192.168.0.1"

    /**
     * Rebuilt by sortScaResultToConvert and reordered by wifiListSetForward; getScanWifiList
     * returns this same instance.
     */
    private val scanWifiList = mutableListOf<WifiBean>()


    private var filterSupportCameraListenerList: MutableList<FilterSupportCameraListener> = mutableListOf()

    /**
     * singleton mode.
     */
    companion object {
        // Returns the instance held by DevConnectManagerHolder, which the JVM creates on first
        // access, so the init block runs once, at the first call.
        @JvmStatic
        fun getInstance(): DevConnectManager = DevConnectManagerHolder.INSTANCE
    }

    /**
     *  handle underlying singleton
     */
    object DevConnectManagerHolder {
        val INSTANCE = DevConnectManager()
    }

    /**
     * Taken from ContextHolder at construction, so ContextHolder must hold a context before the
     * first getInstance call; all resource strings, preferences and system services here come from
     * it.
     */
    private val context: Context

    /**
     * In-memory copy of the LastConnectedDevice preference, filled by saveLastConnectedDeviceInfo
     * or lazily by getLastConnectedDeviceInfo, and not cleared by destroy.
     */
    private var lastDevInfoJson: String? = null

    @SupportSolutionProviderType
    private var aliveSolutionType :String? =null

    init {
        context = ContextHolder.getContext();
    }

    override fun getDevConnectType(): Int {
        return devConnectType
    }

    override  fun isRemindUnSupport(): Boolean {
        // Reads false until setRemindUnSupported stores true; nothing in this class resets the
        // flag.
        return SharedPreferencesHelper.getBooleanValuewithField(context,"remindUnSupported", false)
    }

    override  fun setRemindUnSupported() {
        SharedPreferencesHelper.savefieldtoSharePre(context, "remindUnSupported", true);
    }

    /**
     * set connected device(for network state) status.
     */
    override  fun setConnectType(connectWifiBean: WifiBean?, devConnectType: Int) {
        // The type is stored before listeners run, so a listener calling getDevConnectType already
        // sees the new value.
        this.devConnectType = devConnectType

        // -2 empties the scan list, -1 marks every entry unconnected, and any other value leaves
        // the list as is; listeners are then called in registration order with the same bean and
        // type.
        when (devConnectType) {
            -2 -> {
                scanWifiList.clear()
            }
            -1 -> {
                val scanWifiListSize = scanWifiList.size
                for (i in 0 until scanWifiListSize) {
                    scanWifiList[i].state = context.resources.getString(R.string.wifi_state_unconnect)
                }
            }
            else -> {
            }
        }
        if (deviceConnectStatusListeners.size > 0) {
            for (listener in deviceConnectStatusListeners) {
                listener.deviceConnectStatusListener(connectWifiBean, devConnectType)
            }
        }
    }

    override fun checkWLanScanPermission(): Boolean {
        // Returns false at the first permission not granted; an empty permission list yields true.
        for (perm in AppPermissions.WIFISCAN_NEEDED_PERMISSIONS) {
            if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(context, perm)) {
                return false
            }
        }
        return true
    }

    override fun checkWLanOpenClosePermission(): Boolean {
        // Same check as checkWLanScanPermission, run over the open/close permission set.
        for (perm in AppPermissions.WIFI_OPENCLOSE_NEEDED_PERMISSIONS) {
            if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(context, perm)) {
                return false
            }
        }
        return true
    }

    override fun sortScaResultToConvert() {
        // Scan results pass through WifiSupport.noSameName before conversion, and each becomes a
        // WifiBean marked unconnected with its level converted by WifiSupport.getLevel.
        val noSameNamelist = WifiSupport.noSameName(WifiSupport.getWifiScanResult(context))
        scanWifiList.clear()
        if (!CollectionUtils.isNullOrEmpty<ScanResult>(noSameNamelist)) {
            for (i in 0 until noSameNamelist.size) {
                val wifiBasicBean = WifiBean()
                wifiBasicBean.wifiName = (noSameNamelist[i].SSID)
                wifiBasicBean.state = context.resources.getString(R.string.wifi_state_unconnect)
                wifiBasicBean.capabilities = (noSameNamelist[i].capabilities)
                wifiBasicBean.level=(WifiSupport.getLevel(noSameNamelist[i].level).toString()+"")
                // The list is re-sorted after every add using WifiBean's own ordering, so it ends
                // sorted by that order.
                scanWifiList.add(wifiBasicBean)
                //对wifiList进行排序
                Collections.sort(scanWifiList)
            }
        }
        Log.i(TAG, "scan wifi list :" + scanWifiList.size)
        //过滤名字以Apeman开头的wifi
        val filterssidList = filterObtafenWiFiFlagSSID()
        // The filtered list is cleared and refilled in place rather than replaced, so references
        // handed out earlier by getFilterApemanssidList see the new contents; a null result from
        // the filter leaves it empty.
        filterApemanssidList.clear()
        if (filterssidList != null) {
            filterApemanssidList.addAll(filterssidList)
        }
        // Each filter listener receives that same shared list instance.
        for (filterObtafenCameraListener in filterSupportCameraListenerList) {
            Log.i(TAG, "do asynRefreshFilterListCallback")
            filterObtafenCameraListener.refreshSupportCameraScanCallback(filterApemanssidList)
        }

    }

    /**
     * adjust the order of wifilist,if the number that connected wifi ssid is in list,switch it to first item of list.
     */
    override  fun wifiListSetForward(wifiName: String?, type: Int) {
        // Index of the first matching entry; the -1 check in the loop keeps later duplicates from
        // overriding it.
        var removeWifiindex = -1
        // A fresh bean replaces the matched entry, so only level, name, capabilities and the new
        // state carry over.
        val wifiBean = WifiBean()
        if (!CollectionUtils.isNullOrEmpty<WifiBean>(scanWifiList)) {
            val scanWifiListSize = scanWifiList.size
            for (i in 0 until scanWifiListSize) {
                scanWifiList[i].state = context.resources.getString(R.string.wifi_state_unconnect)
            }
            // States are reset and the list re-sorted first, so an entry connected earlier no
            // longer stays at the top.
            Collections.sort(scanWifiList)

            var i = 0
            val scanWifiListSize2 = scanWifiList.size
            while (i < scanWifiListSize2) {
                val wifiInfo = scanWifiList[i]
                // The connected SSID arrives wrapped in double quotes, so the scanned name is
                // quoted before comparing; e.g. wifiName Obtafen_A matches "\"Obtafen_A\"".
                if (removeWifiindex == -1 && "\"" + wifiInfo.wifiName + "\"" == wifiName) {
                    wifiBean.level = (wifiInfo.level)
                    wifiBean.wifiName=(wifiInfo.wifiName)
                    wifiBean.capabilities = (wifiInfo.capabilities)
                    // CONNECT_TYPE_CONNECTED marks the entry connected; any other value marks it
                    // connecting.
                    if (type == WifiBroadcastReceiver.CONNECT_TYPE_CONNECTED) {
                        wifiBean.state = (context.resources.getString(R.string.wifi_state_connected))
                        removeWifiindex = i
                    } else {
                        wifiBean.state = (context.resources.getString(R.string.wifi_state_connecting))
                        removeWifiindex = i
                    }
                }
                i++
            }
            // Example: sorted [A, B, C] with B connected ends as [B, A, C] with B marked
            // connected; with no match the list stays sorted and every entry unconnected.
            if (removeWifiindex != -1) {
                scanWifiList.removeAt(removeWifiindex)
                scanWifiList.add(0, wifiBean)
            }
        }
    }

    /**
     * filter wifi which has nama starts with "Obtafen"
     */
    private   fun filterObtafenWiFiFlagSSID(): List<WifiBean>? {
        // Local that shadows the field of the same name; it stays null when scanWifiList is empty,
        // so the caller gets null rather than an empty list in that case.
        var filterApemanssidList: MutableList<WifiBean>? = null
        if (scanWifiList.size != 0) {
            filterApemanssidList = mutableListOf()
            for (i in 0 until scanWifiList.size) {
                val wifiBasicInfoBean = scanWifiList[i]
                var ssid = wifiBasicInfoBean.wifiName
                // wifiName must not be null here; quotes are stripped first so "\"ObtafenX\"" still
                // matches the case-sensitive prefix.
                ssid = ssid!!.replace("\"", "")
                // The prefix test is case-sensitive, e.g. Obtafen_01 passes and obtafen_01 does
                // not.
                if (!TextUtils.isEmpty(ssid) && ssid.startsWith("Obtafen")) {
                    filterApemanssidList!!.add(wifiBasicInfoBean)
                }
            }
        }
        return filterApemanssidList
    }

    override  fun wifiListChange(connectType: Int) {
        // The list is rebuilt before the connected SSID is looked up, so reordering applies to
        // fresh scan data; when no connection info comes back the list stays in sorted order.
        sortScaResultToConvert()
        val info = WifiSupport.getConnectedWifiInfo(context)
        if (info != null) {
            wifiListSetForward(info.ssid, connectType)
        }
    }


    override  fun getDevHostIp(): String {
        return this.Dev_Host_Ip
    }

    override  fun setDevHostIp(devHostIp: String) {
        // Held only in memory, not persisted like the other device values.
        this.Dev_Host_Ip = devHostIp

    }

    override  fun getFilterApemanssidList(): List<WifiBean> {
        // Returns the shared filtered list itself, which each sortScaResultToConvert updates in
        // place.
        return filterApemanssidList
    }

    override  fun addWifiStatusListenter(wifiStatusListenter: WifiStatusListenter) {
        wifiStatusListenters.add(wifiStatusListenter)
    }

    override  fun removeWifiStatusListenter(wifiStatusListenter: WifiStatusListenter) {
        // remove does nothing when the listener was never added.
        if (!wifiStatusListenters.isEmpty()) {
            wifiStatusListenters.remove(wifiStatusListenter)
        }
    }

    override  fun getWifiStatusListenterList(): List<WifiStatusListenter> {
        return wifiStatusListenters
    }


    override  fun saveLastConnectedDeviceAboatWifiInfo(wifiBasicBean:WifiBean?) {
        Log.d(TAG, "最新连接的设备Wifi信息WifiBean:" + wifiBasicBean)
        // Stores the bean as JSON under LastConnectedDeviceWifi, overwriting any earlier value.
        SharedPreferencesHelper.savefieldtoSharePre(context, "LastConnectedDeviceWifi", GsonHelper.toJsonString(wifiBasicBean))
    }

    override  fun getLastConnectedDeviceAboatWifiInfo(): WifiBean? {
        var wifiBasicBean: WifiBean? = null
        val wifiInfojson = SharedPreferencesHelper.getValuewithField(context, "LastConnectedDeviceWifi", null)
        // Returns null when nothing has been stored or the stored string is empty; otherwise the
        // JSON is parsed back into a WifiBean.
        if (!TextUtils.isEmpty(wifiInfojson)) {
            wifiBasicBean = GsonHelper.jsonToBean(wifiInfojson, WifiBean::class.java) as WifiBean
        }
        return wifiBasicBean
    }


    override  fun setFilterObtafenCameraListener(filterSupportCameraListener: FilterSupportCameraListener) {
        // Duplicates are not checked, so registering the same listener twice makes it receive each
        // refresh twice.
        this.filterSupportCameraListenerList.add(filterSupportCameraListener)
    }

    override  fun removeFilterObtafenCameraListener(filterSupportCameraListener: FilterSupportCameraListener?) {
        if (!this.filterSupportCameraListenerList!!.isEmpty()) {
            this.filterSupportCameraListenerList!!.remove(filterSupportCameraListener)
        }
    }





    override  fun getScanWifiList(): List<WifiBean> {
        return scanWifiList
    }

    override  fun getDeviceWifiConfiguration(SSID: String, passwd: String, capabilities: String): WifiConfiguration? {
        var tempConfig: WifiConfiguration?
        val wifimanager = context!!.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // An existing configuration for the SSID is removed and the configured-network count is
        // compared before and after. A new config is built from SSID, password and the cipher read
        // from capabilities when none existed or when removal shrank the list, e.g. 5 then 4; if
        // the count stays the same, e.g. 5 and 5, the existing config is returned unchanged.
        tempConfig = WifiSupport.isExsits(SSID, context)
        val beforeConfig = wifimanager.configuredNetworks
        if (tempConfig != null) {
            WifiSupport.removeNetwork(context, tempConfig)
        }
        val afterConfig = wifimanager.configuredNetworks
        if (tempConfig == null || beforeConfig.size != afterConfig.size) {
            tempConfig = WifiSupport.createWifiConfig(SSID, passwd, WifiSupport.getWifiCipher(capabilities))
        }
        return tempConfig
    }


    override  fun addWifiLevelListenter(wifiLevelListenter: WifiLevelListenter) {
        // Like the other add methods, this accepts duplicates.
        wifiLevelListenterList.add(wifiLevelListenter)
    }

    override  fun removeWifiLevelListenter(wifiLevelListenter: WifiLevelListenter) {
        if (!wifiLevelListenterList.isEmpty()) {
            wifiLevelListenterList.remove(wifiLevelListenter)
        }
    }

    override  fun getWifiLevelListenter(): List<WifiLevelListenter> {
        return wifiLevelListenterList
    }


    override  fun addDevConnectStatuListenter(deviceConnectStatusListener: DeviceConnectStatusListener) {
        if (deviceConnectStatusListeners == null) {
            deviceConnectStatusListeners = mutableListOf()
        }
        // Status listeners are notified by setConnectType and are the only listener list that
        // destroy clears.
        this.deviceConnectStatusListeners.add(deviceConnectStatusListener)
    }

    override  fun removeDevConnectStatuListenter(deviceConnectStatusListener: DeviceConnectStatusListener) {
        if (deviceConnectStatusListeners == null || deviceConnectStatusListeners!!.size == 0)
            return
        this.deviceConnectStatusListeners!!.remove(deviceConnectStatusListener)
    }

    override  fun updateLastConnectPasswd(SSID: String, passwd: String) {
        // Passwords are stored under a key built from a fixed prefix and the SSID, so each network
        // keeps its own value.
        SharedPreferencesHelper.savefieldtoSharePre(context, "updateLastConnectPasswd_$SSID", passwd);

    }

    override  fun getLastConnectPasswd(SSID: String): String {
        // When nothing is stored for the SSID, a fixed default string is returned.
        return SharedPreferencesHelper.getValuewithField(context, "updateLastConnectPasswd_$SSID", "12345678")
    }


    /**
     * get current connected device 's solution type.
     */
    override  fun getAliveDevSolutionType(): String? {
        // Precondition: setAliveDevSolutionType must have run since construction or the last
        // destroy; a null value fails the !! check and an empty one throws RuntimeException.
        if (aliveSolutionType!!.isEmpty())
            throw  RuntimeException("aliveSolutionType cant empty")
        return aliveSolutionType
    }


    override  fun setAliveDevSolutionType(@SupportSolutionProviderType aliveSolutionType: String) {
        this.aliveSolutionType = aliveSolutionType
    }

    /**
     * save the "bC" info when device connected success.
     */
    override  fun saveLastConnectedDeviceInfo(devInfojson: String) {
        SharedPreferencesHelper.savefieldtoSharePre(context, "LastConnectedDevice", devInfojson);
        // Writes both the preference and the in-memory cache, so the next
        // getLastConnectedDeviceInfo skips the preference read.
        this.lastDevInfoJson = devInfojson
    }

    /**
     * bring back the "bC" info when device connected success before.
     */
    override  fun getLastConnectedDeviceInfo(): String {
        // Loads from preferences only while the cache is null; if nothing was ever saved the value
        // stays null and the !! below throws.
        if (lastDevInfoJson == null) {
            val devInfojson = SharedPreferencesHelper.getValuewithField(context, "LastConnectedDevice", null);
            this.lastDevInfoJson = devInfojson
        }
        return lastDevInfoJson!!
    }

    /**
     *hi3559 latest version APP new solution unique flag to lable the DEV_UID
     */
    override  fun getAliveDevUniqueFlag() :String {

        // Both lookups run for every solution type, so the preconditions of each apply even when
        // no device JSON gets parsed.
        val devInfojson = getLastConnectedDeviceInfo()
        val solutionType = getAliveDevSolutionType()

        var devUniqueFlag: String? =""
        // Only HISI_3559 parses DeviceInfoBean and takes its hardversion; any other type keeps an
        // empty flag, so a type T yields T_.
        when (solutionType) {
            SupportSolutionProviderType.HISI_3559 -> kotlin.run {
                //fetch hardversion for DevUID.
                val deviceInfoBean = GsonHelper.jsonToBean(devInfojson, DeviceInfoBean::class.java) as DeviceInfoBean
                devUniqueFlag = deviceInfoBean.hardversion
            }
        }
        // The result is solution type, underscore, flag; hardversion must be non-null or the !!
        // throws.
        return "$solutionType" + "_" +devUniqueFlag!!;
    }

    override fun isHi3559NewAppSolutionType(): Boolean {
        val uniqueFlag = getAliveDevUniqueFlag()
        // Example: T_V2NewAPP splits into T and V2NewAPP and returns true; any extra underscore in
        // the type or the hardversion gives more than two parts and returns false.
        val cutStrings = uniqueFlag.split("_").toTypedArray()
        if (cutStrings.size == 2) {
            return cutStrings[1].contains("NewAPP");
        } else {
            return false;
        }
    }

    override  fun destroy() {
        // Only connection type, status listeners and solution type are reset; scan lists, the
        // other listener lists, host IP and cached device JSON remain, and getAliveDevSolutionType
        // fails until a type is set again.
        devConnectType = -1
        if (deviceConnectStatusListeners != null) {
            deviceConnectStatusListeners!!.clear()
        }
        aliveSolutionType = null
    }

}
