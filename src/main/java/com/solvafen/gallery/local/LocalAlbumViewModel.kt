/*
 * Binds an album operation view model to a lifecycle owner and context through
 * BaseAlbumOperationViewModel, and overrides every lifecycle hook to do nothing.
 */
package com.solvafen.gallery.local

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.solvafen.gallery.base.BaseAlbumOperationViewModel

class LocalAlbumViewModel (
        lifecycleOwner: LifecycleOwner,
        context: Context
) : BaseAlbumOperationViewModel(lifecycleOwner, context) {

    override fun onLifeStart() {
    }

    override fun onLifeResume() {
    }

    override fun onLifePause() {

    }

    override fun onLifeStop() {


    }

    override fun onLifeDestroy() {


    }



}
