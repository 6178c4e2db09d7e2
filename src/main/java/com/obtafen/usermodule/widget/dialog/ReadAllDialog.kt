/*
 * Shows a full-screen, transparent dialog with two actions, each of which calls the optional
 * listener and then dismisses the dialog. onCreate inflates the layout, wires the clicks through
 * initView and then sets it as the content view. onStart then removes padding, dimming and the
 * status bar, and on Android 9 and later extends the layout into short-edge display cutouts.
 */
package com.obtafen.usermodule.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.obtafen.usermodule.R

/**
 * 阅读全部
 * 下方菜单
 */
class ReadAllDialog: Dialog {
    /**
     * The click lambdas read this when a click happens, so it can be set any time before that;
     * while null, a click only dismisses.
     */
    var onEventListener: OnEventListener? = null

    private var view: View? = null

    // - - - - - - 元素 - - - - - -
    private var readAll: TextView? = null   // 保存
    private var deleteAll: TextView? = null   // 删除

    constructor(context: Context, themeId: Int = R.style.DialogTheme): super(context, themeId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must be inflated before initView, because initView finds the child views through
        // it.
        view = View.inflate(context, R.layout.dialog_read_all, null)
        initView()
        setContentView(view!!)

        window?.run {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.main_menu_animStyle)
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
        }
    }

    // 沉浸式
    override fun onStart() {
        super.onStart()
        // Without a window there is nothing to style, and the later !! on attributes relies on
        // this check.
        window ?: return

        // 获取 Window 对象
        window?.run {
            // 设置 flag
            setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )

            // 去除padding
            decorView.setPadding(0, 0, 0, 0)
            // 设置背景为透明
            decorView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        }

        // 设置位置和尺寸
        window?.attributes!!.run {
            gravity = Gravity.TOP
            dimAmount = 0f      // 去除半透明效果
            // 尺寸，此处尺寸设置为填充父窗口
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT

            // 兼容刘海屏
            // android 9.0 及以上版本实现全面屏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window?.attributes!!.run {
                    // SHORT_EDGES lets the content draw into a notch on the short edges of the
                    // screen.
                    layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    window?.attributes = this
                }
                window?.decorView?.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            }

            // Writing attributes back applies the gravity, dim and size changes to the window.
            window?.attributes = this
        }
    }

    private fun initView() {
        // - - - - - - 元素 - - - - - -
        readAll = view?.findViewById(R.id.dialog_read_all_tv_read_all)
        deleteAll = view?.findViewById(R.id.dialog_read_all_tv_delete_all)

        readAll?.setOnClickListener {
            onEventListener?.onReadAll()
            // Dismissing after the callback closes the dialog once the listener has handled the
            // choice.
            dismiss()
        }
        deleteAll?.setOnClickListener {
            onEventListener?.onDeleteAll()
            dismiss()
        }

        // Clicks on the two text views run their own listeners, so only taps elsewhere in the root
        // view reach this and close the dialog.
        view?.setOnClickListener {
            dismiss()
        }
    }

    interface OnEventListener {
        fun onReadAll()
        fun onDeleteAll()
    }
}
