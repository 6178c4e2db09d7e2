package com.torbedex.obtafen.icatchplayfile

import android.os.Handler
import kotlinx.coroutines.CoroutineScope

/** The playback view model's coroutine scope (its own, cancelled when it is released). */
internal fun ICatchPlayRemoteVideoViewModel.getScope(): CoroutineScope = scope

/** The view model's main-thread handler. */
internal fun ICatchPlayRemoteVideoViewModel.getHandler(): Handler = handler
