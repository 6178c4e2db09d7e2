/*
 * Empty subclass of MessageAbsViewModel that adds no members and just forwards the lifecycle owner
 * and context.
 */
package com.obtafen.usermodule.viewmodel

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.obtafen.usermodule.vmabs.MessageAbsViewModel

class MessageListViewModel(lifecycleOwner: LifecycleOwner, context: Context) :MessageAbsViewModel(lifecycleOwner, context) {
}
