/*
 * Abstract view model that adds no behaviour of its own; it only passes the lifecycle owner and
 * context to BaseAlbumOperationViewModel.
 */
package com.solvafen.gallery.base

import android.content.Context
import androidx.lifecycle.LifecycleOwner

abstract class AbsGalleryFragmentViewModel(lifecycleOwner: LifecycleOwner, context: Context):
    BaseAlbumOperationViewModel(lifecycleOwner, context) {
    private val TAG = "AbsGalleryFragmentViewModel"
}
