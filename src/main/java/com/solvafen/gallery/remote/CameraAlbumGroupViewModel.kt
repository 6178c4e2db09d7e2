package com.solvafen.gallery.remote

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.solvafen.gallery.base.BaseCameraAlbumGroupViewModel

/**
 * 相机相册-主Group ViewModel
 */
class CameraAlbumGroupViewModel(lifecycleOwner: LifecycleOwner, context: Context)
    : BaseCameraAlbumGroupViewModel(lifecycleOwner, context) {
}
