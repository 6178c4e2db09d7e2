/*
 * Password box that inflates box_password into itself and binds it. All its behaviour comes from
 * AbsInputBoxView.
 */
package com.torbedex.obtafen.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.torbedex.obtafen.R

/**
 * 密码
 */
class PassWordInputBoxView:AbsInputBoxView{

    @JvmOverloads constructor(context: Context,attrs: AttributeSet?=null,defStyleAttr: Int=0):super(context,attrs,defStyleAttr){

        // With attachToRoot true, inflate returns this view, so bindRootView searches its
        // children.
        val rootView = LayoutInflater.from(context).inflate(R.layout.box_password,this,true)
        bindRootView(rootView)

    }


}
