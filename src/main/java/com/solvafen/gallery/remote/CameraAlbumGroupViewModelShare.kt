/*
 * Keeps a process-wide map from an owner Context to a shared CameraAlbumGroupViewModel, so other
 * screens can fetch the model without holding the owner. storeShareViewModel puts the entry. When
 * the context is a LifecycleOwner, it also ties removal to ON_DESTROY through release. Other
 * contexts stay stored until release is called directly.
 */
package com.solvafen.gallery.remote

import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

object CameraAlbumGroupViewModelShare {

    /**
     * mutableMapOf keeps insertion order, which getShareViewModel depends on; storing again under
     * an existing context replaces the value but keeps its original position.
     */
    private val hashStoreMap: MutableMap<Context, CameraAlbumGroupViewModel> = mutableMapOf()

    private fun storeViewModel(context: Context, storeViewModel: CameraAlbumGroupViewModel) {
        hashStoreMap[context] = storeViewModel
    }

    /**
     * 存储共享 viewModel
     */
    fun storeShareViewModel(
        shareOwnerContext: Context,
        shareViewMode: CameraAlbumGroupViewModel
    ) {
        storeViewModel(shareOwnerContext, shareViewMode)
        (shareOwnerContext as? LifecycleOwner)?.lifecycle?.apply {
            this.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    when (event) {
                        Lifecycle.Event.ON_RESUME -> {
                            Log.i("ShareViewModelStore", "ON_RESUME  ....")
                        }
                        Lifecycle.Event.ON_PAUSE -> {
                            Log.i("ShareViewModelStore", "ON_PAUSE  ....")
                        }

                        Lifecycle.Event.ON_DESTROY -> {
                            release(shareOwnerContext)
                            source.lifecycle.removeObserver(this)
                            Log.i("ShareViewModelStore", "ON_DESTROY  ....")
                        }
                        else -> {}
                    }
                }
            })
        }
    }

    /**
     * Keeps the last value seen, so after storing for contexts A then B it returns B's model; an
     * empty map yields null.
     */
    fun getShareViewModel(): CameraAlbumGroupViewModel? {
        var model: CameraAlbumGroupViewModel? = null
        hashStoreMap.iterator().apply {
            while (hasNext()) {
                model = next().value
            }
        }
        return model
    }

    /**
     * Without an entry for the context, the three calls are skipped and remove does nothing.
     */
    internal fun release(shareOwnerContext: Context) {
        hashStoreMap[shareOwnerContext]?.apply {
            unDispose()
            dismissLoading()
            onLifeDestroy()
        }
        hashStoreMap.remove(shareOwnerContext)
    }
}
