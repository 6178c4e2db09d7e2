/*
 * Joins a Wi-Fi network in steps on a worker thread: connect starts the thread, and doConnect
 * switches Wi-Fi on and polls until it is enabled, drops any stored configuration with the same
 * quoted SSID, adds a fresh one built by createConfig, and asks the system to enable it and
 * reconnect. The only shared state is the WifiManager given to the constructor. Each connect call
 * starts its own thread, so overlapping calls run side by side on that manager.
 */
package com.talbelia.apemancore.utils;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

/**
 * Joins a Wi-Fi network by SSID and password through the (legacy) WifiManager configuration
 * API. The work runs on a background thread; the outcome is not reported, callers check the
 * connected network themselves.
 */
public class WifiAutoConnectHelper {

    private static final String TAG = "WifiAutoConnectHelper";
    /** How long to wait for Wi-Fi to come on before giving up. */
    private static final long ENABLE_TIMEOUT_MS = 10_000;

    /**
     * Chooses which security fields createConfig fills; WPA and any unmatched value share the
     * pre-shared-key branch.
     */
    public enum WifiCipherType {
        WIFICIPHER_NOPASS, WIFICIPHER_WEP, WIFICIPHER_WPA
    }

    private final WifiManager wifiManager;

    public WifiAutoConnectHelper(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    public void connect(String ssid, String password, WifiCipherType type) {
        // Returns at once; the work runs on a new thread named TAG.
        new Thread(() -> doConnect(ssid, password, type), TAG).start();
    }

    @SuppressWarnings("deprecation")
    private void doConnect(String ssid, String password, WifiCipherType type) {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
            long deadline = System.currentTimeMillis() + ENABLE_TIMEOUT_MS;
            // Polls every 100 ms, so the 10 s deadline allows about 100 checks before the warning
            // and return.
            while (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                if (System.currentTimeMillis() > deadline) {
                    Log.w(TAG, "Wi-Fi did not come on");
                    return;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the thread's owner can still see it, then
                    // stops without touching the network list.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        // A stored configuration of the same name could carry an old password.
        WifiConfiguration old = findConfig(ssid);
        if (old != null) {
            // The entry is removed rather than updated, so a changed password takes effect through
            // the fresh entry added next.
            wifiManager.removeNetwork(old.networkId);
        }
        int netId = wifiManager.addNetwork(createConfig(ssid, password, type));
        // addNetwork returns -1 when the system rejects the configuration; nothing is enabled
        // then.
        if (netId == -1) {
            Log.w(TAG, "addNetwork refused " + ssid);
            return;
        }
        // true makes the system disable the other configured networks so the device picks this
        // one; reconnect then starts the association.
        wifiManager.enableNetwork(netId, true);
        wifiManager.reconnect();
    }

    @SuppressWarnings("deprecation")
    private WifiConfiguration findConfig(String ssid) {
        List<WifiConfiguration> configs;
        try {
            // Without the needed permission this throws; the method then finds no old entry and
            // doConnect goes on to add a new one. A null list is handled the same way.
            configs = wifiManager.getConfiguredNetworks();
        } catch (SecurityException e) {
            return null;
        }
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                // Stored SSIDs are kept in double quotes, so the name is quoted before comparing;
                // e.g. MyNet matches "MyNet".
                if (quoted(ssid).equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    private static WifiConfiguration createConfig(String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        // The configuration API expects a text SSID wrapped in double quotes.
        config.SSID = quoted(ssid);
        switch (type) {
            case WIFICIPHER_NOPASS:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case WIFICIPHER_WEP:
                // A quoted key is read as ASCII text rather than hex. Allowing both open and
                // shared-key authentication lets access points of either kind accept it.
                config.wepKeys[0] = quoted(password);
                config.wepTxKeyIndex = 0;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                break;
            case WIFICIPHER_WPA:
            default:
                // A quoted pre-shared key is taken as a passphrase.
                config.preSharedKey = quoted(password);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
        }
        return config;
    }

    /**
     * Wraps s in quotes without escaping; a null s becomes the text null between quotes.
     */
    private static String quoted(String s) {
        return "\"" + s + "\"";
    }
}
