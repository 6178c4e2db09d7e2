/*
 * Gives subclasses of ScopeViewModel access to the Case object held by CameraCompat.
 */
package com.obtafen.actioncamera.compat.ui.viewmodel

import androidx.lifecycle.LifecycleOwner
import android.content.Context

import m.mifan.acase.core.CameraCompat
import m.mifan.acase.core.Case

open class CaseViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    ScopeViewModel(lifecycleOwner, context) {

    /**
     * Fetched from CameraCompat on every read, not cached.
     */
    protected val case: Case
        get() = CameraCompat.getCase()

}
