/*
 * Keeps one shared LocalCameraAlbumGroupViewModel per owner Context in a process-wide map so other
 * screens can reach it. storeShareViewModel records the pair and, when the context is a
 * LifecycleOwner, attaches an observer whose ON_DESTROY runs release to shut the view model down
 * and drop its entry. getShareViewModel returns the entry that comes last in insertion order, or
 * null when the map is empty.
 */
package com.solvafen.gallery.local

import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.landerex.actioncamera.gallery.local.LocalCameraAlbumGroupViewModel

/**
 *
 * 注册接口：storeShareViewModel
 *  在使用时，只要保证保持传入的 shareOwnerContext为 Activity类型即可
 *  在Fragment destroy时，如果Activity 使用，则不销毁。
 *  在Activity 销毁时，进行相关数据的销毁
 *
 *
 * */
internal object LocalAlbumGroupViewModelShare {

    /**
     * Insertion order matters because getShareViewModel returns the last entry. Each Context key
     * is held strongly until release removes it.
     */
    private val hashStoreMap = linkedMapOf<Context, LocalCameraAlbumGroupViewModel>()

    private fun storeViewModel(context: Context, storeViewModel: LocalCameraAlbumGroupViewModel) {
        hashStoreMap[context] = storeViewModel
    }

    fun getShareViewModel(): LocalCameraAlbumGroupViewModel? {
        var viewModel: LocalCameraAlbumGroupViewModel? = null
        // This loop visits every entry and keeps the last one. For example, storing A then B
        // returns B. Storing A again with a new view model replaces A's value but keeps A's
        // position, so B is still returned.
        hashStoreMap.forEach { (_, value) ->
            viewModel = value
        }
        return viewModel
    }

    fun storeShareViewModel(shareOwnerContext: Context, shareViewMode: LocalCameraAlbumGroupViewModel) {
        storeViewModel(shareOwnerContext, shareViewMode)
        (shareOwnerContext as? LifecycleOwner)?.lifecycle?.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when(event){
                    Lifecycle.Event.ON_RESUME -> Log.i("ShareViewModelStore","ON_RESUME  ....")
                    Lifecycle.Event.ON_PAUSE -> Log.i("ShareViewModelStore","ON_PAUSE  ....")
                    Lifecycle.Event.ON_START -> {}
                    Lifecycle.Event.ON_STOP -> {}
                    Lifecycle.Event.ON_DESTROY -> {
                        // release runs first, and then the observer detaches itself so it cannot
                        // fire again for this owner.
                        release(shareOwnerContext)
                        source.lifecycle.removeObserver(this)
                        Log.i("ShareViewModelStore","ON_DESTROY  ....")
                    }
                    Lifecycle.Event.ON_CREATE -> {}
                    Lifecycle.Event.ON_ANY -> {}
                }
            }
        })
    }

    private fun release(shareOwnerContext: Context) {
        // The teardown calls run in this order: unDispose, dismissLoading, onLifeDestroy. The
        // remove below runs even when no view model was stored for the context.
        hashStoreMap[shareOwnerContext]?.let {
            it.unDispose()
            it.dismissLoading()
            it.onLifeDestroy()
        }
        hashStoreMap.remove(shareOwnerContext)
    }


}
