/*
 * RegisterViewModel adds nothing to AbsRegisterViewModel and passes the lifecycle owner and
 * context to it.
 */
package com.obtafen.usermodule.viewmodel

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.obtafen.usermodule.absViewModel.AbsRegisterViewModel

class RegisterViewModel(lifecycleOwner: LifecycleOwner, context: Context):AbsRegisterViewModel(lifecycleOwner,context)
