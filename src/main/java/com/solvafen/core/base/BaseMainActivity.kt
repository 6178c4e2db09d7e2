/*
 * Base activity for the main screen: it bridges DeviceConnectManager callbacks into the shared
 * CameraALiveDataManager streams that camera screens observe. On view creation it reads the event
 * channel for navigation show and hide requests, and it forwards connect success, failure,
 * connecting and lost-connection callbacks, releasing ConnectProvider on failure and loss. On each
 * resume it compares the storage read/write permission with the last known value and broadcasts a
 * change event. A second back press within two seconds sends the user home, releases the view
 * model and kills the process.
 */
package com.solvafen.core.base

import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.util.Log
import com.solvafen.core.dialog.showTips
import com.solvafen.core.event.RwritePermissionsChangeEvent
import com.solvafen.core.event.ShowHideNavigationEvent
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.ConnectProvider
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.frame.base.BaseViewModel
import com.obtafen.frame.channel.ChannelScope
import com.obtafen.frame.channel._channel
import com.obtafen.frame.channel.sendEvent
import com.obtafen.frame.hasRWPermission
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch

abstract class BaseMainActivity<out BVM : BaseViewModel> : BaseAppActivity<BVM>() {

    private val TAG = "BaseMainActivity"
    var firstTime = 0L
    /**
     * This starts false, so a first resume that finds permission granted posts a change event, and
     * a first resume without permission posts nothing.
     */
    private var hasRWPermissions = false

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)

        // An empty tag list accepts events with any tag
        val subscribers = arrayOf<String>()
        // Every event sent on the shared channel arrives here; only ShowHideNavigationEvent is
        // acted on, and only while this activity is in front.
        ChannelScope(this).launch {
            _channel.openSubscription().consumeEach { busEvent ->
                val event = busEvent.event
                if (event is ShowHideNavigationEvent && (subscribers.isEmpty() || subscribers.contains(busEvent.tag))) {
                    val show = event.show
                    if (isFront()) {
                        showNavigation(show)
                    }
                }
            }
        }

        DeviceConnectManager.observeConnectSuccess(this) {
            CameraALiveDataManager.connectSuccessLiveData.value = it
        }

        DeviceConnectManager.observeConnectFailed(this) {
            // The provider is released before the LiveData is set, so observers notified
            // synchronously by setValue run after the release.
            ConnectProvider.release()
            CameraALiveDataManager.connectFailedLiveData.value = it
        }

        DeviceConnectManager.observeConnecting(this) {
            CameraALiveDataManager.connectingLiveData.value = "Connecting"
        }

        DeviceConnectManager.observeLostConnected(this) {
            Log.i(TAG, "设备断开连接，确保取消所有正在请求的网络接口Task，提示用户设备已断开")
            ConnectProvider.release()
            CameraALiveDataManager.lostConnectLiveData.value = "Device lost connect"
        }

    }

    override fun onActivityResume() {
        super.onActivityResume()
        //判断是否有文件读写权限
        val hasRWPermissions = hasRWPermission(getContext())
        Log.i(TAG, "Permission STORAGE is hasRW = $hasRWPermissions")
        if (hasRWPermissions != this.hasRWPermissions) {
            this.hasRWPermissions = hasRWPermissions
            sendEvent(RwritePermissionsChangeEvent(hasRWPermissions))
        }
    }

    open fun showNavigation(show: Boolean) {

    }

    override fun onBackPressed() {
        val ms = System.currentTimeMillis()
        // Here is a trace: presses at 10000 and 11500 ms exit, while presses at 10000 and 12500 ms
        // only show the tip again and restart the window.
        if (ms - firstTime > 2000) {
            supportFragmentManager.showTips(context = this, tips = "Press try again to exit application", delayMillis = 1500L)
            firstTime = ms
        } else {
            val home = Intent(Intent.ACTION_MAIN)
            home.addCategory(Intent.CATEGORY_HOME)
            home.flags = Intent.FLAG_ACTIVITY_NEW_TASK;
            startActivity(home)
            // The view model is released before killProcess, because nothing after that call runs.
            getViewModel().release()
            Process.killProcess(Process.myPid())
        }
    }

}
