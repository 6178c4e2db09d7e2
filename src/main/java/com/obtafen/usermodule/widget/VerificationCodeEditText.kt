/*
 * Makes the apemancore code edit text fit the user module's VerifyCodeViewImp. A listener of the
 * module's own type is wrapped in the apemancore listener type, so both the per-keystroke change
 * and the completed input reach it with their arguments unchanged.
 */
package com.obtafen.usermodule.widget

import android.content.Context
import android.util.AttributeSet
import com.obtafen.usermodule.imp.OnVerificationCodeChangedListener
import com.obtafen.usermodule.imp.VerifyCodeViewImp
import com.talbelia.apemancore.widget.VerificationAction

/**
 * The code box of the verify-code screen: the apemancore code edit text, reporting through the
 * user module's listener.
 */
class VerificationCodeEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : com.talbelia.apemancore.widget.VerificationCodeEditText(context, attrs), VerifyCodeViewImp {

    override fun setOnVerificationCodeChangedListener(listener: OnVerificationCodeChangedListener) {
        // This calls the inherited overload that takes the apemancore listener type, not this
        // override, so there is no recursion.
        setOnVerificationCodeChangedListener(object : VerificationAction.OnVerificationCodeChangedListener {
            override fun onVerCodeChanged(s: CharSequence, start: Int, before: Int, count: Int) =
                listener.onVerCodeChanged(s, start, before, count)

            override fun onInputCompleted(s: CharSequence) = listener.onInputCompleted(s)
        })
    }
}
