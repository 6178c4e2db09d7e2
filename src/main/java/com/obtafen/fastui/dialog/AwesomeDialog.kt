package com.obtafen.fastui.dialog

import android.graphics.Typeface
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.FragmentManager
import com.android.utilkit.extensions.getScreenWidthPx
import com.android.utilkit.extensions.gone
import com.android.utilkit.extensions.visible
import com.obtafen.fastui.R
import com.obtafen.fastui.dialog.listener.DialogShowOrDismissListener
import com.obtafen.fastui.dialog.listener.ViewConvertListener

/**
 * Builder-style dialog. Setters only store values. They are applied to the views when the convert
 * listener runs, so every optional field left null keeps the look from the layout.
 */
class AwesomeDialog : SuperDialog() {

    private var dialogBackgroundColor: Int? = null
    private var dialogBackgroundRes: Int? = null
    private var animateIcon: Boolean = true
    private var headerImageRes: Int? = null
    var headerViewImage: ImageView? = null
    private var canAbleDismiss: Boolean = false
    private var title: String? = null
    private var titleColor: Int? = null
    private var titleFontStyle: Typeface? = null
    private var titleSize: Float? = null
    private var titleSizeDimenRes: Int? = null
    var viewTitle: TextView? = null
    private var subHead: String? = null
    private var subHeadSize: Int? = null
    private var subHeadTitleColor: Int? = null
    private var subHeadFontStyle: Typeface? = null
    internal var viewSubHead: TextView? = null
    private var textYes: String? = null
    private var textYesColor: Int? = null
    private var textYesSize: Int? = null
    private var textYesFontStyle: Typeface? = null
    internal var yesButton: TextView? = null
    private var textNo: String? = null
    private var textNoSize: Int? = null
    private var textNoFontStyle: Typeface? = null
    private var textNoColor: Int? = null
    internal var noButton: TextView? = null
    private var yesButtonBackgroundColor: Int? = null
    private var yesButtonBackgroundResource: Int? = null
    private var noButtonBackgroundColor: Int? = null
    private var noButtonBackgroundResource: Int? = null
    private var posNevButtonLayoutStyle: Int = 0

    internal var onPositive: (() -> Unit)? = null
    internal var onNegative: (() -> Unit)? = null
    internal var onDialogShowWithView: ((ContentLoadingProgressBar) -> Unit)? = null
    private var onDialogDismiss: (() -> Unit)? = null
    internal var onDialogShow: (() -> Unit)? = null
    internal var viewAnimation: ImageView? = null
    internal var onPositiveShowAnimation: ((ImageView, ContentLoadingProgressBar, AwesomeDialog) -> Unit)? =
        null
    var viewProgressBar: ContentLoadingProgressBar? = null
    private var manager: FragmentManager? = null

    fun addShowOnDialogShowView(onDialogShowWithView: ((ContentLoadingProgressBar) -> Unit)): AwesomeDialog {
        this.onDialogShowWithView = onDialogShowWithView
        return this@AwesomeDialog
    }
    fun addShowOnDialogShow(onDialogShow: (() -> Unit)): AwesomeDialog {
        this.onDialogShow = onDialogShow
        return this@AwesomeDialog
    }

    fun addShowOnDialogDismiss(onDialogDismiss: (() -> Unit)): AwesomeDialog {
        this.onDialogDismiss = onDialogDismiss
        return this@AwesomeDialog
    }

    /**
     * Only affects the bar after the views are bound. Before that, viewProgressBar is null and the
     * call does nothing.
     */
    fun showProgressbar(show: Boolean): AwesomeDialog{
        if (show){
            viewProgressBar?.visible()
        }else{
            viewProgressBar?.gone()
        }
        return this@AwesomeDialog
    }

    /**
     * Returns null until the dialog's views have been bound.
     */
    fun getLoadingProgressbar(): ContentLoadingProgressBar? {
        Log.i("SuperDialog","获取viewProgressBar")
        return viewProgressBar
    }

    /**
     * Builds the options each time it is called. canAbleDismiss is read here, but the styling
     * fields are read later, inside convertView, so their values at conversion time are the ones
     * used.
     */
    override fun extendsOptions(): DialogOptions {
        val dialogOptions: DialogOptions = getDialogOptions()
        dialogOptions.layoutId = R.layout.awesome_dilaog

        // Width is the full screen width in pixels, not a fraction of it.
        dialogOptions.width = requireContext().getScreenWidthPx()
        Log.i("SuperDialog", "configure width:${dialogOptions.width}")

        // The callback near the end of convertView runs only while unLeak is false. This method
        // always sets it false before that check.
        dialogOptions.unLeak = false

        // All three flags follow canAbleDismiss together. With the default of false, taps outside
        // and cancel do not close the dialog.
        if (canAbleDismiss) {
            dialogOptions.canClick = true
            dialogOptions.touchCancel = true
            dialogOptions.outCancel = true
        } else {
            dialogOptions.canClick = false
            dialogOptions.touchCancel = false
            dialogOptions.outCancel = false
        }
        dialogOptions.convertListener = object : ViewConvertListener {
            override fun convertView(
                holder: ViewHolder,
                dialog: SuperDialog
            ) {
                // Each lookup is forced non-null, so the layout must contain all seven ids or
                // conversion throws.
                viewTitle = holder.getView(R.id.viewTitle)!!
                viewSubHead = holder.getView(R.id.subHeading)!!
                headerViewImage = holder.getView(R.id.image)!!
                viewAnimation = holder.getView(R.id.viewAnimation)!!
                yesButton = holder.getView(R.id.yesButton)!!
                noButton = holder.getView(R.id.noButton)!!
                viewProgressBar = holder.getView(R.id.viewProgressBar)!!
                Log.i("SuperDialog", "viewProgressBar：$viewProgressBar")

                // The header image is made visible only when a resource was set. Otherwise the
                // layout's own visibility stays.
                headerImageRes?.let {
                    headerViewImage?.setImageResource(it)
                    headerViewImage?.visibility = View.VISIBLE
                }

                // The pulse runs whenever animateIcon is true, which is the default, even if no
                // header image was set.
                if (animateIcon) {
                    val pulseAnimation = AnimationUtils.loadAnimation(context, R.anim.pulse)
                    headerViewImage?.startAnimation(pulseAnimation)
                }

                title?.let {
                    viewTitle?.text = it
                    viewTitle?.visibility = View.VISIBLE
                }

                // titleColor is treated as a color resource id through getColorStateList, so
                // selector resources work. A raw ARGB value is not a valid id here.
                titleColor?.let {
                    val textColor = ContextCompat.getColorStateList(requireContext(), it)
                    viewTitle?.setTextColor(textColor)
                }

                // The TextView textSize setter takes scaled pixels, so setTitleSize(18f) means
                // 18sp.
                titleSize?.let {
                    viewTitle?.textSize = it
                }

                // This runs after the float size, so a dimen resource wins when both are set.
                // Calling setTitleSize with an Int argument selects the dimen overload, not the
                // float one.
                titleSizeDimenRes?.let {
                    // getDimensionPixelSize rounds to whole pixels. For example, a 16sp dimen with
                    // a scaled density of 2.0 gives 32 px.
                    val floatTextSize = resources.getDimensionPixelSize(it).toFloat()
                    Log.i("AwesomeDialog", "titleSizeDimenRes floatTextSize:$floatTextSize")
                    viewTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, floatTextSize)
                }

                titleFontStyle?.let {
                    viewTitle?.typeface = it
                }

                subHead?.let {
                    viewSubHead?.text = it
                    viewSubHead?.visibility = View.VISIBLE
                }
                // getColor gives a single color, so a selector resource only contributes its
                // default color here.
                subHeadTitleColor?.let {
                    viewSubHead?.setTextColor(ContextCompat.getColor(requireContext(), it))
                }
                // subHeadSize is used as a dimension resource id, not a size, so a literal like 14
                // is looked up as an id.
                subHeadSize?.let {
                    val sizePx = resources.getDimensionPixelSize(it)
                    viewSubHead?.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx.toFloat())
                }

                subHeadFontStyle?.let {
                    viewSubHead?.typeface = it
                }

                // The Yes button is shown and given its click listener only when text was set.
                // Without text, a positive action set through setOnPositive is not reached from
                // this button.
                textYes?.let { text ->
                    yesButton?.text = text
                    yesButton?.visibility = View.VISIBLE
                    yesButton?.setOnClickListener(YesClickListener(this@AwesomeDialog))
                }
                textYesColor?.let {
                    yesButton?.setTextColor(ContextCompat.getColor(requireContext(), it))
                }

                textYesSize?.let {
                    val sizePx = resources.getDimensionPixelSize(it)
                    yesButton?.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx.toFloat())
                }
                textYesFontStyle?.let {
                    yesButton?.typeface = it
                }

                // The resource below is applied after the color, so a background resource replaces
                // a background color when both are set.
                yesButtonBackgroundColor?.let {
                    yesButton?.setBackgroundColor(it)
                }
                yesButtonBackgroundResource?.let {
                    yesButton?.setBackgroundResource(it)
                }

                // Same rule as the Yes button: no text means the button is neither shown nor
                // wired.
                textNo?.let { text ->
                    noButton?.text = text
                    noButton?.visibility = View.VISIBLE
                    noButton?.setOnClickListener(NoClickListener(this@AwesomeDialog))
                }

                textNoColor?.let {
                    noButton?.setTextColor(ContextCompat.getColor(requireContext(), it))
                }

                textNoSize?.let {
                    val sizePx = resources.getDimensionPixelSize(it)
                    noButton?.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx.toFloat())
                }
                textNoFontStyle?.let {
                    noButton?.typeface = it
                }
                // As with the Yes button, a background resource set below replaces this color.
                noButtonBackgroundColor?.let {
                    noButton?.setBackgroundColor(it)
                }
                noButtonBackgroundResource?.let {
                    noButton?.setBackgroundResource(it)
                }

                // viewProgressBar was assigned above, so the forced non-null is satisfied. The
                // callback receives the bar as soon as the views are bound.
                if (!dialogOptions.unLeak){
                    onDialogShowWithView?.invoke(viewProgressBar!!)
                }

            }
        }

        dialogOptions.onKeyListener = AwesomeDialogKeyListener()

        // Show/dismiss callbacks are registered under this dialog's key
        val dismissListener = DialogShowOrDismissListener()
        dismissListener.onDialogShow(DialogShowAction(dialogOptions,this))
        // The field is read when dismiss happens, so a dismiss callback set after build still
        // takes effect.
        dismissListener.onDialogDismiss {
            onDialogDismiss?.invoke()
        }

        dialogOptions.showDismissMap.put("AwesomeDialog",dismissListener)

        return dialogOptions
    }

    companion object {
        /**
         * The only way to attach a FragmentManager. A dialog made with the plain constructor has
         * none, and show calls then do nothing.
         */
        fun build(manager: FragmentManager): AwesomeDialog {
            val dialog = AwesomeDialog()
            dialog.manager = manager
            return dialog
        }
    }

    /**
     * Does nothing when no manager was given through build. Pass null for newAnim to skip the
     * default alpha enter and exit style.
     */
    fun show(gravity: DialogGravity = DialogGravity.CENTER_CENTER, @StyleRes newAnim: Int? = R.style.AlphaEnterExitAnimation) {
        manager?.let {
            showOnWindow(it, gravity,newAnim)
        }
    }

    /**
     * Same manager rule as show. The dialog is positioned relative to the given view using
     * gravityAsView.
     */
    fun showOnView(
        gravityAsView: DialogGravity = DialogGravity.CENTER_CENTER,
        view: View,
        @StyleRes newAnim: Int? = R.style.AlphaEnterExitAnimation
    ) {
        manager?.let {
            showOnView(it, view,gravityAsView,newAnim)
        }
    }

    /**
     * Set dialog can be dismiss
     *
     * @param canAbleDismiss (true|false)
     *
     */
    fun setCanAbleDismiss(canAbleDismiss: Boolean): AwesomeDialog {
        this.canAbleDismiss = canAbleDismiss
        return this@AwesomeDialog
    }

    /**
     * Set Dialog Background color
     * @param dialogBackgroundColor background color of dialog
     *
     */
    fun setDialogBackgroundColor(dialogBackgroundColor: Int): AwesomeDialog {
        this.dialogBackgroundColor = dialogBackgroundColor
        return this@AwesomeDialog
    }

    /**
     * Set Dialog background Resource
     *
     * @param dialogBackgroundRes background Resource of dialog
     *
     */
    fun setDialogBackgroundRes(dialogBackgroundRes: Int): AwesomeDialog {
        this.dialogBackgroundRes = dialogBackgroundRes
        return this@AwesomeDialog
    }

    /**
     * Set Dialog Header Image
     *
     * @param headImage Adds dialog Header image
     *
     */
    fun setHeadImage(headImage: Int): AwesomeDialog {
        this.headerImageRes = headImage
        return this@AwesomeDialog
    }

    /**
     * Enable Animation of Icon/Image
     *
     * @param animateIcon (true|false)
     *
     */
    fun setHeadAnimateIcon(animateIcon: Boolean): AwesomeDialog {
        this.animateIcon = animateIcon
        return this@AwesomeDialog
    }

    /**
     * Set Dialog Title
     *
     * @param title Message to be show in Dialog Title
     *
     */
    fun setTitle(title: String): AwesomeDialog {
        this.title = title
        return this@AwesomeDialog
    }

    /**
     * Set Dialog Title Size
     *
     * @param titleSize Size of Dialog Title in (float)
     *
     */
    fun setTitleSize(titleSize: Float): AwesomeDialog {
        this.titleSize = titleSize
        return this@AwesomeDialog
    }

    /**
     * Set Dialog Title Size
     *
     * @param titleSizeDimenRes Size of Dialog Title in (DimenRes)
     *
     */
    fun setTitleSize(@DimenRes titleSizeDimenRes: Int): AwesomeDialog {
        this.titleSizeDimenRes = titleSizeDimenRes
        return this@AwesomeDialog
    }

    /**
     * Set Dialog Title Color
     *
     * @param titleColor Color of Dialog Title
     *
     */
    fun setTitleColor(@ColorRes titleColor: Int): AwesomeDialog {
        this.titleColor = titleColor
        return this@AwesomeDialog
    }

    /**
     * Set Dialog Title Font Style
     *
     * @param titleFontStyle Font Style of Dialog Title
     *
     */
    fun setTitleTypeface(titleFontStyle: Typeface): AwesomeDialog {
        this.titleFontStyle = titleFontStyle
        return this@AwesomeDialog
    }

    /**
     * Set Dialog Sub Heading
     *
     * @param subHead SubHeading to be show in Dialog
     *
     */
    fun setSubHead(subHead: String): AwesomeDialog {
        this.subHead = subHead
        return this@AwesomeDialog
    }

    /**
     * Set Dialog Sub Heading Size
     *
     * @param titleSize Size of SubHeading in Dialog
     *
     */
    fun setSubHeadSize(titleSize: Int): AwesomeDialog {
        this.subHeadSize = titleSize
        return this@AwesomeDialog
    }

    /**
     * Set Dialog Sub Heading Color
     *
     * @param subHeadTitleColor Color of SubHeading in Dialog
     *
     */
    fun setSubHeadTitleColor(@ColorRes subHeadTitleColor: Int): AwesomeDialog {
        this.subHeadTitleColor = subHeadTitleColor
        return this@AwesomeDialog
    }

    /**
     * Set Dialog Sub Heading Font Style
     *
     * @param subHeadFontStyle Font Style of SubHeading in Dialog
     *
     */
    fun setSubHeadTitleTypeface(subHeadFontStyle: Typeface): AwesomeDialog {
        this.subHeadFontStyle = subHeadFontStyle
        return this@AwesomeDialog
    }

    /**
     * Set Dialog - Yes Button
     *
     * @param textYesButton Text of Yes Button
     *
     */
    fun setYesButtonText(textYesButton: String): AwesomeDialog {
        this.textYes = textYesButton
        return this@AwesomeDialog
    }

    /**
     * Set Dialog - Yes Button Text Color
     *
     * @param textColor Text Color of Yes Button
     *
     */
    fun setYesButtonTextColor(@ColorRes textColor: Int): AwesomeDialog {
        this.textYesColor = textColor
        return this@AwesomeDialog
    }

    /**
     * Set Dialog - Yes Button Text Size
     *
     * @param textSize  Size of Yes Button's Text
     *
     */
    fun setYesButtonTextSize(@DimenRes textSize: Int): AwesomeDialog {
        this.textYesSize = textSize
        return this@AwesomeDialog
    }

    /**
     * Set Dialog - Yes Button Font Style
     *
     * @param typeface  Font Style of Yes Button's Text
     *
     */
    fun setYesButtonTextFontStyle(typeface: Typeface): AwesomeDialog {
        this.textYesFontStyle = typeface
        return this@AwesomeDialog
    }

    /**
     * Set Dialog - Yes Button Background Color
     *
     * @param yesButtonBackgroundColor Background Color of Yes Button
     *
     */
    fun setYesButtonBackgroundColor(@ColorInt yesButtonBackgroundColor: Int): AwesomeDialog {
        this.yesButtonBackgroundColor = yesButtonBackgroundColor
        return this@AwesomeDialog
    }

    /**
     * Set Dialog - Yes Button BackgroundResource
     *
     * @param backGroundResource BackgroundResource of Yes Button
     *
     */
    fun setYesButtonBackgroundResource(@DrawableRes backGroundResource: Int): AwesomeDialog {
        this.yesButtonBackgroundResource = backGroundResource
        return this@AwesomeDialog
    }

    /**
     * Set Dialog - No Button Text
     *
     * @param textNoButton Text of No Button
     *
     */
    fun setNoButtonText(textNoButton: String): AwesomeDialog {
        this.textNo = textNoButton
        return this@AwesomeDialog
    }

    /**
     * Set Dialog - No Button Text Color
     *
     * @param textColor Color of No Button
     *
     */
    fun setNoButtonTextColor(@ColorRes textColor: Int): AwesomeDialog {
        this.textNoColor = textColor
        return this@AwesomeDialog
    }

    /**
     * Set Dialog - No Button Text Size
     *
     * @param textSize Size of No Button's Text
     *
     */
    fun setNoButtonTextSize(@DimenRes textSize: Int): AwesomeDialog {
        this.textNoSize = textSize
        return this@AwesomeDialog
    }

    /**
     * Set Dialog - No Button Font Style
     *
     * @param typeface Font Style of No Button's Text
     *
     */
    fun setNoButtonTextFontStyle(typeface: Typeface): AwesomeDialog {
        this.textNoFontStyle = typeface
        return this@AwesomeDialog
    }

    /**
     * Set Dialog - No Button Background Color
     *
     * @param backgroundColor  Background Color of No Button
     *
     */
    fun setNoButtonBackgroundColor(@ColorInt backgroundColor: Int): AwesomeDialog {
        this.noButtonBackgroundColor = backgroundColor
        return this@AwesomeDialog
    }

    /**
     * Set Dialog - No Button Background Resource
     *
     * @param backGroundResource The Background Resource of No Button
     *
     */
    fun setNoButtonBackgroundResource(@DrawableRes backGroundResource: Int): AwesomeDialog {
        this.noButtonBackgroundResource = backGroundResource
        return this@AwesomeDialog
    }

    fun setOnPositiveShowAnimation(action: ((ImageView, ContentLoadingProgressBar, AwesomeDialog) -> Unit)? = null): AwesomeDialog {
        this.onPositiveShowAnimation = action
        return this@AwesomeDialog
    }

    /**
     * Listener for Yes Button
     *
     * @param action Listener for Yes Button
     *
     */
    fun setOnPositive(action: (() -> Unit)? = null): AwesomeDialog {
        this.onPositive = action
        return this@AwesomeDialog
    }

    /**
     * Listener for No Button
     *
     * @param action Listener for No Button
     *
     */
    fun setOnNegative(action: (() -> Unit)? = null): AwesomeDialog {
        this.onNegative = action
        return this@AwesomeDialog
    }

    /**
     * Set Image AS Per Requirenment
     *
     * @param animationRes Set Image
     *
     */
    fun showImageResult(@DrawableRes animationRes: Int) {
        viewAnimation?.setImageResource(animationRes)
    }

}
