/*
 * Abstract view model base for gallery activities that forwards its lifecycle owner and context to
 * CameraDataStoreTaskViewModelProxy.
 */
package com.solvafen.gallery.base

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.solvafen.core.base.CameraDataStoreTaskViewModelProxy

abstract class BaseGalleryActivityViewModel(
    lifecycleOwner: LifecycleOwner,
    context: Context
) : CameraDataStoreTaskViewModelProxy(lifecycleOwner, context)
