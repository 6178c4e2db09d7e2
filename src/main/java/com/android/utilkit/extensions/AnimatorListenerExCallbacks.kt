/*
 * Adapts Animator.AnimatorListener to lambdas: each setter stores a block in a field, and the
 * matching override calls it when the animator reports that event.
 */
package com.android.utilkit.extensions

import android.animation.Animator

/**
 * An Animator.AnimatorListener whose callbacks are set as lambdas, e.g. inside
 * addAnimatorListenerEx { onAnimationEnd { ... } }. Unset callbacks do nothing; setting one
 * again replaces it.
 */
class AnimatorListenerEx : Animator.AnimatorListener {

    /**
     * Each holder stays null until its setter runs; a null holder makes the matching callback do
     * nothing.
     */
    private var start: ((Animator) -> Unit)? = null
    private var end: ((Animator) -> Unit)? = null
    private var cancel: ((Animator) -> Unit)? = null
    private var repeat: ((Animator) -> Unit)? = null

    fun onAnimationStart(block: (Animator) -> Unit) {
        start = block
    }

    fun onAnimationEnd(block: (Animator) -> Unit) {
        end = block
    }

    fun onAnimationCancel(block: (Animator) -> Unit) {
        cancel = block
    }

    fun onAnimationRepeat(block: (Animator) -> Unit) {
        repeat = block
    }

    /**
     * The overrides forward the Animator they receive, so a block can inspect or restart the
     * animation that fired it.
     */
    override fun onAnimationStart(animation: Animator) {
        start?.invoke(animation)
    }

    override fun onAnimationEnd(animation: Animator) {
        end?.invoke(animation)
    }

    override fun onAnimationCancel(animation: Animator) {
        cancel?.invoke(animation)
    }

    override fun onAnimationRepeat(animation: Animator) {
        repeat?.invoke(animation)
    }
}
