/*
 * Confirm-password field. It inflates box_confirm_password into itself and passes the root to
 * bindRootView, so text access, XML attributes and focus highlighting all come from
 * AbsInputBoxView.
 */
package com.obtafen.usermodule.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.obtafen.usermodule.R

/**
 * 确认密码输入框
 */
class ConfirmPassWordInputBoxView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AbsInputBoxView(context, attrs, defStyleAttr) {

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.box_confirm_password, this, true)
        bindRootView(rootView)
    }

}
