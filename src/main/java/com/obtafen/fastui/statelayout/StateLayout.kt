package com.obtafen.fastui.statelayout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.obtafen.fastui.R

/**
 * Shows one of loading, empty, error or the content (its own children). The three state views are
 * inflated on first use and laid over the content.
 *
 * Taps on a view whose id was given to [bindNextActionIds] go to the next action; any other tap
 * on the error view asks for a retry.
 */
class StateLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var status: StateLayoutStatus = StateLayoutStatus.CONTENT
        private set

    private var loadingView: View? = null
    private var emptyView: View? = null
    private var errorView: View? = null

    private val nextActionIds = mutableSetOf<Int>()
    private var loadingAction: (() -> Unit)? = null
    private var retryAction: (() -> Unit)? = null
    private var nextAction: (() -> Unit)? = null

    fun bindNextActionIds(vararg ids: Int): StateLayout {
        nextActionIds.addAll(ids.toList())
        // State views already inflated get the new ids wired too.
        emptyView?.let { wireNextActions(it) }
        errorView?.let { wireNextActions(it) }
        return this
    }

    fun onLoadingData(action: () -> Unit): StateLayout {
        loadingAction = action
        return this
    }

    fun onRetryAction(action: () -> Unit): StateLayout {
        retryAction = action
        return this
    }

    fun onNextAction(action: () -> Unit): StateLayout {
        nextAction = action
        return this
    }

    fun showLoading() {
        val view = loadingView ?: inflateState(R.layout.fastui_state_loading).also { loadingView = it }
        switchTo(StateLayoutStatus.LOADING, view)
        loadingAction?.invoke()
    }

    fun showContent() {
        switchTo(StateLayoutStatus.CONTENT, null)
    }

    /**
     * An image id of 0 or below hides the image; empty text hides the text or the button.
     */
    fun showEmpty(
        @DrawableRes imageResId: Int = 0,
        desc: String = "",
        btnText: String = "",
        @DrawableRes btnBackgroundResId: Int = 0
    ) {
        val view = emptyView ?: inflateState(R.layout.fastui_state_empty).also {
            emptyView = it
            wireNextActions(it)
        }
        fill(view, R.id.viewEmptyImg, R.id.viewEmptyText, R.id.viewEmptyBtn, imageResId, desc, btnText, btnBackgroundResId)
        switchTo(StateLayoutStatus.EMPTY, view)
    }

    fun showError(
        @DrawableRes imageResId: Int = 0,
        desc: String = "",
        btnText: String = "",
        @DrawableRes btnBackgroundResId: Int = 0
    ) {
        val view = errorView ?: inflateState(R.layout.fastui_state_error).also {
            errorView = it
            it.setOnClickListener { retryAction?.invoke() }
            wireNextActions(it)
        }
        fill(view, R.id.viewErrorImg, R.id.viewErrorText, R.id.viewErrorBtn, imageResId, desc, btnText, btnBackgroundResId)
        switchTo(StateLayoutStatus.ERROR, view)
    }

    private fun inflateState(layoutId: Int): View {
        val view = LayoutInflater.from(context).inflate(layoutId, this, false)
        view.visibility = View.GONE
        addView(view)
        return view
    }

    private fun wireNextActions(stateView: View) {
        for (id in nextActionIds) {
            stateView.findViewById<View>(id)?.setOnClickListener { nextAction?.invoke() }
        }
    }

    private fun fill(
        view: View, imageId: Int, textId: Int, btnId: Int,
        imageResId: Int, desc: String, btnText: String, btnBackgroundResId: Int
    ) {
        view.findViewById<ImageView>(imageId)?.let {
            if (imageResId > 0) {
                it.setImageResource(imageResId)
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
        view.findViewById<TextView>(textId)?.let {
            it.text = desc
            it.visibility = if (desc.isEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(btnId)?.let {
            it.text = btnText
            if (btnBackgroundResId > 0) it.setBackgroundResource(btnBackgroundResId)
            it.visibility = if (btnText.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * The content children stay in place under the state views; only a shown state view covers
     * them, and the content is hidden while a state view is up.
     */
    private fun switchTo(newStatus: StateLayoutStatus, shown: View?) {
        status = newStatus
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val isStateView = child === loadingView || child === emptyView || child === errorView
            child.visibility = when {
                isStateView -> if (child === shown) View.VISIBLE else View.GONE
                else -> if (shown == null) View.VISIBLE else View.INVISIBLE
            }
        }
        shown?.bringToFront()
    }
}
