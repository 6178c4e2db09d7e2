/*
 * Base for labelled text-input boxes. A subclass inflates its own layout and hands the root to
 * bindRootView, which finds the line, title, layout and edit views, applies the optional title and
 * hint attributes, and installs logging and focus listeners. Every InputViewImp call and
 * getInputText reads or changes the bound edit view, so none may run before bindRootView. The
 * vertical line switches between a light and a normal drawable as the edit view gains and loses
 * focus.
 */
package com.torbedex.obtafen.ui.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.obtafen.usermodule.imp.InputViewImp
import com.torbedex.obtafen.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

abstract class AbsInputBoxView:ConstraintLayout ,InputViewImp{

    /**
     * Kept from the constructor because bindRootView reads the title and hint from it only after
     * the subclass has inflated its layout. It is null when the view is built from code, and then
     * attribute handling is skipped.
     */
    val attrs: AttributeSet?

    private val TAG = "AbsInputBoxView"

    /** 中间的竖线*/
    lateinit var viewLineFlag:View

    /** 标题*/
    lateinit var viewTitle:TextView

    /** 帮助布局*/
    lateinit var inputViewBox:TextInputLayout

    /** 输入的EditText*/
    lateinit var viewTextInputEdit:TextInputEditText

    override fun getText(): String = viewTextInputEdit.text.toString()

    override fun setText(text: String) {
        viewTextInputEdit.setText(text)
    }

    override fun addTextWatcher(textWatcher: TextWatcher) {
        viewTextInputEdit.addTextChangedListener(textWatcher)
    }

    override fun addFocusListener(focusChangeListener: OnFocusChangeListener) {
        // Replaces the listener that bindRootView installed instead of adding to it, so the line
        // highlight stops once this is called.
        viewTextInputEdit.onFocusChangeListener = focusChangeListener
    }

    @JvmOverloads constructor(context: Context,attrs:AttributeSet?=null,defStyleAttr: Int = 0):super(context,attrs,defStyleAttr){
        this.attrs = attrs
    }

    fun getInputText() = viewTextInputEdit.text.toString()

    /**
     * Assigns all four lateinit fields, so it must run before any other member touches them.
     */
    fun bindRootView(rootView: View) {

        viewLineFlag = rootView.findViewById(R.id.viewLineFlag)
        viewTitle = rootView.findViewById(R.id.viewTitle)
        inputViewBox = rootView.findViewById(R.id.inputViewBox)
        viewTextInputEdit = rootView.findViewById(R.id.viewTextInputEdit)

        //处理属性
        attrs?.run {

            val styleAttr = context.obtainStyledAttributes(this, com.obtafen.fastui.R.styleable.ViewBox)

            // Each attribute is applied only when present, so a missing title or hint keeps
            // whatever the layout file set.
            if (styleAttr.hasValue(R.styleable.ViewBox_viewBox_title)) {
                viewTitle.text = styleAttr.getString(R.styleable.ViewBox_viewBox_title)
            }

            if (styleAttr.hasValue(R.styleable.ViewBox_viewBox_hint)) {
                viewTextInputEdit.setHint(styleAttr.getString(R.styleable.ViewBox_viewBox_hint))
            }

            //释放
            styleAttr.recycle()

        }

        // Only logs lengths and counts, and leaves the text unchanged. Watchers added later
        // through addTextWatcher run alongside it.
        viewTextInputEdit.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                Log.i(TAG, "输入文本之前的状态,length:${s.length}")
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Log.i(TAG, "输入文字中的状态，count是输入字符数,count:$count")
            }

            override fun afterTextChanged(s: Editable) {
                Log.i(TAG, "输入文字后的状态,length:${s.length}")
            }

        })

        viewTextInputEdit.setOnFocusChangeListener { view, hasFocus ->

            if (hasFocus) {
                Log.i(TAG, "viewTextInputEdit获取到焦点")
                this.viewLineFlag.setBackgroundResource(R.drawable.user_input_box_vertical_line_light)
            } else {
                Log.i(TAG, "viewTextInputEdit失去焦点")
                this.viewLineFlag.setBackgroundResource(R.drawable.user_input_box_vertical_line_normal)
            }

        }


    }



}
