package com.obtafen.coreManager.wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's Wi-Fi: state, scan results, the connected network, and the network configurations
 * used to join a camera's hotspot.
 */
public class WifiSupport {

    /** Security of a network as its scan capabilities string tells. */
    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS
    }

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isOpenWifi(Context context) {
        WifiManager manager = wifiManager(context);
        return manager != null && manager.isWifiEnabled();
    }

    /**
     * Turns Wi-Fi on (the system may refuse from Android Q on; callers then send the user to the
     * settings).
     */
    @SuppressWarnings("deprecation")
    public static void openWifi(Context context) {
        WifiManager manager = wifiManager(context);
        if (manager != null && !manager.isWifiEnabled()) {
            manager.setWifiEnabled(true);
        }
    }

    /** The last scan's results, empty when there are none. */
    @SuppressLint("MissingPermission")
    public static List<ScanResult> getWifiScanResult(Context context) {
        WifiManager manager = wifiManager(context);
        List<ScanResult> results = manager == null ? null : manager.getScanResults();
        return results == null ? new ArrayList<>() : results;
    }

    /**
     * One result per non-empty SSID, keeping the strongest signal of each, in first-seen order.
     */
    public static List<ScanResult> noSameName(List<ScanResult> oldSr) {
        Map<String, ScanResult> bySsid = new LinkedHashMap<>();
        if (oldSr != null) {
            for (ScanResult result : oldSr) {
                if (TextUtils.isEmpty(result.SSID)) {
                    continue;
                }
                ScanResult known = bySsid.get(result.SSID);
                if (known == null || result.level > known.level) {
                    bySsid.put(result.SSID, result);
                }
            }
        }
        return new ArrayList<>(bySsid.values());
    }

    /** Signal bars 0..4 of an RSSI in dBm. */
    public static int getLevel(int level) {
        return WifiManager.calculateSignalLevel(level, 5);
    }

    public static WifiInfo getConnectedWifiInfo(Context context) {
        WifiManager manager = wifiManager(context);
        return manager == null ? null : manager.getConnectionInfo();
    }

    /**
     * SSID of the connected network without the quotes Android puts around it (its callers compare
     * it with a scanned or stored bare name); null when none.
     */
    public static String getConnectWifiSSID(Context context) {
        WifiInfo info = getConnectedWifiInfo(context);
        String ssid = info == null ? null : info.getSSID();
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** An IPv4 address as WifiInfo gives it (little-endian int) to dotted text. */
    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    public static WifiCipherType getWifiCipher(String capabilities) {
        if (TextUtils.isEmpty(capabilities)) {
            return WifiCipherType.WIFICIPHER_NOPASS;
        } else if (capabilities.contains("WEP")) {
            return WifiCipherType.WIFICIPHER_WEP;
        } else if (capabilities.contains("WPA") || capabilities.contains("WPA2")) {
            return WifiCipherType.WIFICIPHER_WPA;
        }
        return WifiCipherType.WIFICIPHER_NOPASS;
    }

    /** The saved configuration of SSID, or null. */
    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    public static WifiConfiguration isExsits(String SSID, Context context) {
        WifiManager manager = wifiManager(context);
        List<WifiConfiguration> configs = manager == null ? null : manager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (("\"" + SSID + "\"").equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    public static void removeNetwork(Context context, WifiConfiguration config) {
        WifiManager manager = wifiManager(context);
        if (manager != null && config != null) {
            manager.removeNetwork(config.networkId);
            manager.saveConfiguration();
        }
    }

    @SuppressWarnings("deprecation")
    public static WifiConfiguration createWifiConfig(String SSID, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + SSID + "\"";
        if (type == WifiCipherType.WIFICIPHER_NOPASS) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == WifiCipherType.WIFICIPHER_WEP) {
            config.hiddenSSID = true;
            config.wepKeys[0] = "\"" + password + "\"";
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.hiddenSSID = true;
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            config.status = WifiConfiguration.Status.ENABLED;
        }
        return config;
    }

    /**
     * Adds the configuration and asks the phone to join it; true when the system took both.
     */
    @SuppressWarnings("deprecation")
    public static boolean addNetWork(WifiConfiguration config, Context context) {
        WifiManager manager = wifiManager(context);
        if (manager == null || config == null) {
            return false;
        }
        int networkId = manager.addNetwork(config);
        return networkId != -1 && manager.enableNetwork(networkId, true);
    }
}
