/*
 * Base for the labelled text-entry widgets. A subclass inflates its own layout into itself, then
 * calls bindRootView, which finds the marker line, title, input layout and edit field, applies the
 * ViewBox XML attributes, and hooks up focus so the line changes drawable. The InputViewImp
 * methods and getInputText read, write and watch that edit field, so they work only after
 * bindRootView has run.
 */
package com.obtafen.usermodule.widget

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.obtafen.usermodule.R
import com.obtafen.usermodule.imp.InputViewImp
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

abstract class AbsInputBoxView @JvmOverloads constructor(
        context: Context,
        val attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), InputViewImp{

    private val TAG = "AbsInputBoxView"
    /**
     * These four views are set only by bindRootView; reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewLineFlag: View
    lateinit var viewTitle: TextView
    lateinit var inputViewBox: TextInputLayout
    lateinit var viewTextInputEdit: TextInputEditText

    override fun getText(): String = viewTextInputEdit.text.toString()

    override fun setText(text: String) {
        viewTextInputEdit.setText(text)
    }

    /**
     * addTextChangedListener adds to the list, so this watcher runs alongside the logging watcher
     * that bindRootView attaches.
     */
    override fun addTextWatcher(textWatcher: TextWatcher){
        viewTextInputEdit.addTextChangedListener(textWatcher)
    }

    override fun addFocusListener(focusChangeListener: OnFocusChangeListener){
        // This is an assignment, so it replaces the listener that bindRootView set. After this
        // call the line stops switching drawables unless the new listener does that itself.
        viewTextInputEdit.onFocusChangeListener = focusChangeListener
    }

    fun getInputText(): String = viewTextInputEdit.text.toString()

    /**
     * Call once from a subclass init, after inflation, with a root that holds all four ids.
     */
    fun bindRootView(rootView: View) {
        viewLineFlag = rootView.findViewById(R.id.viewLineFlag)
        viewTitle = rootView.findViewById(R.id.viewTitle)
        inputViewBox = rootView.findViewById(R.id.inputViewBox)
        viewTextInputEdit = rootView.findViewById(R.id.viewTextInputEdit)

        // Styled attributes are read only when the view comes from XML. With null attrs, the
        // title, hint, colors and line visibility come from the inflated layout.
        attrs?.run {
            val array = context.obtainStyledAttributes(this, com.obtafen.fastui.R.styleable.ViewBox)
            if (array.hasValue(R.styleable.ViewBox_viewBox_title)) {
                viewTitle.text = array.getString(R.styleable.ViewBox_viewBox_title)
            }
            if (array.hasValue(R.styleable.ViewBox_viewBox_hint)) {
                viewTextInputEdit.setHint(array.getString(R.styleable.ViewBox_viewBox_hint))
            }
            // The line is hidden only when showLine is set to false. If the attribute is missing
            // or true, the line stays visible.
            if (array.hasValue(R.styleable.ViewBox_viewBox_showLine) && !array.getBoolean(R.styleable.ViewBox_viewBox_showLine, true)) {
                viewLineFlag.visibility = View.GONE
            }
            if (array.hasValue(R.styleable.ViewBox_viewBox_titleColor)) {
                viewTitle.setTextColor(array.getColor(R.styleable.ViewBox_viewBox_titleColor, Color.WHITE))
            }
            if (array.hasValue(R.styleable.ViewBox_viewBox_hintColor)) {
                viewTextInputEdit.setHintTextColor(array.getColor(R.styleable.ViewBox_viewBox_hintColor, Color.GRAY))
            }
            if (array.hasValue(R.styleable.ViewBox_viewBox_textColor)) {
                viewTextInputEdit.setTextColor(array.getColor(R.styleable.ViewBox_viewBox_textColor, Color.WHITE))
            }
            // The TypedArray is recycled after the last read, because it must not be used once it
            // is recycled.
            array.recycle()
        }

        // The input may hold a password, so its content is not written to the log
        viewTextInputEdit.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                Log.i(TAG, "输入文字后的状态:")
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                Log.i(TAG, "输入文本之前的状态,s:")
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Log.i(TAG, "输入文字中的状态，count是输入字符数,s:")
            }
        })

        // Focus swaps the line's background: gaining focus uses the light drawable, and losing it
        // uses the normal one. This is what marks the active box in a form.
        viewTextInputEdit.setOnFocusChangeListener{ v, hasFocus ->
            if(hasFocus) {
                Log.i(TAG, "viewTextInputEdit获取到焦点")
                viewLineFlag.setBackgroundResource(R.drawable.user_input_box_vertical_line_light)
            } else {
                Log.i(TAG, "viewTextInputEdit失去焦点")
                viewLineFlag.setBackgroundResource(R.drawable.user_input_box_vertical_line_normal)
            }
        }
    }

}
