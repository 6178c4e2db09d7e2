/*
 * Abstract subclass of BaseFilePreviewViewModel with no members of its own; it forwards the
 * lifecycle owner and context unchanged.
 */
package com.solvafen.gallery.filepreview

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.solvafen.gallery.base.BaseFilePreviewViewModel

abstract class BaseVideoPlayViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    BaseFilePreviewViewModel(lifecycleOwner, context)
