/*
 * Concrete subclass of BaseFilePreviewViewModel with no members of its own; its constructor hands
 * the lifecycle owner and context to the base.
 */
package com.solvafen.gallery.filepreview

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.solvafen.gallery.base.BaseFilePreviewViewModel

class MediaFilePreviewViewModel(lifecycleOwner: LifecycleOwner, context: Context) :BaseFilePreviewViewModel(lifecycleOwner, context)
