/*
 * Builds and shows a centred confirm dialog whose look comes from an AwesomeDialogBuilder handed
 * to build(). When the dialog framework asks for options, extendsOptions sets the layout and the
 * cancel flags. It also installs a convert listener that binds the builder's values onto the views
 * and wires the two buttons. A button with a registered event passes the dialog and its nine parts
 * to that event instead of closing; a button without one dismisses the dialog.
 */
package com.obtafen.fastui.dialog

import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import com.obtafen.fastui.R
import com.obtafen.fastui.dialog.listener.ViewConvertListener

/**
 * The confirm dialog in the iOS style: header image, title, content text, a progress bar kept
 * hidden until a caller shows it, and the negative / positive buttons (a button without text is
 * hidden). Built from an [AwesomeDialogBuilder]; the button events get the dialog and its parts,
 * so a caller can turn the dialog into a progress view before it closes it.
 */
class AwesomeIOSDialog:RxDialog{
    constructor():super()
    constructor(themeId: Int) : super(themeId)

    /** dialog, header image, title, content, progress frame, bottom (buttons) panel, content panel, progress bar, animation view */
    private var builder: AwesomeDialogBuilder? = null
    /**
     * Null means the button just dismisses; when set, the event is in charge of closing the
     * dialog.
     */
    private var postiveEvent: DialogPartsEvent? = null
    private var negativeEvent: DialogPartsEvent? = null

    /**
     * Returns this dialog so the calls can be chained after build().
     */
    fun addPostiveEvent(event: DialogPartsEvent) = apply { postiveEvent = event }

    fun addNegativeEvent(event: DialogPartsEvent) = apply { negativeEvent = event }

    /** Shows the dialog in the middle of the screen through the builder's fragment manager. */
    fun show() {
        // A dialog made with the plain constructors has no builder, so show does nothing; reading
        // builder.manager throws if manager was never assigned.
        val builder = builder ?: return
        showOnWindow(builder.manager, DialogGravity.CENTER_CENTER)
    }

    override fun extendsOptions(): DialogOptions {
        val options = getDialogOptions()
        // Without a builder the base options come back untouched, so no layout or listener is set.
        val builder = builder ?: return options
        options.layoutId = R.layout.dialog_ios_gallery
        // One flag drives both touch and outside cancel; the default false turns both off.
        options.touchCancel = builder.canAbleDismiss
        options.outCancel = builder.canAbleDismiss
        options.convertListener = object : ViewConvertListener {
            override fun convertView(holder: ViewHolder, dialog: SuperDialog) {
                // Each lookup uses !!, so the layout must contain every one of these ids or
                // binding throws.
                val header: ImageView = holder.getView(R.id.iosDialogHeaderImage)!!
                val animation: ImageView = holder.getView(R.id.iosDialogAnimation)!!
                val title: TextView = holder.getView(R.id.iosDialogTitle)!!
                val content: TextView = holder.getView(R.id.iosDialogContent)!!
                val progressFrame: FrameLayout = holder.getView(R.id.iosDialogProgressFrame)!!
                val bottomPanel: LinearLayout = holder.getView(R.id.iosDialogBottomPanel)!!
                val contentPanel: LinearLayout = holder.getView(R.id.iosDialogContentPanel)!!
                val progressBar: ContentLoadingProgressBar = holder.getView(R.id.iosDialogProgressBar)!!
                val negative: TextView = holder.getView(R.id.iosDialogNegative)!!
                val positive: TextView = holder.getView(R.id.iosDialogPositive)!!
                builder.dialogBackgroundRes?.let { holder.rootView.setBackgroundResource(it) }
                // The header is only ever made visible here; with no image it keeps whatever
                // visibility the layout gives it.
                builder.headerImage?.let {
                    header.setImageResource(it)
                    header.visibility = View.VISIBLE
                }
                // bindText hides a view whose text is empty, so leaving out negativeText gives a
                // single-button dialog.
                bindText(title, builder.titleText, builder.titleColor, builder.titleSize)
                builder.titleFontStyle?.let { title.typeface = it }
                bindText(content, builder.contentText, builder.contentColor, builder.contentSize)
                builder.contentFontStyle?.let { content.typeface = it }
                bindText(positive, builder.postiveText, builder.postiveTextColor, builder.postiveTextSize)
                builder.postiveTextFontStyle?.let { positive.typeface = it }
                bindText(negative, builder.negativeText, builder.negativeTextColor, builder.negativeTextSize)
                builder.negativeTextFontStyle?.let { negative.typeface = it }
                // Hands the same nine views to whichever event fires, so a caller can hide panels
                // and show the progress frame.
                val parts = { event: DialogPartsEvent? ->
                    event?.invoke(this@AwesomeIOSDialog, header, title, content, progressFrame, bottomPanel,
                        contentPanel, progressBar, animation)
                }
                // The event field is read at click time, so an event added after the views are
                // bound still applies.
                positive.setOnClickListener {
                    if (postiveEvent == null) dismissAllowingStateLoss() else parts(postiveEvent)
                }
                negative.setOnClickListener {
                    if (negativeEvent == null) dismissAllowingStateLoss() else parts(negativeEvent)
                }
            }
        }
        return options
    }

    private fun bindText(view: TextView, text: String?, color: Int?, size: Int?) {
        // Null and "" are treated alike: the view is set to GONE and color and size are skipped.
        if (text.isNullOrEmpty()) {
            view.visibility = View.GONE
            return
        }
        view.text = text
        view.visibility = View.VISIBLE
        // color is a resource id, resolved against the view's context.
        color?.let { view.setTextColor(ContextCompat.getColor(view.context, it)) }
        // Size is applied in sp, so 16 renders as 16sp and grows with the system font scale.
        size?.let { view.setTextSize(TypedValue.COMPLEX_UNIT_SP, it.toFloat()) }
    }

    companion object {
        /**
         * This is the only place builder is set; each call makes a new dialog that shares the
         * given builder object.
         */
        fun build(builder: AwesomeDialogBuilder): AwesomeIOSDialog {
            val dialog = AwesomeIOSDialog()
            dialog.builder = builder
            return dialog
        }
    }
}

/**
 * Callback type for the button events; it returns nothing, so the event itself decides whether to
 * dismiss.
 */
typealias DialogPartsEvent = (
    dialog: AwesomeIOSDialog,
    iconHeaderImageView: ImageView,
    viewTextTitle: TextView,
    viewTextContent: TextView,
    progressBarFrame: FrameLayout,
    bottomPanel: LinearLayout,
    contentPanel: LinearLayout,
    progressBar: ContentLoadingProgressBar,
    animationView: ImageView
) -> Unit
