package com.obtafen.frame.base

import android.content.Context
import androidx.lifecycle.LifecycleOwner

/**
 * BaseViewModel with no behaviour of its own, for screens that only need the loading events.
 */
open class EmptyBaseViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    BaseViewModel(lifecycleOwner, context)
