/*
 * Concrete preview view model that adds nothing to BaseFilePreviewViewModel and passes both
 * constructor arguments straight to it.
 */
package com.solvafen.gallery.filepreview

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.solvafen.gallery.base.BaseFilePreviewViewModel

class MediaFilePreviewModel(lifecycleOwner: LifecycleOwner, context: Context) :BaseFilePreviewViewModel(lifecycleOwner, context)
