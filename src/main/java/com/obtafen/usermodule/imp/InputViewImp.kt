package com.obtafen.usermodule.imp

import android.text.TextWatcher
import android.view.View

/**
 * Exposes an input's focus and text listeners and its current text.
 */
interface InputViewImp {
    fun addFocusListener(focusChangeListener: View.OnFocusChangeListener)
    fun addTextWatcher(textWatcher: TextWatcher)

    fun getText(): String
    fun setText(text: String)
}
