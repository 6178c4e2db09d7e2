/*
 * Builds a LifecycleViewModel subclass by reflection through its public (LifecycleOwner, Context)
 * constructor, throwing if T lacks one.
 */
@file:JvmName("LifecycleViewModelKt")

package com.obtafen.actioncamera.compat.ui.viewmodel

import androidx.lifecycle.LifecycleOwner
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * The activity serves as both the lifecycle owner and the context.
 */
inline fun <reified T : LifecycleViewModel> FragmentActivity.createViewModel(): T =
    T::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java)
        .newInstance(this, this)

/**
 * requireContext throws if the fragment is not attached.
 */
inline fun <reified T : LifecycleViewModel> Fragment.createViewModel(): T =
    T::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java)
        .newInstance(this, requireContext())
