/*
 * Builds a configurable tips dialog: the setters store options in fields inherited from
 * BaseTipDialog, and initView later reads them to fill and style the header image, left icon,
 * right action, title and the yes and no buttons. Each setter returns the dialog so calls can be
 * chained after build. A click on the yes or no button can run a plain callback that ends in
 * dismissAllowingStateLoss, or an animation callback that hides the content and passes the
 * animation image view on. openAutoDismiss schedules its dismissal as soon as it is called.
 */
package com.obtafen.fastui.dialog.tipsdialog

import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.obtafen.fastui.R
import com.obtafen.fastui.dialog.SuperDialog
import com.obtafen.fastui.dialog.ViewHolder

class TipsDialog : BaseTipDialog() {

    /**
     * Runs once the layout views are bound. Each optional part is shown only when its field is
     * non-null, so a dialog built without setters keeps the layout's own visibility for the header
     * and title.
     */
    override fun initView(holder: ViewHolder, dialog: SuperDialog) {


        // Set the main layout background
        if (dialogBackgroundRes != null) {
            mainLayout.setBackgroundResource(dialogBackgroundRes!!)
        }

        // Set the Head image
        headerImageRes?.let {
            viewImageHeader.setImageResource(it)
            viewImageHeader.visibility = View.VISIBLE
        }

        // Set the left tip icon if available
        if (leftTipIcon != null) {
            // The left icon and right action use GONE when unset, so they take no space; the
            // header and title are never hidden here.
            imageTipLeft.setImageResource(leftTipIcon!!)
            imageTipLeft.visibility = View.VISIBLE
        } else {
            imageTipLeft.visibility = View.GONE
        }

        // Set the right action text if available
        if (rightActionText != null) {
            rightBtnAction.setText(rightActionText!!)
            rightBtnAction.visibility = View.VISIBLE

            // Clicking rightBtnAction triggers onRightBtnClick callback
            rightBtnAction.setOnClickListener {
                onRightBtnClick?.invoke()
                dismissAllowingStateLoss()
            }
        } else {
            rightBtnAction.visibility = View.GONE
        }

        // Animate image header if animateIcon is true
        if (animateIcon) {
            // Load the animation
            val animation = AnimationUtils.loadAnimation(context, R.anim.pulse)

            // Start animation
            viewImageHeader.startAnimation(animation)
        }


        // These three run after the header, icon and right action are set up; each reads only its
        // own fields.
        configureTitle()

        yesViewConfig()

        nevViewConfig()

    }


    private fun configureTitle() {

        title?.let {
            viewTextTitle.setText(it)
            viewTextTitle.visibility = View.VISIBLE
        }
        titleColor?.let {
            viewTextTitle.setTextColor(ContextCompat.getColor(requireContext(), it))
        }
        titleSize?.let {
            // textSize takes scaled pixels (sp), so a value of 16 means 16sp.
            viewTextTitle.textSize = it.toFloat()
        }
        titleSizeDimenRes?.let {
            // Set after titleSize, so when both are present the dimension resource wins, rounded
            // to whole pixels by getDimensionPixelSize.
            val floatTextSize = resources.getDimensionPixelSize(it).toFloat()
            Log.i("AwesomeDialog", "titleSizeDimenRes floatTextSize:$floatTextSize")
            viewTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, floatTextSize)
        }

        titleFontStyle?.let {
            viewTextTitle.typeface = it
        }
    }

    /**
     * The click listener and text are installed only when textYes is set, but the colour, size,
     * typeface and background below are applied either way.
     */
    private fun yesViewConfig() {

        textYes?.let {

            viewTextYes.setText(it)
            viewTextYes.visibility = View.VISIBLE

            viewTextYes.setOnClickListener {

                // Run the positive callback, then dismiss
                onPositive?.let { it1 ->
                    it1()
                    dismissAllowingStateLoss()
                }

                // Hide the content and hand the animation view to the callback
                onPositiveShowAnimation?.let { action ->


                    if (viewTextYes.visibility == View.VISIBLE) {
                        // INVISIBLE, not GONE, keeps each hidden view's space so the dialog keeps
                        // its size while the animation plays.
                        viewTextYes.visibility = View.INVISIBLE
                        viewTextYes.isEnabled = false
                        viewTextYes.alpha = 0.5f
                    }

                    if (viewTextTitle.visibility == View.VISIBLE) {
                        viewTextTitle.visibility = View.INVISIBLE
                        viewTextTitle.isEnabled = false
                        viewTextTitle.alpha = 0.5f
                    }

                    if (viewImageHeader.visibility == View.VISIBLE) {
                        // Stops the pulse started in initView, otherwise it keeps running on the
                        // now hidden header.
                        viewImageHeader.clearAnimation()
                        viewImageHeader.visibility = View.INVISIBLE
                        viewImageHeader.isEnabled = false
                        viewImageHeader.alpha = 0.5f
                    }

                    if (viewImageShowAnimation.visibility != View.VISIBLE) {
                        viewImageShowAnimation.visibility = View.VISIBLE
                    }
                    // The callback gets the animation view and this dialog as SuperDialog.
                    action(viewImageShowAnimation, this)

                }
            }

        }

        textYesColor?.let {
            // textYesColor is a colour resource ID resolved against the current theme, not a
            // packed ARGB value.
            viewTextYes.setTextColor(ContextCompat.getColor(requireContext(), it))
        }
        textYesSize?.let {

            // textYesSize is a dimension resource ID; for example a 14sp dimen on a 3x screen
            // yields 42 and is applied in pixels.
            val floatTextSize = resources.getDimensionPixelSize(it).toFloat()
            viewTextYes.setTextSize(TypedValue.COMPLEX_UNIT_PX, floatTextSize)
        }

        textYesFontStyle?.let {
            viewTextYes.typeface = it
        }

        yesButtonBackgroundColor?.let {
            // This takes a packed colour int; a background resource set as well replaces it, since
            // it is applied afterwards.
            viewTextYes.setBackgroundColor(it)
        }

        yesButtonBackgroundResource?.let {
            viewTextYes.setBackgroundResource(it)
        }
    }

    private fun nevViewConfig() {

        // A null or empty negative text skips the whole method, so none of the negative button
        // styling below is applied either, unlike the yes button.
        if (textNegative.isNullOrEmpty())return

        viewTextNegative.setText(textNegative)
        viewTextNegative.visibility = View.VISIBLE

        viewTextNegative.setOnClickListener {


            // Run the negative callback, then dismiss
            onNegative?.let { it1 ->
                it1()
                dismissAllowingStateLoss()
            }


            // Hide the content and hand the animation views to the callback
            onNegativeShowAnimation?.let { action ->

                if (viewTextYes.visibility == View.VISIBLE) {
                    viewTextYes.visibility = View.INVISIBLE
                    viewTextYes.isEnabled = false
                    viewTextYes.alpha = 0.5f
                }

                if (viewTextNegative.visibility == View.VISIBLE) {
                    viewTextNegative.visibility = View.INVISIBLE
                    viewTextNegative.isEnabled = false
                    viewTextNegative.alpha = 0.5f
                }

                if (viewTextTitle.visibility == View.VISIBLE) {
                    viewTextTitle.visibility = View.INVISIBLE
                    viewTextTitle.isEnabled = false
                    viewTextTitle.alpha = 0.5f
                }

                if (viewImageHeader.visibility == View.VISIBLE) {
                    viewImageHeader.clearAnimation()
                    viewImageHeader.visibility = View.INVISIBLE
                    viewImageHeader.isEnabled = false
                    viewImageHeader.alpha = 0.5f
                }

                if (viewImageShowAnimation.visibility != View.VISIBLE) {
                    viewImageShowAnimation.visibility = View.VISIBLE
                }
                // The header and title are passed after being made invisible, so the callback can
                // show or reuse them.
                action(viewImageShowAnimation, viewImageHeader,viewTextTitle,this)
            }

        }

        textNoColor?.let {
            // textNoColor is a colour resource ID resolved with ContextCompat.
            viewTextNegative.setTextColor(ContextCompat.getColor(requireContext(), it))
        }
        textNegativeSize?.let {
            val floatTextSize = resources.getDimensionPixelSize(it).toFloat()
            viewTextNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, floatTextSize)
        }

        textNegativeFontStyle?.let {
            viewTextNegative.typeface = it
        }

        negativeButtonBackgroundColor?.let {
            viewTextNegative.setBackgroundColor(it)
        }

        // Applied last, so it overrides negativeButtonBackgroundColor.
        negativeButtonBackgroundResource?.let {
            viewTextNegative.setBackgroundResource(it)
        }
        
    }


    companion object {

        /**
         * Creates a dialog bound to the given FragmentManager.
         */
        fun build(manager: FragmentManager): TipsDialog {
            val dialog = TipsDialog()
            // setManager stores the manager on the new instance; the dialog is not shown here.
            dialog.setManager(manager)
            return dialog
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * The delay starts counting at this call, not when the dialog appears. Delays of 100 ms or
     * less schedule nothing: 100 is ignored, 101 dismisses after 101 ms.
     */
    fun openAutoDismiss(
        openAutoDismiss: Boolean,
        autoDelayMillisDismiss: Long
    ): TipsDialog {

        if (openAutoDismiss && autoDelayMillisDismiss > 100) {

            // Use a Handler to post a delayed task
            handler.postDelayed({
                // dismissAllowingStateLoss lets the dismissal go through even if the state has
                // already been saved when the timer fires.
                dismissAllowingStateLoss()
            }, autoDelayMillisDismiss)
        }
        return this
    }


    /**
     * Every setter below only writes a field and touches no view, so values take effect when
     * initView reads them; changes made afterwards do not update a dialog already on screen.
     */
    fun setHeadImage(headImage: Int): TipsDialog {
        this.headerImageRes = headImage
        return this
    }

    fun setLeftTipIcon(leftTipIcon: Int): TipsDialog {
        this.leftTipIcon = leftTipIcon
        return this
    }

    fun setRightActionText(rightActionText: String): TipsDialog {
        this.rightActionText = rightActionText
        return this
    }

    fun setHeadAnimateIcon(animateIcon: Boolean): TipsDialog {
        this.animateIcon = animateIcon
        return this
    }

    fun setCanAbleDismiss(canAbleDismiss: Boolean): TipsDialog {
        // Stored for the base dialog; it is not read in this class.
        this.canAbleDismiss = canAbleDismiss
        return this
    }

    fun setDialogBackgroundRes(dialogBackgroundRes: Int): TipsDialog {

        this.dialogBackgroundRes = dialogBackgroundRes
        return this
    }

    /**
     * Without this text the yes button gets no click listener.
     */
    fun setYesButtonText(textYesButton: String): TipsDialog {
        this.textYes = textYesButton
        return this
    }

    /**
     * Expects a colour resource ID, because it is passed to ContextCompat.getColor.
     */
    fun setYesButtonTextColor(textColor: Int): TipsDialog {
        this.textYesColor = textColor
        return this
    }

    /**
     * Expects a dimension resource ID, not a size in sp.
     */
    fun setYesButtonTextSize(textSize: Int): TipsDialog {
        this.textYesSize = textSize
        return this
    }

    fun setYesButtonTextFontStyle(typeface: Typeface): TipsDialog {
        this.textYesFontStyle = typeface
        return this
    }

    /**
     * Expects a colour value, not a resource ID.
     */
    fun setYesButtonBackgroundColor(yesButtonBackgroundColor: Int): TipsDialog {
        this.yesButtonBackgroundColor = yesButtonBackgroundColor
        return this
    }

    fun setYesButtonBackgroundResource(backGroundResource: Int): TipsDialog {
        this.yesButtonBackgroundResource = backGroundResource
        return this
    }

    /**
     * Passing null clears a previously set action.
     */
    fun setOnPositiveShowAnimation(action: ((ImageView, SuperDialog) -> Unit)? = null): TipsDialog {
        this.onPositiveShowAnimation = action
        return this
    }

    fun setOnRightBtnClickCallback(onRightBtnClick: (() -> Unit)? = null): TipsDialog {
        this.onRightBtnClick = onRightBtnClick
        return this
    }

    fun setOnPositive(action: (() -> Unit)? = null): TipsDialog {
        this.onPositive = action
        return this
    }

    fun setNoButtonText(textNoButton: String): TipsDialog {
        this.textNegative = textNoButton
        return this
    }

    fun setNoButtonTextColor(textColor: Int): TipsDialog {
        this.textNoColor = textColor
        return this
    }

    fun setNoButtonTextSize(textSize: Int): TipsDialog {
        this.textNegativeSize = textSize
        return this
    }

    fun setNoButtonTextFontStyle(typeface: Typeface): TipsDialog {
        this.textNegativeFontStyle = typeface
        return this
    }

    fun setNoButtonBackgroundColor(noButtonBackgroundColor: Int): TipsDialog {
        this.negativeButtonBackgroundColor = noButtonBackgroundColor
        return this
    }

    fun setNoButtonBackgroundResource(backGroundResource: Int): TipsDialog {
        this.negativeButtonBackgroundResource = backGroundResource
        return this
    }

    /**
     * The callback receives the animation view, the header image, the title and the dialog, in
     * that order.
     */
    fun setOnNegShowAnimation(action: ((ImageView, ImageView, TextView, SuperDialog) -> Unit)? = null): TipsDialog {
        this.onNegativeShowAnimation = action
        return this
    }

    fun setOnNeg(action: (() -> Unit)? = null): TipsDialog {
        this.onNegative = action
        return this
    }

    fun setTitle(title: String): TipsDialog {
        this.title = title
        return this
    }

    /**
     * Despite the name, this stores a dimension resource ID into titleSizeDimenRes, not a size in
     * sp.
     */
    fun setTitleSize(titleSizeDimenRes: Int): TipsDialog {
        this.titleSizeDimenRes = titleSizeDimenRes
        return this
    }

    /**
     * Expects a colour resource ID.
     */
    fun setTitleColor(titleColor: Int): TipsDialog {
        this.titleColor = titleColor
        return this
    }

    fun setTitleTypeface(titleFontStyle: Typeface): TipsDialog {
        this.titleFontStyle = titleFontStyle
        return this
    }


    // Listener called when the dialog is dismissed
    fun addOnDismissListener(onListenDismiss: (dismiss: Boolean) -> Unit): TipsDialog {
        // Replaces any listener set earlier; only one is held.
        this.onListenDismiss = onListenDismiss
        return this
    }

}
