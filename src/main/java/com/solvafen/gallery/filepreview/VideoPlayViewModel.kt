/*
 * Concrete video view model adding nothing to BaseVideoPlayViewModel, to which it passes its two
 * constructor arguments.
 */
package com.solvafen.gallery.filepreview

import android.content.Context
import androidx.lifecycle.LifecycleOwner

class VideoPlayViewModel(lifecycleOwner: LifecycleOwner, context: Context): BaseVideoPlayViewModel(lifecycleOwner, context)
