package com.landerex.actioncamera.debug

import kotlinx.coroutines.CoroutineScope

/** The debug view model's coroutine scope (the view model's own, cancelled when it is released). */
internal fun DebugCenterViewModel.getScope(): CoroutineScope = scope
