package com.torbedex.obtafen.viewmodel

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.solvafen.core.base.BaseAppViewModel

/**
 * View model of MainActivity. MainActivity builds it by reflection through this public
 * (LifecycleOwner, Context) constructor.
 */
class MainViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    BaseAppViewModel(lifecycleOwner, context)
