package com.obtafen.frame.mvvm

/**
 * Marks an activity's view model field or factory method as shared by every activity that uses
 * the same scopeName.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
annotation class ShareVMScope(val scopeName: String)
