package com.obtafen.actioncamera.compat.ui.viewmodel

/**
 * The compat screens' view models follow their screen's lifecycle the same way the frame's do.
 */
typealias LifecycleViewModel = com.obtafen.frame.mvvm.LifecycleViewModel
