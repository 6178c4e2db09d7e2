/*
 * Inflates the bottom menu layout into this view and routes taps on its auto, gallery and
 * child-mode views to callbacks the caller supplies later. The click listeners are attached once
 * in init and read the callback fields only at tap time, so taps before bindViewEvent is called do
 * nothing. The remaining setters only change the two labels' text and the child-mode container's
 * background.
 */
package com.solvafen.previewnavigationstatusview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

class CameraAdjustMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var viewAuto: ImageView
    private var viewGallery: ImageView
    private var viewChildMode: ConstraintLayout

    private var clickGalleryEvent: (() -> Unit)? = null
    private var clickAutoMenuEvent: (() -> Unit)? = null
    private var clickAdjustMenuEvent: (() -> Unit)? = null

    private var viewTextSubmode: TextView
    private var viewTextAliveparams: TextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_video_bottom_menu, this, true)

        viewAuto = view.findViewById(R.id.viewAuto)
        viewGallery = view.findViewById(R.id.viewGallery)
        viewChildMode = view.findViewById(R.id.viewChildMode)
        viewTextSubmode = view.findViewById(R.id.viewTextSubmode)
        viewTextAliveparams = view.findViewById(R.id.viewTextAliveparams)

        // Each listener reads its nullable field on every tap, so binding new callbacks takes
        // effect without registering listeners again.
        viewAuto.setOnClickListener {
            clickAutoMenuEvent?.invoke()
        }

        viewGallery.setOnClickListener {
            clickGalleryEvent?.invoke()
        }

        viewChildMode.setOnClickListener {
            clickAdjustMenuEvent?.invoke()
        }
    }

    /**
     * Replaces all three callbacks together; a second call overwrites the first set.
     */
    fun bindViewEvent(
        clickGalleryEvent: () -> Unit,
        clickAutoMenuEvent: () -> Unit,
        clickAdjustMenuEvent: () -> Unit
    ) {
        this.clickGalleryEvent = clickGalleryEvent
        this.clickAutoMenuEvent = clickAutoMenuEvent
        this.clickAdjustMenuEvent = clickAdjustMenuEvent
    }

    fun updateSubWorkName(subWorkName: String) {
        viewTextSubmode.text = subWorkName
    }

    fun updateSubWorkAliveParams(showParams: String) {
        viewTextAliveparams.text = showParams
    }

    /**
     * The argument is a drawable resource id, applied to the whole child-mode container.
     */
    fun setSubModeBackGround(background: Int) {
        viewChildMode.setBackgroundResource(background)
    }
}
