package com.obtafen.fastui.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A dialog fragment driven by [DialogOptions]: it inflates options.layoutId, hands the view to the
 * convert listener, sizes and places its window, and runs the show/dismiss listeners of
 * options.showDismissMap. Subclasses fill the options in [extendsOptions].
 */
open class SuperDialog : AppCompatDialogFragment() {

    @get:JvmName("dialogOptionsProperty")
    val dialogOptions: DialogOptions = DialogOptions()

    /** Theme of the dialog window; 0 keeps the fragment's default. */
    @StyleRes
    protected var themeResId: Int = 0

    private var options: DialogOptions = dialogOptions
    private var showDispatched = false

    fun getDialogOptions(): DialogOptions = dialogOptions

    /**
     * Called once when the dialog is created; the options it returns drive this dialog.
     */
    open fun extendsOptions(): DialogOptions = dialogOptions

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, themeResId)
        options = extendsOptions()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (options.layoutId == 0) return null
        return inflater.inflate(options.layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        options.convertListener?.convertView(ViewHolder(view), this)
    }

    override fun onStart() {
        super.onStart()
        applyWindowOptions()
        if (!showDispatched) {
            showDispatched = true
            options.showDismissMap.values.toList().forEach { it.dispatchShow() }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        showDispatched = false
        options.showDismissMap.values.toList().forEach { it.dispatchDismiss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (options.unLeak) options.release()
    }

    private fun applyWindowOptions() {
        val dialog = dialog ?: return
        val window = dialog.window ?: return
        isCancelable = options.outCancel
        dialog.setCanceledOnTouchOutside(options.touchCancel)
        dialog.setOnKeyListener(options.onKeyListener)

        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params = window.attributes
        params.width = if (options.width > 0) options.width else WindowManager.LayoutParams.WRAP_CONTENT
        params.height = if (options.height > 0) options.height else WindowManager.LayoutParams.WRAP_CONTENT
        params.dimAmount = options.dimAmount
        options.animStyle?.let { params.windowAnimations = it }
        if (options.canClick && !options.touchCancel) {
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        }

        val anchor = options.anchorView
        if (anchor != null) {
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            val decor = window.decorView
            decor.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            val dialogWidth = if (options.width > 0) options.width else decor.measuredWidth
            val dialogHeight = if (options.height > 0) options.height else decor.measuredHeight
            val (x, y) = anchorPosition(
                location[0], location[1], anchor.width, anchor.height,
                dialogWidth, dialogHeight, options.gravity
            )
            params.gravity = Gravity.TOP or Gravity.LEFT
            params.x = x + options.offsetX
            params.y = y + options.offsetY
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        } else {
            params.gravity = options.gravity.index
        }
        window.attributes = params
    }

    /**
     * Shows the dialog placed on the screen by gravity. newAnim is the window animation style,
     * null for none. Does nothing if it is already added or the manager has saved its state.
     */
    fun showOnWindow(manager: FragmentManager, gravity: DialogGravity = DialogGravity.CENTER_CENTER, @StyleRes newAnim: Int? = null) {
        dialogOptions.gravity = gravity
        dialogOptions.animStyle = newAnim
        dialogOptions.anchorView = null
        showSafely(manager)
    }

    /**
     * Shows the dialog next to view: the vertical part of gravity puts it above (TOP), across the
     * middle of (CENTER) or below (BOTTOM) the view, the horizontal part lines up its left edge,
     * centre or right edge with the view's. Offsets are in pixels.
     */
    @JvmOverloads
    fun showOnView(
        manager: FragmentManager,
        view: View,
        gravity: DialogGravity = DialogGravity.CENTER_BOTTOM,
        @StyleRes newAnim: Int? = null,
        offsetX: Int = 0,
        offsetY: Int = 0
    ) {
        dialogOptions.gravity = gravity
        dialogOptions.animStyle = newAnim
        dialogOptions.anchorView = view
        dialogOptions.offsetX = offsetX
        dialogOptions.offsetY = offsetY
        showSafely(manager)
    }

    private fun showSafely(manager: FragmentManager) {
        if (isAdded || manager.isStateSaved) return
        show(manager, javaClass.simpleName)
    }

    companion object {
        /**
         * Top-left screen position of a dialogWidth x dialogHeight window placed against an anchor
         * at (anchorX, anchorY) of anchorWidth x anchorHeight, by gravity.
         */
        internal fun anchorPosition(
            anchorX: Int, anchorY: Int, anchorWidth: Int, anchorHeight: Int,
            dialogWidth: Int, dialogHeight: Int, gravity: DialogGravity
        ): Pair<Int, Int> {
            val x = when (gravity) {
                DialogGravity.LEFT_TOP, DialogGravity.LEFT_CENTER, DialogGravity.LEFT_BOTTOM -> anchorX
                DialogGravity.RIGHT_TOP, DialogGravity.RIGHT_CENTER, DialogGravity.RIGHT_BOTTOM ->
                    anchorX + anchorWidth - dialogWidth
                else -> anchorX + (anchorWidth - dialogWidth) / 2
            }
            val y = when (gravity) {
                DialogGravity.LEFT_TOP, DialogGravity.CENTER_TOP, DialogGravity.RIGHT_TOP -> anchorY - dialogHeight
                DialogGravity.LEFT_BOTTOM, DialogGravity.CENTER_BOTTOM, DialogGravity.RIGHT_BOTTOM ->
                    anchorY + anchorHeight
                else -> anchorY + (anchorHeight - dialogHeight) / 2
            }
            return Pair(x, y)
        }
    }
}
