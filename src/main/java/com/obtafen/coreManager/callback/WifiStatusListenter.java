package com.obtafen.coreManager.callback;

import android.net.wifi.WifiInfo;

/**
 * Phone Wi-Fi state changes, as WifiBroadcastReceiver reports them.
 */
public interface WifiStatusListenter {

    void wifihaveClosed();

    void wifiEnable();

    void wifiUnConnected();

    void wifiConnecting(WifiInfo connectedWifiInfo, int connectType);

    void wifiConnected(WifiInfo connectedWifiInfo, int connectType);

    void wifiListChanged(int connectType);
}
