package com.obtafen.usermodule.imp

import android.text.TextWatcher
import android.view.View

/**
 * Exposes an input's focus and text listeners and its current text, which may be null.
 */
interface InputViewImp {
    fun addFocusListener(focusChangeListener: View.OnFocusChangeListener)
    fun addTextWatcher(textWatcher: TextWatcher)

    var text: String?
}
