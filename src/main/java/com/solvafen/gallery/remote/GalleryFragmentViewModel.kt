/*
 * Gallery view model whose (LifecycleOwner, Context) constructor GalleryFragment finds by
 * reflection, so that signature must stay.
 */
package com.solvafen.gallery.remote

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.solvafen.gallery.base.AbsGalleryFragmentViewModel

class GalleryFragmentViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    AbsGalleryFragmentViewModel(lifecycleOwner, context)
