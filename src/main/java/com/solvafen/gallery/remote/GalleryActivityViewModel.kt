/*
 * Concrete activity view model adding nothing to BaseGalleryActivityViewModel, built reflectively
 * by GalleryActivity.
 */
package com.solvafen.gallery.remote

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.solvafen.gallery.base.BaseGalleryActivityViewModel

class GalleryActivityViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    BaseGalleryActivityViewModel(lifecycleOwner, context)
