/*
 * Builds and shows a bottom sheet of sub modes. build stores the FragmentManager, the chained
 * setters record styling, data and callbacks, and show puts the dialog on screen. extendsOptions
 * picks the layout and hooks the show and dismiss callbacks. onViewCreated creates the view model
 * and the row list from the recorded values, so all setters must run before show. A successful
 * switch comes back through notifySubmodeSet, which runs the success callback and closes the
 * dialog.
 */
package com.landerex.actioncamera.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.fastui.dialog.DialogGravity
import com.obtafen.fastui.dialog.DialogOptions
import com.obtafen.fastui.dialog.SuperDialog
import com.obtafen.fastui.dialog.listener.DialogShowOrDismissListener
import com.obtafen.fastui.recyclerview.awesome.SuperAdapter
import com.landerex.actioncamera.R

/**
 * The sub-mode menu of the current work mode: one row per sub mode the camera reports, the
 * selected one highlighted with its settings icon. Tapping another row switches the camera to it
 * (SubModeItemListener); the colours and sizes are set through the builder calls.
 */
class SubCameraModeSelectDialog : SuperDialog() {

    /**
     * Only build sets this; it lets show work without being given a manager.
     */
    private var manager: FragmentManager? = null

    /** The view model the rows use to switch the camera's sub mode; made when the view exists. */
    lateinit var viewModel: SubModeDialogViewModel
        private set

    /**
     * Each resource id stays null until its builder setter runs. The private setters mean the
     * values change only through those chained calls.
     */
    @DimenRes var itemFontSize: Int? = null
        private set
    @ColorRes var itemTitleTextNormalColor: Int? = null
        private set
    @ColorRes var itemTitleTextFocusColor: Int? = null
        private set
    @ColorRes var itemSubTitleTextNormalColor: Int? = null
        private set
    @ColorRes var itemSubTitleTextFocusColor: Int? = null
        private set
    @ColorRes var itemNormalColor: Int? = null
        private set
    @ColorRes var itemFocusColor: Int? = null
        private set
    @DrawableRes var editImageRes: Int? = null
        private set

    private var itemData: List<Subworkmode> = emptyList()
    /**
     * Any value outside 1..itemData.size shows every item. For example, 3 with five items shows
     * the first three, and 0 shows all five.
     */
    private var showItemSize = 0
    /**
     * Used only if it falls inside the rows actually shown; otherwise the list does not scroll.
     */
    private var focusItemPosition = 0
    private var onDialogShow: (() -> Unit)? = null
    private var onDialogDismiss: (() -> Unit)? = null
    private var onSetSubmodeSuccess: (() -> Unit)? = null

    /**
     * Each setter returns this through apply so the calls chain after build. onViewCreated reads
     * the values only once, so changes made after the view exists do not reach the list.
     */
    fun setItemFontSize(@DimenRes size: Int) = apply { itemFontSize = size }
    fun setItemTitleTextNormalColor(@ColorRes color: Int) = apply { itemTitleTextNormalColor = color }
    fun setItemTitleTextFocusColor(@ColorRes color: Int) = apply { itemTitleTextFocusColor = color }
    fun setItemSubTitleTextNormalColor(@ColorRes color: Int) = apply { itemSubTitleTextNormalColor = color }
    fun setItemSubTitleTextFocusColor(@ColorRes color: Int) = apply { itemSubTitleTextFocusColor = color }
    fun setItemNormalColor(@ColorRes color: Int) = apply { itemNormalColor = color }
    fun setItemFocusColor(@ColorRes color: Int) = apply { itemFocusColor = color }
    fun setEditImageRes(@DrawableRes res: Int) = apply { editImageRes = res }
    fun setItemData(data: List<Subworkmode>) = apply { itemData = data }
    fun showItemSize(size: Int) = apply { showItemSize = size }
    fun showFocusItemPosition(position: Int) = apply { focusItemPosition = position }
    fun setOnDialogShow(block: () -> Unit) = apply { onDialogShow = block }
    fun setOnDialogDismiss(block: () -> Unit) = apply { onDialogDismiss = block }
    fun setOnSetSubmodeSuccess(block: () -> Unit) = apply { onSetSubmodeSuccess = block }

    /** A sub mode was switched on the camera: the caller refreshes, the dialog closes. */
    internal fun notifySubmodeSet() {
        onSetSubmodeSuccess?.invoke()
        // dismissAllowingStateLoss does not throw if the host has already saved its state.
        dismissAllowingStateLoss()
    }

    /** Nothing is shown without the manager given to build. */
    fun show(gravity: DialogGravity = DialogGravity.CENTER_BOTTOM, @StyleRes newAnim: Int? = null) {
        manager?.let { showOnWindow(it, gravity, newAnim) }
    }

    override fun extendsOptions(): DialogOptions {
        dialogOptions.layoutId = R.layout.dialog_sub_camera_mode_select
        val listener = DialogShowOrDismissListener()
        // The lambdas read the callback fields when the event fires, not when they are registered,
        // so a callback set after this point still runs.
        listener.onDialogShow { onDialogShow?.invoke() }
        listener.onDialogDismiss { onDialogDismiss?.invoke() }
        // The listener is stored under a fixed key, so calling extendsOptions again replaces the
        // earlier listener instead of adding a second one.
        dialogOptions.showDismissMap["SubCameraModeSelectDialog"] = listener
        return dialogOptions
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created here with the dialog as its lifecycle owner. Because it is lateinit, reading it
        // before the view exists throws.
        viewModel = SubModeDialogViewModel(this, requireContext())
        val list = view.findViewById<RecyclerView>(R.id.viewSubModeList)
        list.layoutManager = NonScrollingLinearLayoutManager(requireContext())
        // Worked example: showItemSize 3 with five items gives 3; showItemSize 0 or 7 with five
        // items gives 5. The adapter receives both the trimmed list and the same count.
        val count = if (showItemSize in 1..itemData.size) showItemSize else itemData.size
        list.adapter = SuperAdapter.create(
            itemData.take(count), count, RecyclerView.VERTICAL,
            R.layout.item_sub_camera_mode, SubModeItemListener(this)
        )
        // Example: a focus position of 4 with three rows shown falls outside 0 until 3, so no
        // scroll happens.
        if (focusItemPosition in 0 until count) list.scrollToPosition(focusItemPosition)
        // getDimension turns the dimen resource into pixels, which is why the size is applied as
        // COMPLEX_UNIT_PX. The ?. skips the step when the layout has no title view.
        itemFontSize?.let { size ->
            view.findViewById<TextView>(R.id.viewSubModeTitle)
                ?.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, resources.getDimension(size))
        }
    }

    companion object {
        /**
         * The only way to get a dialog with a manager; a dialog made with the plain constructor
         * never shows.
         */
        fun build(manager: FragmentManager): SubCameraModeSelectDialog =
            SubCameraModeSelectDialog().also { it.manager = manager }
    }
}
