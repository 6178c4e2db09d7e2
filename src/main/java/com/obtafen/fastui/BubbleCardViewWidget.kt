package com.obtafen.fastui

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

/**
 * A card that points at the control it belongs to (the optical panel over the preview). The side
 * the bubble points to is one of OR_TOP, OR_BOTTOM, OR_LEFT, OR_RIGHT.
 */
open class BubbleCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    var bubbleOrientation: Int = OR_BOTTOM

    /** Distance in px from the card's start edge to the point the bubble aims at. */
    var bubbleOffset: Int = 0
        private set

    fun setBubbleOutset(offset: Int) {
        bubbleOffset = offset
        invalidate()
    }
}
