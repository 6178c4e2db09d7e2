package com.obtafen.coreManager.callback;

/**
 * Signal level of the connected Wi-Fi.
 */
public interface WifiLevelListenter {

    /**
     * level is 0..4 (WifiManager.calculateSignalLevel), rssi in dBm.
     */
    void updateWifiLevel(int level, int rssi);
}
