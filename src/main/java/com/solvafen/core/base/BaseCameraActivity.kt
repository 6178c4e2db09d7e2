/*
 * Base activity for camera screens: it subscribes to the shared CameraALiveDataManager streams
 * when the view is created and sends each event to an overridable hook. When the connection is
 * lost, a screen in front shows a tip and closes once the tip is dismissed, and a screen in the
 * background closes at once. SD card and battery events only show tips while the screen is in
 * front. Subclasses that override onViewCreated must call super, or none of these observers are
 * registered.
 */
package com.solvafen.core.base

import android.os.Bundle
import androidx.lifecycle.Observer
import com.solvafen.core.dialog.showTips
import com.obtafen.chipCorefactory.CameraALiveDataManager

abstract class BaseCameraActivity<out BVM : CameraDataStoreTaskViewModelProxy> : BaseAppActivity<BVM>() {

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        // Observers are tied to this activity's lifecycle. LiveData replays its latest value to a
        // new observer; a lost-connection event posted before this screen opened is not acted on.
        val staleLostConnect = CameraALiveDataManager.lostConnectLiveData.value
        // This is set only when a value already exists, so the replay check runs on the first
        // delivery alone and every later delivery goes straight to deviceLostConnected.
        var checkStaleLostConnect = staleLostConnect != null
        CameraALiveDataManager.lostConnectLiveData.observe(this, Observer {
            if (checkStaleLostConnect) {
                checkStaleLostConnect = false
                // This compares identity, so only the exact instance read above is skipped; a
                // different value posted before the first delivery is still handled.
                if (it === staleLostConnect) return@Observer
            }
            deviceLostConnected()
        })
        CameraALiveDataManager.connectSuccessLiveData.observe(this, Observer {
            deviceConnectSuccess()
        })
        CameraALiveDataManager.sdcardInsertLiveData.observe(this, Observer {
            sdcardInsertEvent()
        })
        CameraALiveDataManager.sdcardRemoveLiveData.observe(this, Observer {
            sdcardRemovedEvent()
        })
        CameraALiveDataManager.sdcardLowFullLiveData.observe(this, Observer {
            sdcardLowFullEvent()
        })
        CameraALiveDataManager.sdcardErrorLiveData.observe(this, Observer {
            sdcardErrorEvent()
        })
        CameraALiveDataManager.batteryLevelLiveData.observe(this, Observer {
            batteryLowEvent(it)
        })
    }

    /**
     * In front, the screen stays open until the tip is dismissed; in the background, no tip is
     * shown and the screen finishes immediately.
     */
    open fun deviceLostConnected() {
        if (isFront()) {
            supportFragmentManager.showTips(context = getContext(), tips = "Camera lost connected").addOnDismissListener {
                finish()
            }
        } else {
            finish()
        }
    }

    /**
     * This is an empty hook for subclasses; reaching a connected state does nothing here.
     */
    open fun deviceConnectSuccess() {

    }

    open fun sdcardInsertEvent() {
        if (isFront()) {
            supportFragmentManager.showTips(context = getContext(), tips = "Sdcard insert")
        }
    }

    open fun sdcardRemovedEvent() {
        if (isFront()) {
            supportFragmentManager.showTips(context = getContext(), tips = "Sdcard removed")
        }
    }

    open fun sdcardErrorEvent() {
        if (isFront()) {
            supportFragmentManager.showTips(context = getContext(), tips = "Sdcard error,please change a nice sdcard" )
        }
    }

    open fun sdcardLowFullEvent() {
        if (isFront()) {
            supportFragmentManager.showTips(context = getContext(), tips = "Sdcard memory full")
        }
    }

    /**
     * Every battery update reaches this hook; for example, 15 shows the tip, while 20 and -1 do
     * not, because 0..19 excludes negatives.
     */
    open fun batteryLowEvent(level: Int) {
        // Only a level under 20 (BatteryLevel's low icon) shows the tip, and only while in front.
        if (isFront() && level in 0..19) {
            supportFragmentManager.showTips(context = getContext(), tips = "Battery lower")
        }
    }
}
