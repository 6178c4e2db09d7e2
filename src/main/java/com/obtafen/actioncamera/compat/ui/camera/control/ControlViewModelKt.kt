/*
 * Two distinct integer codes, 1 and 2, named for preference groups.
 */
@file:JvmName("ControlViewModelKt")

package com.obtafen.actioncamera.compat.ui.camera.control

const val PREFERENCE_PROFESSION = 1

const val PREFERENCE_GENERAL = 2
