@file:JvmName("LifecycleViewModelKt")

package com.obtafen.actioncamera.compat.ui.viewmodel

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

/**
 * T must declare a public (LifecycleOwner, Context) constructor, or getConstructor throws
 * NoSuchMethodException at runtime.
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified T : LifecycleViewModel> FragmentActivity.createViewModel(): T =
    T::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java)
        .newInstance(this, this) as T

/**
 * requireContext() throws when the fragment is not attached.
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified T : LifecycleViewModel> Fragment.createViewModel(): T =
    T::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java)
        .newInstance(this, requireContext()) as T
