/*
 * Subclasses the camera data store proxy unchanged, forwarding the lifecycle owner and context to
 * its constructor.
 */
package com.solvafen.gallery

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.solvafen.core.base.CameraDataStoreTaskViewModelProxy

class SimpleCameraDataStoreTaskViewModelProxy(
    lifecycleOwner: LifecycleOwner,
    context: Context,
) : CameraDataStoreTaskViewModelProxy(lifecycleOwner, context)
