/*
 * Property reference to a given ControlViewModel's recTimer, with the same behavior as the other
 * recTimer references. get returns the current timer and set replaces it.
 */
package com.obtafen.actioncamera.compat.ui.camera.control

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

import m.mifan.acase.core.Timer

internal class StartTimerRef(model: ControlViewModel) : MutablePropertyReference0(model) {
    override fun get(): Any? {
        return (receiver as ControlViewModel).recTimer
    }

    /**
     * A null value clears the timer, and a value that is not a Timer throws ClassCastException.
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
