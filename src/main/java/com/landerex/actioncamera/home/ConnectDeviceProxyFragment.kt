/*
 * Abstract fragment base that turns device connection events into abstract callbacks for
 * subclasses to implement. In onViewCreated it subscribes to the need-to-connect event channel and
 * to the connection manager's connecting, success, failure and lost events, and a success also
 * starts watching the download task count. On resume it replays the stored success mode if the
 * manager reports a connection. On destroy it removes this fragment's observers from the LiveData
 * sources.
 */
package com.landerex.actioncamera.home

import android.util.Log
import android.view.View
import com.solvafen.core.TipNeedConnectDevEventChannel
import com.solvafen.core.base.BaseAppFragment
import com.solvafen.core.dialog.ShowTipStyle
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.model.DeviceMode
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.frame.channel.receiveEvent

/**
 *  desc   : 在onViewCreated中关注全局设备连接状态的fragment基类
 */
abstract class ConnectDeviceProxyFragment<VM : ConnectViewModelProxy> : BaseAppFragment<VM>() {

    private val TAG = "ConnectDeviceProxyFragment"
    abstract fun providerLayout(): Int
    abstract fun providerViewModel(): VM

    override fun bindLayout(): Int {
        return providerLayout()
    }

    override fun bindViewModel(): VM {
        return providerViewModel()
    }

    /**
     * Receives null when the connection was lost rather than when it failed.
     */
    abstract fun onDeviceConnectFailed(throwable: Throwable?)

    abstract fun needConnectDeviceToContinue(
        from: String,
        @ShowTipStyle tipStyle: Int
    )

    abstract fun onDeviceLostConnected()

    abstract fun onDeviceConnectSuccess(deviceMode: DeviceMode)

    abstract fun onDeviceModeConnecting()

    override fun onViewCreated(root: View) {

        // 收到需要连接设备的事件
        receiveEvent<TipNeedConnectDevEventChannel> {
            needConnectDeviceToContinue(it.from, it.showStyle)
        }

        // DeviceConnectManager's events rather than CameraALiveDataManager's LiveData, which
        // DeviceProxy.releaseDevice replaces after a loss (the card would miss the reconnect).
        DeviceConnectManager.observeConnecting(this) {
            onDeviceModeConnecting()
        }

        DeviceConnectManager.observeConnectSuccess(this) {
            Log.i(TAG, "connectSuccessLiveData 监听到设备连接成功,观察下载状态+下载数")
            // 监听设备下载任务数
            DeviceProxy.observerDownloadTaskSizeChange()
            // 数据操作
            onDeviceConnectSuccess(it)
        }

        // 设备连接失败
        DeviceConnectManager.observeConnectFailed(this) {
            onDeviceConnectFailed(it)
        }

        // 设备丢失连接
        DeviceConnectManager.observeLostConnected(this) {
            // A lost connection calls two callbacks in this order: first the failure callback with
            // a null throwable, then the lost-connection callback.
            onDeviceConnectFailed(null)
            onDeviceLostConnected()
        }

    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        // This sends the last stored success mode again on every resume while connected, so
        // onDeviceConnectSuccess must tolerate being called repeatedly. If the stored value is
        // null, nothing is called.
        if (DeviceConnectManager.isConnected()) {
            // 数据操作
            CameraALiveDataManager.connectSuccessLiveData.value?.let {
                onDeviceConnectSuccess(it)
            }
        }
    }


    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        // Removes the observers registered with this fragment as owner from each of the four
        // connection LiveData sources.
        CameraALiveDataManager.connectingLiveData.removeObservers(this)
        CameraALiveDataManager.connectSuccessLiveData.removeObservers(this)
        CameraALiveDataManager.connectFailedLiveData.removeObservers(this)
        CameraALiveDataManager.lostConnectLiveData.removeObservers(this)
    }


}
