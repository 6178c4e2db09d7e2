package com.obtafen.frame

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.obtafen.frame.base.BaseViewModel

/**
 * View model for screens that have no logic of their own. The public (LifecycleOwner, Context)
 * constructor lets callers build it by reflection.
 */
class EmptyViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    BaseViewModel(lifecycleOwner, context)
