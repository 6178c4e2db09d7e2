/*
 * Empty LoginViewModel that only forwards its lifecycle owner and context to AbsLoginViewModel.
 */
package com.obtafen.usermodule.viewmodel

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.obtafen.usermodule.absViewModel.AbsLoginViewModel

class LoginViewModel(lifecycleOwner: LifecycleOwner, context: Context):AbsLoginViewModel(lifecycleOwner,context)
