/*
 * Email box that inflates box_email into itself and binds it. All its behaviour comes from
 * AbsInputBoxView.
 */
package com.torbedex.obtafen.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.torbedex.obtafen.R

/**
 * 邮箱
 */
class EmailInputBoxView:AbsInputBoxView{

    @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int=0):super(context, attrs, defStyleAttr){

        // With attachToRoot true, inflate returns this view, so bindRootView searches its
        // children.
        val rootView = LayoutInflater.from(context).inflate(R.layout.box_email,this,true)
        bindRootView(rootView)

    }

}
