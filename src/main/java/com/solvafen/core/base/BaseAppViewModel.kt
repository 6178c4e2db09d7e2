package com.solvafen.core.base

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.obtafen.frame.base.BaseViewModel

/**
 * Base of the app's view models: a BaseViewModel built from the screen that owns it.
 */
abstract class BaseAppViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    BaseViewModel(lifecycleOwner, context)
