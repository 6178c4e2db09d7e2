package com.obtafen.frame.mvvm

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds view models through their (LifecycleOwner, Context) constructor, with the activity as
 * both; classes without one are built with their no-argument constructor.
 */
class MyVMFactory<A>(private val activity: A) : ViewModelProvider.Factory
        where A : LifecycleOwner, A : Context {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return try {
            modelClass.getConstructor(LifecycleOwner::class.java, Context::class.java)
                .newInstance(activity, activity)
        } catch (e: NoSuchMethodException) {
            modelClass.getDeclaredConstructor().newInstance()
        }
    }
}
