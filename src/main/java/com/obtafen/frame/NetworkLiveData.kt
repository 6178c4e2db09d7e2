/*
 * Turns WiFi on/off broadcasts and ConnectivityManager network callbacks into NetWorkLiveDataValue
 * updates on a LiveData. The broadcast receiver and the network callback are registered in
 * onActive, when the first active observer arrives, and removed in onInactive, when the last one
 * leaves. Both listeners write through the companion field mNetworkLiveData rather than through
 * the instance itself. onActive sets that field to this and onInactive clears it, so events that
 * arrive while no observer is active are dropped. Broadcast events set value directly, while
 * network callbacks use postValue.
 */
package com.obtafen.frame

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.lifecycle.MutableLiveData

/**
 * The three flags are fixed at construction and decide both what init adds to the intent filter
 * and what onActive and onInactive register and unregister.
 */
class NetworkLiveData(
    context: Context,
    private val listenWiFiChange: Boolean = true,
    private val listenWiFiRssi: Boolean = false,
    private val listenNetWorkConnect: Boolean = true,
) : MutableLiveData<NetWorkLiveDataValue>() {
    private val mNetworkReceiver: NetworkReceiver
    private val mContext: Context
    private val mIntentFilter: IntentFilter
    /**
     * Created in init when listenNetWorkConnect is set, cleared in onInactive and rebuilt in
     * onActive, so a fresh callback object is registered on each activation.
     */
    private var mNetworkCallback: MNetworkCallback? = null

    companion object {
        private const val TAG = "NetworkLiveData"

        @SuppressLint("StaticFieldLeak")
        private var mNetworkLiveData: NetworkLiveData? = null

        /**
         * The arguments only matter when no instance is stored; an existing instance is returned
         * as is. Because onInactive clears the stored instance, a call made after the last
         * observer has left builds a new one.
         */
        fun getInstance(
            context: Context,
            listenWiFiChange: Boolean = true,
            listenWiFiRssi: Boolean = false,
            listenNetWorkConnect: Boolean = true
        ): NetworkLiveData {
            if (mNetworkLiveData == null) {
                mNetworkLiveData =
                    NetworkLiveData(context, listenWiFiChange, listenWiFiRssi, listenNetWorkConnect)
            }
            return mNetworkLiveData!!
        }
    }

    private inner class NetworkReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //wifi状态改变广播
            if (WifiManager.WIFI_STATE_CHANGED_ACTION == intent.action) {
                // A missing extra falls back to WIFI_STATE_DISABLING, so such an intent is
                // reported as "disabling".
                when (intent.getIntExtra(
                    WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_DISABLING
                )) {
                    WifiManager.WIFI_STATE_DISABLING -> {//正在关闭
                        Log.d(TAG, "WiFi-正在关闭WIFI_STATE_DISABLING")
                        // Uses value rather than postValue because a receiver registered without a
                        // handler runs on the main thread. While the companion field is null the
                        // update is skipped.
                        mNetworkLiveData?.value = NetWorkLiveDataValue(WiFiAction.WIFI_STATE_DISABLING)
                    }
                    WifiManager.WIFI_STATE_DISABLED -> {//已经关闭
                        Log.d(TAG, "WiFi-已经关闭WIFI_STATE_DISABLED")
                        mNetworkLiveData?.value = NetWorkLiveDataValue(WiFiAction.WIFI_STATE_DISABLED)
                    }
                    WifiManager.WIFI_STATE_ENABLING -> { //正在打开
                        Log.d(TAG, "WiFi-正在打开WIFI_STATE_ENABLING")
                        mNetworkLiveData?.value = NetWorkLiveDataValue(WiFiAction.WIFI_STATE_ENABLING)
                    }
                    WifiManager.WIFI_STATE_ENABLED -> { //已经打开
                        Log.d(TAG, "WiFi-已经打开WIFI_STATE_ENABLED")
                        mNetworkLiveData?.value = NetWorkLiveDataValue(WiFiAction.WIFI_STATE_ENABLED)
                    }
                    WifiManager.WIFI_STATE_UNKNOWN -> {//未知
                        Log.d(TAG, "WiFi-未知状态WIFI_STATE_UNKNOWN")
                        mNetworkLiveData?.value = NetWorkLiveDataValue(WiFiAction.WIFI_STATE_UNKNOWN)
                    }
                    else -> {

                    }
                }
            }
            //wifi rssi改变广播，目前不处理
            if (WifiManager.RSSI_CHANGED_ACTION == intent.action) {
            }
        }
    }

    @SuppressLint("NewApi")
    private inner class MNetworkCallback(val context: Context) :ConnectivityManager.NetworkCallback() {

        override fun onLosing(network: Network, maxMsToLive: Int) {
            super.onLosing(network, maxMsToLive)
            // 正在断开网络
            Log.i(TAG, "onLosing")
            // postValue is used here and in the other callbacks because ConnectivityManager calls
            // back off the main thread.
            mNetworkLiveData?.postValue(NetWorkLiveDataValue(-1,NetConnectAction.onLosing,network))
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            // 网络已断开
            Log.i(TAG, "onLost")
            mNetworkLiveData?.postValue(NetWorkLiveDataValue(-1,NetConnectAction.onLost,network))
        }

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // 表示能够与网络通信，后使用这个网络，根据情况可以调用多次
            Log.i(TAG, "onAvailable");
            mNetworkLiveData?.postValue(NetWorkLiveDataValue(-1,NetConnectAction.onAvailable,network))
        }

        override fun onUnavailable() {
            super.onUnavailable()
            // 网络不可用，请求超时，或者连不上，系统只会调用一次
            Log.i("WifiObserver", "onUnavailable")
            mNetworkLiveData?.postValue(NetWorkLiveDataValue(-1,NetConnectAction.onUnavailable))
        }

        override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties)
            // 可以通过  LinkProperties 获取连接网络信息
            Log.i(TAG, "onLinkPropertiesChanged")
        }

        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            //网络连接的配置发生了修改
            // 可以通过 NetworkCapabilities判断出当前的网络质量

            if(networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            ) {
                val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                //获取wifi信号强度
                var signalLevel = when(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                    // Above Q, the instance method maps the capabilities' signal strength;
                    // otherwise the static form sorts the connection RSSI into 4 buckets, giving 0
                    // to 3.
                    true->  wifiManager.calculateSignalLevel(networkCapabilities.signalStrength)
                    else->WifiManager.calculateSignalLevel(wifiManager.connectionInfo.rssi,4)
                }
            }


        }
    }

    /**
     * 重写父类方法，当前有活跃观察者时调用该方法
     */
    override fun onActive() {
        super.onActive()
        Log.d(TAG, "onActive:")
        // Publishes this instance so that the receiver and the callback deliver to it.
        mNetworkLiveData = this
        // Any one flag is enough to register. With only listenWiFiRssi set, RSSI broadcasts arrive
        // and the receiver ignores them.
        if (listenWiFiChange || listenWiFiRssi) {
            mContext.registerReceiver(mNetworkReceiver, mIntentFilter)
        }

        if (listenNetWorkConnect) {
            val connectivityManager =
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // onInactive nulls the callback, so on every activation after the first it is rebuilt
            // here before requestNetwork.
            if (mNetworkCallback == null) mNetworkCallback = MNetworkCallback(mContext)
            mNetworkCallback?.let {
                connectivityManager.requestNetwork(NetworkRequest.Builder().build(), it)
            }
        }
    }

    /**
     * 重写父类方法，当没有活跃观察者时调用该方法
     */
    override fun onInactive() {
        super.onInactive()
        Log.d(TAG, "onInactive: ")
        //移除广播
        if (listenWiFiChange || listenWiFiRssi) {
            // Mirrors the condition used in onActive; unregistering a receiver that was never
            // registered throws IllegalArgumentException.
            mContext.unregisterReceiver(mNetworkReceiver)
        }

        if (listenNetWorkConnect) {
            val connectivityManager =
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            mNetworkCallback?.let {
                connectivityManager.unregisterNetworkCallback(it)
                // Clearing the field forces onActive to create a new callback, because one
                // callback object cannot be registered twice.
                mNetworkCallback = null
            }
        }
        // Clearing this also makes the next getInstance call build a new instance.
        mNetworkLiveData = null
        Log.i(TAG, "解除networkCallback");
    }


    init {
        // Holds the application context, since the companion keeps this object in a static field.
        this.mContext = context.applicationContext
        mNetworkReceiver = NetworkReceiver()

        mIntentFilter = IntentFilter()

        if (listenWiFiChange) mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        if (listenWiFiRssi) mIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION)
        if (listenNetWorkConnect) mNetworkCallback = MNetworkCallback(mContext)
    }

}
