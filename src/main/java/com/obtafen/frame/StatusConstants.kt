/*
 * Defines the FAILED and SUCCESS string constants, which Java sees as static fields of the
 * StatusKt class.
 */
@file:JvmName("StatusKt")

package com.obtafen.frame

const val FAILED = "FAILED"
const val SUCCESS = "SUCCESS"
