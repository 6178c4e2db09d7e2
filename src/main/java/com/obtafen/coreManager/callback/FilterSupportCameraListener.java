package com.obtafen.coreManager.callback;

import com.obtafen.coreManager.wifi.WifiBean;

import java.util.List;

/**
 * Receives the scanned Wi-Fi list filtered down to supported cameras.
 */
public interface FilterSupportCameraListener {

    void refreshSupportCameraScanCallback(List<WifiBean> filterSupportCameraList);
}
