/*
 * Wraps a dialog's root view, finds children by id and caches them in a SparseArray so each found
 * id is searched only once. The setters all go through getView and return the holder so calls
 * chain; each uses !!, so an id missing from the layout throws NullPointerException.
 */
package com.obtafen.fastui.dialog

import android.util.SparseArray
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

class ViewHolder(
    var rootView: View,
    private val views: SparseArray<View> = SparseArray()
) {
    /**
     * The cast to T is unchecked, so asking for the wrong view type fails with ClassCastException
     * where the result is used, not here.
     */
    fun <T : View> getView(viewId: Int): T? {
        var view: View? = views.get(viewId)
        if (view != null) {
            return view as T
        }
        // Misses are not cached, so a missing id is searched again on every call.
        view = rootView.findViewById(viewId)
        if (view != null) {
            views.put(viewId, view)
            return view as T
        }
        return null
    }

    // 设置[TextView]的文字
    fun setText(viewId: Int, text: CharSequence): ViewHolder {
        val view = getView<TextView>(viewId)
        view!!.text = text
        return this
    }

    fun setText(viewId: Int, textId: Int): ViewHolder {
        val view = getView<TextView>(viewId)
        view!!.setText(textId)
        return this
    }

    // 设置View的显示隐藏
    fun setVisible(viewId: Int, visible: Boolean): ViewHolder {
        val view = getView<View>(viewId)
        view!!.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    /**
     * Never makes the view visible: true gives INVISIBLE, which keeps its space, and false gives
     * GONE.
     */
    fun setInVisible(viewId: Int, visible: Boolean): ViewHolder {
        val view = getView<View>(viewId)
        view!!.visibility = if (visible) View.INVISIBLE else View.GONE
        return this
    }

    // 设置TextView的颜色
    fun setTextColor(viewId: Int, colorId: Int): ViewHolder {
        // colorId goes straight to setTextColor, so pass a colour int such as 0xFF000000.toInt(),
        // not a resource id.
        val view = getView<TextView>(viewId)
        view!!.setTextColor(colorId)
        return this
    }

    // 设置ImageView的图片
    fun setImageResource(viewId: Int, imageRes: Int): ViewHolder {
        val view = getView<ImageView>(viewId)
        view!!.setImageResource(imageRes)
        return this
    }

    // 设置CheckBox的选择
    fun setChecked(viewId: Int, isChecked: Boolean): ViewHolder {
        val view = getView<CheckBox>(viewId)
        view!!.isChecked = isChecked
        return this
    }

    // 设置View的点击事件
    fun setOnClickListener(viewId: Int, clickListener: (View) -> Unit): ViewHolder {
        val view = getView<View>(viewId)
        view!!.setOnClickListener { clickListener.invoke(it) }
        return this
    }

    // 设置View的长按事件
    fun setOnLongClickListener(viewId: Int, clickListener: (View) -> Boolean): ViewHolder {
        val view = getView<View>(viewId)
        view!!.setOnLongClickListener { clickListener.invoke(it) }
        return this
    }

    // 设置View背景，传入该View背景的资源id
    fun setBackgroundResource(viewId: Int, resId: Int): ViewHolder {
        val view = getView<View>(viewId)
        view!!.setBackgroundResource(resId)
        return this
    }

    /**
     * Like setTextColor, this expects a resolved colour int rather than a resource id.
     */
    fun setBackgroundColor(viewId: Int, colorId: Int): ViewHolder {
        val view = getView<View>(viewId)
        view!!.setBackgroundColor(colorId)
        return this
    }
}
