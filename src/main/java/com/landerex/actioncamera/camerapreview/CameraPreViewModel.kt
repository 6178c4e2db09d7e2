/*
 * Hands the lifecycle owner and context straight to the base proxy and overrides five lifecycle
 * hooks that each only call super, so all its behaviour comes from the base class.
 */
package com.landerex.actioncamera.camerapreview

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.solvafen.core.base.CameraDataStoreTaskViewModelProxy

class CameraPreViewModel(lifecycleOwner: LifecycleOwner, context: Context) : CameraDataStoreTaskViewModelProxy(lifecycleOwner, context) {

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
