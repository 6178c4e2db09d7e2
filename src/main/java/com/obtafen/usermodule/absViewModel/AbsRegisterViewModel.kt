/*
 * Abstract view model with no members of its own, passing its lifecycle owner and context straight
 * to BaseAppViewModel.
 */
package com.obtafen.usermodule.absViewModel

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.solvafen.core.base.BaseAppViewModel

abstract class AbsRegisterViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    BaseAppViewModel(lifecycleOwner, context)
