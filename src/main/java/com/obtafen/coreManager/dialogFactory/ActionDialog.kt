/*
 * Base for dialog fragments whose subclasses supply only a layout id: onCreateView inflates it
 * without attaching to the container, and onStart, once the dialog window exists, makes its decor
 * view transparent with zero padding.
 */
package com.obtafen.coreManager.dialogFactory

import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

/**
 * dialog 基类，窗口背景透明且无内边距
 */
abstract class ActionDialog : DialogFragment() {

    override fun onStart() {
        super.onStart()
        val window: Window? = dialog?.window
        window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        window?.decorView?.setPadding(0,0,0,0)
    }

    /**
     * Holds at most one listener; each registration replaces the previous one.
     */
    private var actionDismissEvent : ((dt :ActionDialog)->Unit)? = null

    fun onActionDismissEvent(block : ((dt :ActionDialog)->Unit)) {
        actionDismissEvent = block
    }

    /**
     * The listener runs after super.dismiss(), receiving this dialog.
     */
    override fun dismiss() {
        super.dismiss()
        actionDismissEvent?.invoke(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(layout(), container, false)

    /**
     * Tags the fragment with the runtime subclass's simple name.
     */
    fun show(fragmentActivity : FragmentActivity) { show(fragmentActivity.supportFragmentManager, javaClass.simpleName) }

    abstract fun layout(): Int
}
