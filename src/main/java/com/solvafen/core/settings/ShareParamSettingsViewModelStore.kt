/*
 * Keeps BaseSettingViewModel instances in a process-wide map keyed by LifecycleOwner, so code
 * without a reference to the owner can still reach a shared view model. storeShareViewModel adds
 * the entry and attaches an observer; on ON_DESTROY that observer calls release and then detaches
 * itself, while RESUME and PAUSE only log. getShareViewModel walks the map and returns the last
 * value it meets. mutableMapOf keeps insertion order, so that value belongs to the most recently
 * added owner.
 */
package com.solvafen.core.settings

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

object ShareParamSettingsViewModelStore {
    private val TAG = ShareParamSettingsViewModelStore::class.java.simpleName
    private val hashStoreMapLifecycleOwner = mutableMapOf<LifecycleOwner, BaseSettingViewModel>()

    private fun storeViewModel(lifecycleOwner: LifecycleOwner, storeViewModel: BaseSettingViewModel) {
        // Storing again for the same owner replaces its view model but keeps the key's original
        // place in the iteration order.
        hashStoreMapLifecycleOwner[lifecycleOwner] = storeViewModel
    }

    /**
     * 存储保留的ViewModel对象
     */
    fun storeShareViewModel(lifecycleOwner: LifecycleOwner, shareViewMode: BaseSettingViewModel) {
        storeViewModel(lifecycleOwner, shareViewMode)
        // Each call registers a new observer, so storing twice for one owner leaves two observers,
        // and both will call release.
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        Log.i(TAG, "storeShareViewModelDebug ON_RESUME  ....")
                    }
                    Lifecycle.Event.ON_PAUSE -> {
                        Log.i(TAG, "storeShareViewModelDebug ON_PAUSE  ....")
                    }
                    Lifecycle.Event.ON_DESTROY -> {
                        Log.i(TAG, "storeShareViewModelDebug ON_DESTROY  ....")
                        // Removes only this owner's entry; other owners keep their view models.
                        release(lifecycleOwner)
                        source.lifecycle.removeObserver(this)
                    }
                    else -> {
                    }
                }
            }
        })
    }


    /**
     * 获取存储共享的 BaseSettingViewModel（最后存入的一个）
     */
    fun getShareViewModel(): BaseSettingViewModel? {
        // Stays null when the map is empty.
        var model: BaseSettingViewModel? = null
        hashStoreMapLifecycleOwner.forEach { (_, u) ->
            model = u
        }
        return model
    }

    /**
     * 释放生命周期持有的ViewModel
     */
    fun release(lifecycleOwner: LifecycleOwner) {
        Log.i(TAG, "release  lifecycleOwner = $lifecycleOwner")
        // Removing an owner that is not in the map does nothing.
        hashStoreMapLifecycleOwner.remove(lifecycleOwner)
    }
}
