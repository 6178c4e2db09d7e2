package com.obtafen.chipCorefactory.define

/**
 * Marks a value that holds a camera's scene effect parameter key or type, as the chip reports it.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class SupportSceneEffect
