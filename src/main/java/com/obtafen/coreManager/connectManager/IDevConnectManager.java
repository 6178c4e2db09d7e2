/*
 * Declares the contract for a device connection manager. It covers adding and removing listeners
 * for supported-camera filtering, Wi-Fi status, Wi-Fi level and device connection status. It also
 * covers stored data about the last connected device, its Wi-Fi and per-SSID passwords, the active
 * solution type and device host IP. The rest are scan results, the supported-device lists, and
 * checks for Wi-Fi toggle and scan permissions.
 */
package com.obtafen.coreManager.connectManager;

import android.net.wifi.WifiConfiguration;
import androidx.annotation.Nullable;

import com.obtafen.coreManager.callback.DeviceConnectStatusListener;
import com.obtafen.coreManager.callback.FilterSupportCameraListener;
import com.obtafen.coreManager.callback.WifiLevelListenter;
import com.obtafen.coreManager.callback.WifiStatusListenter;
import com.obtafen.coreManager.dataModel.SupportDevData;
import com.obtafen.coreManager.supporDevice.SupportSolutionProviderType;
import com.obtafen.coreManager.wifi.WifiBean;

import java.util.List;

public interface IDevConnectManager {

    void setFilterObtafenCameraListener(FilterSupportCameraListener filterObtafenCameraListener);

    void removeFilterObtafenCameraListener(FilterSupportCameraListener filterObtafenCameraListener);

    void setRemindUnSupported();

    boolean isRemindUnSupport();

    boolean isHi3559NewAppSolutionType();

    void addWifiStatusListenter(WifiStatusListenter wifiStatusListenter);

    void removeWifiStatusListenter(WifiStatusListenter wifiStatusListenter);

    void addWifiLevelListenter(WifiLevelListenter wifiLevelListenter);

    void removeWifiLevelListenter(WifiLevelListenter wifiLevelListenter);

    void wifiListChange(int connectType);

    void wifiListSetForward(String ssid, int connectType);

    /**
     * Only String values allowed by the SupportSolutionProviderType annotation should be passed
     * here; getAliveDevUniqueFlag returns a value with the same annotation.
     */
    void setAliveDevSolutionType(@SupportSolutionProviderType String devSolutionType);

    String getAliveDevSolutionType();

    @SupportSolutionProviderType String getAliveDevUniqueFlag();

    /**
     * The last connected device info travels as a JSON string, written by
     * saveLastConnectedDeviceInfo and read back here.
     */
    String getLastConnectedDeviceInfo();

    void saveLastConnectedDeviceInfo(String json);

    WifiBean getLastConnectedDeviceAboatWifiInfo();

    void saveLastConnectedDeviceAboatWifiInfo(WifiBean newAboatWifiBean);

    /**
     * Passwords are stored per ssid; read them back with the same key through
     * getLastConnectPasswd.
     */
    void updateLastConnectPasswd(String ssid, String password);

    String getLastConnectPasswd(String ssid);

    void addDevConnectStatuListenter(DeviceConnectStatusListener deviceConnectStatusListener);

    void removeDevConnectStatuListenter(DeviceConnectStatusListener deviceConnectStatusListener);

    /**
     * set连接方式
     * {@linkplain com.obtafen.coreManager.callback.DeviceConnectStatusListener}
     */
    void setConnectType(@Nullable WifiBean connectDevBean, int connectType);

    int getDevConnectType();

    String getDevHostIp();

    void setDevHostIp(String devIpAddress);

    List<WifiLevelListenter> getWifiLevelListenter();

    List<WifiStatusListenter> getWifiStatusListenterList();

    void destroy();

    List<String> getSurportSolutionProviderList();

    List<SupportDevData> getSupportSolutionProviderDevList();

    void sortScaResultToConvert();

    List<WifiBean> getScanWifiList();

    /**
     * An SSID, a password and a type string go in and a platform WifiConfiguration comes out;
     * which type values are accepted is up to the implementation.
     */
    WifiConfiguration getDeviceWifiConfiguration(String SSID, String pwd, String type);

    /**
     * @return 当前wifi打开关闭的权限
     */
    boolean checkWLanOpenClosePermission();

    /**
     * @return 当前是否有wifi扫描权限
     */
    boolean checkWLanScanPermission();

    /**
     * 获取过滤后的支持的wifi列表
     */
    List<WifiBean> getFilterApemanssidList();
}
