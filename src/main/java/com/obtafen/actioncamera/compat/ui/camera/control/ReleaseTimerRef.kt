/*
 * Mutable Kotlin property reference bound to one ControlViewModel, giving read and write access to
 * its recTimer. Its name, owner and JVM getter signature all describe that property.
 */
package com.obtafen.actioncamera.compat.ui.camera.control

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

import m.mifan.acase.core.Timer

internal class ReleaseTimerRef(model: ControlViewModel) : MutablePropertyReference0(model) {
    override fun get(): Any? {
        return (receiver as ControlViewModel).recTimer
    }

    /**
     * Casts to Timer?, so a value of any other type throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as ControlViewModel).recTimer = value as Timer?
    }

    override val name: String
        get() = "recTimer"

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(ControlViewModel::class.java)

    override fun getSignature(): String = "getRecTimer()Lm/mifan/acase/core/Timer;"
}
