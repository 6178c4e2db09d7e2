/*
 * Abstract view model base that passes its lifecycle owner and context unchanged to
 * BaseAlbumOperationViewModel.
 */
package com.solvafen.gallery.base

import android.content.Context

import androidx.lifecycle.LifecycleOwner

abstract class BaseCameraAlbumGroupViewModel(
    lifecycleOwner: LifecycleOwner,
    context: Context
) : BaseAlbumOperationViewModel(lifecycleOwner, context)
