/*
 * Concrete, empty subclass that makes ApplyWarrantyAbsViewModel instantiable, passing the
 * lifecycle owner and context straight through.
 */
package com.obtafen.usermodule.viewmodel

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.obtafen.usermodule.vmabs.ApplyWarrantyAbsViewModel

class ApplyWarrantyViewModel(lifecycleOwner: LifecycleOwner, context: Context) :ApplyWarrantyAbsViewModel(lifecycleOwner, context)
