/*
 * Observes a lifecycle owner, registers a content picker with the given ActivityResultRegistry
 * when that owner is created, and lets callers launch the picker for images.
 */
package com.obtafen.platformapi.sociallogin.facebook

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class MyLifecycleObserver(private val registry: ActivityResultRegistry) : DefaultLifecycleObserver {
    /**
     * Assigned only in onCreate; calling selectImage earlier throws because the lateinit is still
     * unset.
     */
    lateinit var getContent: ActivityResultLauncher<String>

    override fun onCreate(owner: LifecycleOwner) {
        getContent = registry.register("key", owner, ActivityResultContracts.GetContent()) { uri ->
            // Handle the returned Uri
        }
    }

    fun selectImage() {
        getContent.launch("image/*")
    }
}
