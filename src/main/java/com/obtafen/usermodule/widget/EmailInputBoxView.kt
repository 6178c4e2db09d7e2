/*
 * Email field. It inflates box_email with attachToRoot set, then hands the returned root to
 * bindRootView, which wires up the title, hint, colors and focus line.
 */
package com.obtafen.usermodule.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.obtafen.usermodule.R

/**
 * 用户邮箱输入框
 */
class EmailInputBoxView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AbsInputBoxView(context, attrs, defStyleAttr) {

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.box_email, this, true)
        bindRootView(rootView)
    }

}
