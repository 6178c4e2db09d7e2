/*
 * Asks the system for a network with internet access over Wi-Fi or cellular, and logs each time
 * such a network becomes available or is lost. Everything happens in one method, which only
 * registers a callback, and the results arrive later through that callback.
 */
package com.quatetia.actioncamera;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

public class DebugSelectNetwork {

    private static String TAG=DebugSelectNetwork.class.getSimpleName();


    private void debugNetWork(Context context) {
        // NetworkRequest and NetworkCallback need API 21, so on older devices nothing is
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager = null;
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Because two transport types are given, a network that uses either one satisfies the
            // request.
            NetworkRequest request = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .build();
                // 设置一个ConnectivityManager.NetworkCallback()回调
            ConnectivityManager.NetworkCallback mCallback  =  new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    Log.v(TAG, "onAvailable(): network " + network);
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    Log.v(TAG, "onLost(): network " + network);
                }
            };

            // The callback stays registered after this call, so onAvailable and onLost can fire
            // many times as networks come and go.
            connectivityManager.requestNetwork(request, mCallback);
        }

    }
}
