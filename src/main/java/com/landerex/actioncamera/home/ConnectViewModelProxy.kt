/*
 * Abstract view-model base built on the camera data-store task base. It adds a nullable Job slot
 * for a Wi-Fi connection coroutine, and each lifecycle override only passes the call to the
 * superclass.
 */
package com.landerex.actioncamera.home

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.solvafen.core.base.CameraDataStoreTaskViewModelProxy
import kotlinx.coroutines.Job

abstract class ConnectViewModelProxy(lifecycleOwner: LifecycleOwner, context: Context) :
    CameraDataStoreTaskViewModelProxy(lifecycleOwner, context) {

    /**
     * Holds no Job until a caller assigns one.
     */
    var wifiJobConnect: Job? = null

    private val TAG = "ConnectViewModelProxy"

    override fun onLifeStart() {
        super.onLifeStart()
    }

    override fun onLifeResume() {
        super.onLifeResume()
    }

    override fun onLifePause() {
        super.onLifePause()
    }

    override fun onLifeStop() {
        super.onLifeStop()
    }

    override fun onLifeDestroy() {
        super.onLifeDestroy()
    }
}
