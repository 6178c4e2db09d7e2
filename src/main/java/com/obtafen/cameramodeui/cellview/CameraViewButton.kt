package com.obtafen.cameramodeui.cellview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import com.obtafen.cameramodeui.base.BaseCameraModeView

/**
 * The shutter button of the record and photo items. In photo mode a tap takes a photo; in record
 * mode a tap starts recording and the next one ends it (a stop sooner than minRecordDuration after
 * the start is refused with onDurationTooShortError). Without a usable SD card a tap only reports
 * onNoSDCard with the current SD-card action.
 */
class CameraViewButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseCameraModeView(context, attrs, defStyleAttr) {

    interface ActionListener {
        fun onStartRecord()
        fun onPhoto()
        fun onEndRecord()
        fun onDurationTooShortError()
        fun onNoSDCard(sdCardAction: Int)
        fun onCancelled()
    }

    private var actionListener: ActionListener? = null
    private var recordMode = false
    var isRecording = false
        private set
    private var recordStartTime = 0L
    var minRecordDuration = 1000L
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setActionCanListener(listener: ActionListener?) {
        actionListener = listener
    }

    /** Record mode; recording = true shows the button as already recording. */
    fun enableRecord(recording: Boolean) {
        recordMode = true
        isRecording = recording
        if (recording) recordStartTime = SystemClock.uptimeMillis()
        invalidate()
    }

    fun enablePhoto() {
        recordMode = false
        isRecording = false
        invalidate()
    }

    /** The tap: what the button does in its current mode. */
    fun performAction() {
        val listener = actionListener ?: return
        if (!sdcardEnable && !(recordMode && isRecording)) {
            listener.onNoSDCard(sdCardAction)
            return
        }
        if (!recordMode) {
            listener.onPhoto()
            return
        }
        if (!isRecording) {
            isRecording = true
            recordStartTime = SystemClock.uptimeMillis()
            listener.onStartRecord()
        } else if (SystemClock.uptimeMillis() - recordStartTime < minRecordDuration) {
            listener.onDurationTooShortError()
        } else {
            isRecording = false
            listener.onEndRecord()
        }
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_UP -> {
                performClick()
                performAction()
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                actionListener?.onCancelled()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val r = minOf(width, height) / 2f
        paint.color = Color.WHITE
        canvas.drawCircle(width / 2f, height / 2f, r, paint)
        paint.color = if (recordMode) Color.RED else Color.LTGRAY
        if (isRecording) {
            val s = r / 2.5f
            canvas.drawRect(width / 2f - s, height / 2f - s, width / 2f + s, height / 2f + s, paint)
        } else {
            canvas.drawCircle(width / 2f, height / 2f, r * 0.8f, paint)
        }
    }
}
