/*
 * Receives connection updates as a possibly null WifiBean plus an integer connection type.
 */
package com.obtafen.coreManager.callback;

import androidx.annotation.Nullable;

import com.obtafen.coreManager.wifi.WifiBean;

/**
 * 连接WIFI后的回调
 */
public interface DeviceConnectStatusListener {
    void deviceConnectStatusListener(@Nullable WifiBean wifiBean, int connectType);
}
