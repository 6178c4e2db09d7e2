/*
 * An abstract base for tip dialogs. The subclass's setters store values in protected fields, and
 * extendsOptions, run from SuperDialog.onCreate, copies the dismiss flag into the options and
 * installs a convert listener. That listener binds the lateinit views and then calls initView, so
 * values must be set before showing. A dismiss listener registered under TAG clears pending
 * handler work and reports the dismissal. The caller's order is: setters, then setManager, then
 * show.
 */
package com.obtafen.fastui.dialog.tipsdialog

import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.fragment.app.FragmentManager
import com.obtafen.fastui.R
import com.obtafen.fastui.dialog.DialogGravity
import com.obtafen.fastui.dialog.DialogOptions
import com.obtafen.fastui.dialog.SuperDialog
import com.obtafen.fastui.dialog.ViewHolder
import com.obtafen.fastui.dialog.listener.DialogShowOrDismissListener
import com.obtafen.fastui.dialog.listener.ViewConvertListener

/**
 * State and views of a tip dialog: the builder setters of the subclass store values here, and
 * [initView] applies them once the layout is bound. Back and touches outside close it only when
 * canAbleDismiss is set; any dismissal is reported to onListenDismiss.
 */
abstract class BaseTipDialog : SuperDialog() {

    /**
     * Runs subclass work on the main thread; all of its pending callbacks are removed when the
     * dialog is dismissed.
     */
    protected val handler = Handler(Looper.getMainLooper())
    /**
     * Stays null until setManager is called, and show does nothing while it is null.
     */
    private var manager: FragmentManager? = null

    protected var dialogBackgroundRes: Int? = null
    protected var headerImageRes: Int? = null
    protected var leftTipIcon: Int? = null
    protected var rightActionText: String? = null
    protected var onRightBtnClick: (() -> Unit)? = null
    protected var animateIcon: Boolean = true
    protected var canAbleDismiss: Boolean = false

    protected var title: String? = null
    protected var titleColor: Int? = null
    protected var titleSize: Int? = null
    protected var titleSizeDimenRes: Int? = null
    protected var titleFontStyle: Typeface? = null

    protected var textYes: String? = null
    protected var textYesColor: Int? = null
    protected var textYesSize: Int? = null
    protected var textYesFontStyle: Typeface? = null
    protected var yesButtonBackgroundColor: Int? = null
    protected var yesButtonBackgroundResource: Int? = null
    protected var onPositive: (() -> Unit)? = null
    protected var onPositiveShowAnimation: ((ImageView, SuperDialog) -> Unit)? = null

    protected var textNegative: String? = null
    protected var textNoColor: Int? = null
    protected var textNegativeSize: Int? = null
    protected var textNegativeFontStyle: Typeface? = null
    protected var negativeButtonBackgroundColor: Int? = null
    protected var negativeButtonBackgroundResource: Int? = null
    protected var onNegative: (() -> Unit)? = null
    protected var onNegativeShowAnimation: ((ImageView, ImageView, TextView, SuperDialog) -> Unit)? = null

    protected var onListenDismiss: ((Boolean) -> Unit)? = null

    /**
     * These are assigned only inside convertView, so touching any of them before the dialog's view
     * is created throws UninitializedPropertyAccessException.
     */
    protected lateinit var mainLayout: LinearLayout
    protected lateinit var viewImageHeader: ImageView
    protected lateinit var viewImageShowAnimation: ImageView
    protected lateinit var imageTipLeft: ImageView
    protected lateinit var viewTextTitle: TextView
    protected lateinit var rightBtnAction: TextView
    protected lateinit var viewTextYes: TextView
    protected lateinit var viewTextNegative: TextView

    /**
     * Applies the stored values to the bound views.
     */
    abstract fun initView(holder: ViewHolder, dialog: SuperDialog)

    fun setManager(manager: FragmentManager) {
        this.manager = manager
    }

    /**
     * Runs once, in onCreate, so canAbleDismiss is copied into the options at that point; a later
     * change to the field does not reach them.
     */
    override fun extendsOptions(): DialogOptions {
        val options = getDialogOptions()
        options.layoutId = R.layout.fastui_dialog_tips
        // Full screen width in pixels, while the height stays 0, which wraps the content.
        options.width = resources.displayMetrics.widthPixels
        // One flag drives all three. With false, back presses, outside touches and cancel requests
        // are all refused. With true, touchCancel is also true, so SuperDialog never adds the
        // not-touch-modal flag.
        options.canClick = canAbleDismiss
        options.touchCancel = canAbleDismiss
        options.outCancel = canAbleDismiss
        options.convertListener = object : ViewConvertListener {
            override fun convertView(holder: ViewHolder, dialog: SuperDialog) {
                // The !! makes a layout without one of these ids fail at binding time rather than
                // later, inside initView.
                mainLayout = holder.getView(R.id.tipsMainLayout)!!
                viewImageHeader = holder.getView(R.id.tipsImageHeader)!!
                viewImageShowAnimation = holder.getView(R.id.tipsImageShowAnimation)!!
                imageTipLeft = holder.getView(R.id.tipsImageTipLeft)!!
                viewTextTitle = holder.getView(R.id.tipsTextTitle)!!
                rightBtnAction = holder.getView(R.id.tipsRightBtnAction)!!
                viewTextYes = holder.getView(R.id.tipsTextYes)!!
                viewTextNegative = holder.getView(R.id.tipsTextNegative)!!
                initView(holder, dialog)
            }
        }
        // Keyed by TAG, so a second onCreate replaces this listener instead of adding another.
        options.showDismissMap[TAG] = DialogShowOrDismissListener().apply {
            onDialogDismiss {
                // Clears delayed tasks so none of them run against a dismissed dialog.
                handler.removeCallbacksAndMessages(null)
                onListenDismiss?.invoke(true)
            }
        }
        return options
    }

    /**
     * Shows the dialog through the manager given to [setManager]; without one this does nothing.
     */
    fun show(gravity: DialogGravity = DialogGravity.CENTER_TOP, @StyleRes newAnim: Int? = null) {
        // Defaults to the top centre; showOnWindow also skips the call when the dialog is already
        // added or the manager's state is saved.
        manager?.let { showOnWindow(it, gravity, newAnim) }
    }

    /**
     * Chaining forms of the setters of [TipsDialog], as its builders call them.
     */
    fun setCanAbleDismiss_2(canAbleDismiss: Boolean): TipsDialog {
        this.canAbleDismiss = canAbleDismiss
        // The value is stored before the cast, and returning the object as TipsDialog lets its
        // builder chain keep calling subclass setters.
        return this as TipsDialog
    }

    fun setTitle_2(title: String): TipsDialog {
        this.title = title
        return this as TipsDialog
    }

    fun setRightActionText_2(rightActionText: String): TipsDialog {
        this.rightActionText = rightActionText
        return this as TipsDialog
    }

    private companion object {
        /**
         * This key is the dialog's entry in options.showDismissMap.
         */
        const val TAG = "BaseTipDialog"
    }
}
