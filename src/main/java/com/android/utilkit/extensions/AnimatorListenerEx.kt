/*
 * Registers an AnimatorListenerEx on the animator, runs the configuration block on it, then
 * returns the same animator.
 */
package com.android.utilkit.extensions

import android.animation.Animator

/**
 * @receiver 扩展Animator的加入更多监听
 */
fun Animator.addAnimatorListenerEx(listener: AnimatorListenerEx.() -> Unit): Animator {
    val animatorListener = AnimatorListenerEx()
    this.addListener(animatorListener)
    animatorListener.listener()
    return this
}
