/*
 * Turns the system's Wi-Fi broadcasts into calls on the listener lists held by DevConnectManager's
 * instance. The static register and unregister methods share a counter and a single receiver
 * instance, both guarded by the class lock. The receiver is registered with the application
 * context on the first register call and removed when the counter returns to zero. onReceive
 * copies the relevant listener list, then calls each listener according to the broadcast's action.
 */
package com.obtafen.coreManager.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.obtafen.coreManager.callback.WifiLevelListenter;
import com.obtafen.coreManager.callback.WifiStatusListenter;
import com.obtafen.coreManager.connectManager.DevConnectManager;
import com.obtafen.coreManager.connectManager.IDevConnectManager;

import java.util.ArrayList;

/**
 * Listens to the phone's Wi-Fi broadcasts and hands them to the listeners registered with
 * DevConnectManager: on/off, disconnected / connecting (connectType 0) / connected (connectType 1),
 * new scan results, and signal changes. One receiver serves every caller: it is registered on the
 * first registerWifiBroadcastReceiver and unregistered when every caller has called
 * unRegisterReceiver.
 */
public class WifiBroadcastReceiver extends BroadcastReceiver {

    private static WifiBroadcastReceiver receiver;
    /**
     * Register calls not yet matched by an unregister; it never goes below zero.
     */
    private static int registrations;

    /** connectType passed for a network being joined. */
    public static final int CONNECT_TYPE_CONNECTING = 0;
    /** connectType passed for a joined network. */
    public static final int CONNECT_TYPE_CONNECTED = 1;

    public static synchronized void registerWifiBroadcastReceiver(Context context) {
        // Counted even when the receiver already exists, so each caller must call
        // unRegisterReceiver once before the receiver is removed.
        registrations++;
        if (receiver != null) {
            return;
        }
        receiver = new WifiBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        // Registering on the application context keeps the registration separate from the caller's
        // Activity or Service. unRegisterReceiver uses the same context, so both calls reach the
        // same registration.
        context.getApplicationContext().registerReceiver(receiver, filter);
    }

    public static synchronized void unRegisterReceiver(Context context) {
        // An extra unregister leaves the count at 0. For example, two registers and three
        // unregisters remove the receiver on the second unregister and do nothing on the third.
        if (registrations > 0) {
            registrations--;
        }
        if (registrations == 0 && receiver != null) {
            try {
                context.getApplicationContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // already gone
            }
            // Cleared even when the unregister threw, so the next register call builds and
            // registers a new receiver.
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IDevConnectManager devConnectManager = DevConnectManager.Companion.getInstance();
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // A copy, so a listener that adds or removes listeners during its callback does not change
        // the list being iterated.
        ArrayList<WifiStatusListenter> statusListenters = new ArrayList<>(devConnectManager.getWifiStatusListenterList());
        switch (action) {
            case WifiManager.WIFI_STATE_CHANGED_ACTION: {
                // Only DISABLED and ENABLED reach listeners. The enabling, disabling and unknown
                // states, and the UNKNOWN value used when the extra is missing, notify no one.
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                for (WifiStatusListenter listenter : statusListenters) {
                    if (state == WifiManager.WIFI_STATE_DISABLED) {
                        listenter.wifihaveClosed();
                    } else if (state == WifiManager.WIFI_STATE_ENABLED) {
                        listenter.wifiEnable();
                    }
                }
                break;
            }
            case WifiManager.NETWORK_STATE_CHANGED_ACTION: {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info == null) {
                    // A broadcast without NetworkInfo returns without notifying anyone.
                    return;
                }
                // Read once and shared by all listeners; it is null when no WifiManager can be
                // obtained.
                WifiInfo wifiInfo = WifiSupport.getConnectedWifiInfo(context);
                NetworkInfo.State state = info.getState();
                for (WifiStatusListenter listenter : statusListenters) {
                    // Any other state, such as SUSPENDED or DISCONNECTING, notifies no one.
                    if (state == NetworkInfo.State.DISCONNECTED) {
                        listenter.wifiUnConnected();
                    } else if (state == NetworkInfo.State.CONNECTING) {
                        listenter.wifiConnecting(wifiInfo, CONNECT_TYPE_CONNECTING);
                    } else if (state == NetworkInfo.State.CONNECTED) {
                        listenter.wifiConnected(wifiInfo, CONNECT_TYPE_CONNECTED);
                    }
                }
                break;
            }
            case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION: {
                // Listeners get 1 only when DevConnectManager's connect type is already 1. Any
                // other value, such as 0 or 2, is passed as 0.
                int connectType = devConnectManager.getDevConnectType() == CONNECT_TYPE_CONNECTED
                        ? CONNECT_TYPE_CONNECTED : CONNECT_TYPE_CONNECTING;
                for (WifiStatusListenter listenter : statusListenters) {
                    listenter.wifiListChanged(connectType);
                }
                break;
            }
            case WifiManager.RSSI_CHANGED_ACTION: {
                // Without the extra the RSSI is -200, which getLevel turns into 0 bars.
                int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200);
                // getLevel splits the range into 5 buckets, so level is 0..4. Level listeners get
                // both the bar count and the raw dBm value.
                int level = WifiSupport.getLevel(rssi);
                for (WifiLevelListenter listenter : new ArrayList<>(devConnectManager.getWifiLevelListenter())) {
                    listenter.updateWifiLevel(level, rssi);
                }
                break;
            }
            default:
                break;
        }
    }
}
