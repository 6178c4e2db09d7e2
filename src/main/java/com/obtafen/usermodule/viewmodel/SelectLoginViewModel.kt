/*
 * Empty subclass of LoginSelectAbsViewModel that forwards its lifecycle owner and context
 * unchanged.
 */
package com.obtafen.usermodule.viewmodel

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.obtafen.usermodule.vmabs.LoginSelectAbsViewModel

class SelectLoginViewModel(lifecycleOwner: LifecycleOwner, context: Context) :LoginSelectAbsViewModel(lifecycleOwner,context) {
}
