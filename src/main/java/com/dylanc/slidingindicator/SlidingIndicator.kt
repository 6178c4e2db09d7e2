package com.dylanc.slidingindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A track with a thumb showing where a list stands between its first (0) and last (maxValue)
 * position. The position may be fractional while the list slides. With maxValue below 0 (an
 * empty list) only the track is drawn; with 0 the thumb fills the track.
 */
class SlidingIndicator @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

  private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#4DFFFFFF") }
  private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
  private val rect = RectF()

  private var maxValue = 0
  private var progress = 0f

  /**
   * Set by setupWithRecyclerView: moves the bound list to a position.
   */
  internal var scrollHandler: ((Int) -> Unit)? = null

  fun setMaxValue(maxValue: Int) {
    this.maxValue = maxValue
    progress = if (maxValue < 0) 0f else progress.coerceIn(0f, maxValue.toFloat())
    invalidate()
  }

  /**
   * Moves the thumb, and the bound list if any, to position (clamped to 0..maxValue).
   */
  fun scrollToPosition(position: Int) {
    if (maxValue < 0) return
    val target = position.coerceIn(0, maxValue)
    setProgress(target.toFloat())
    scrollHandler?.invoke(target)
  }

  internal fun setProgress(value: Float) {
    val clamped = if (maxValue < 0) 0f else value.coerceIn(0f, maxValue.toFloat())
    if (clamped != progress) {
      progress = clamped
      invalidate()
    }
  }

  /**
   * Left edge of the thumb for the current progress, given the thumb width.
   */
  internal fun thumbLeft(thumbWidth: Float): Float {
    val free = width - paddingLeft - paddingRight - thumbWidth
    return paddingLeft + if (maxValue <= 0) 0f else free * (progress / maxValue)
  }

  internal fun thumbWidth(): Float {
    val trackWidth = (width - paddingLeft - paddingRight).toFloat()
    return if (maxValue <= 0) trackWidth else trackWidth / (maxValue + 1)
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val top = paddingTop.toFloat()
    val bottom = (height - paddingBottom).toFloat()
    val radius = (bottom - top) / 2
    rect.set(paddingLeft.toFloat(), top, (width - paddingRight).toFloat(), bottom)
    canvas.drawRoundRect(rect, radius, radius, trackPaint)
    if (maxValue < 0) return
    val thumbWidth = thumbWidth()
    val left = thumbLeft(thumbWidth)
    rect.set(left, top, left + thumbWidth, bottom)
    canvas.drawRoundRect(rect, radius, radius, thumbPaint)
  }
}
