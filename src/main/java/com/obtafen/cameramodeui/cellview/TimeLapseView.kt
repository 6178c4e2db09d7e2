/*
 * A circular time-lapse button: a rounded square in the middle, surrounded by a ring of 60 tick
 * marks. A repeating linear animator counts from 0 to 60. Each animation frame stores that count
 * in currentProgress and asks for a redraw. onDraw then recolours that many ticks in the progress
 * colour. startRunning and stopRunning switch this on and off, while attach and detach pause and
 * resume it. Clicks are throttled, trigger a vibration, and report the running state, progress and
 * cycle duration to the listener.
 */
package com.obtafen.cameramodeui.cellview

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.obtafen.cameramodeui.R
import com.obtafen.cameramodeui.base.BaseCameraModeView

class TimeLapseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseCameraModeView(context, attrs, defStyleAttr) {


    interface OnViewClickListener {
        /**
         * Receives the state at the moment of the click: whether the ring is animating, the
         * current tick count (0 to 60) and the length of one cycle in milliseconds.
         */
        fun onClick(isRunning: Boolean, currentProgress: Int, durationTime: Int)
    }

    interface OnAnimationRepeatListener {
        /**
         * Called each time the animator wraps from 60 back to 0, so once per full cycle of
         * mDurationTime.
         */
        fun onAnimationRepeat(animation: Animator)
    }

    private val defaultColor = 0x40FFFFFF
    private val defaultSize = 100 //默认大小
    /**
     * Number of ticks around the ring, which is also the animator's end value, so one tick covers
     * 360/60 = 6 degrees.
     */
    private val defaultTotalProgress = 60

    private var mOnViewClickListener: OnViewClickListener? = null
    private var mOnAnimationRepeatListener: OnAnimationRepeatListener? = null

    private var currentProgress = 0 //当前进度
    /**
     * Length of one full sweep of the ring; it is applied to the animator in initAnimator and
     * setDurationTime.
     */
    private var mDurationTime: Int = 3000 //开始进度动画时间,毫秒
    private lateinit var animator: ValueAnimator

    // 事件触发间隔时间的变量
    private var lastTime = 0L
    private val mBackgroundColor: Int //背景颜色
    private val mProgressColor: Int //圆环颜色
    private val mRectShapeColor: Int //矩形颜色
    private val mRectShapeWith: Int //矩形宽度
    private val mCircleRingWith: Int //圆环宽度
    private val mCircleRingLength: Int //圆环样式长度
    /**
     * When false, clicks are still throttled and still vibrate, but the listener is not called.
     */
    private var canSingleTapUp = true //是否响应单击

    // view具体的宽和高
    private var mViewWith = 0
    private var mViewHeight = 0
    private lateinit var mPaint: Paint //画笔

    /**
     * Drawing of progress ticks depends on this flag, and so does onAttachedToWindow's restart
     * check.
     */
    var isRunning = false

    fun getCurrentProgress() = currentProgress

    fun setCanSingleTapUp(canSingleTapUp: Boolean) {
        this.canSingleTapUp = canSingleTapUp
    }

    init {
        // Every colour defaults to defaultColor. Sizes default to raw pixel values of 60, 5 and 30
        // when the layout does not set them.
        val typeAttrs = context.obtainStyledAttributes(attrs, R.styleable.TimeLapseView)
        mBackgroundColor = typeAttrs.getColor(
            R.styleable.TimeLapseView_viewbackgroundColor,
            defaultColor
        )
        mProgressColor = typeAttrs.getColor(
            R.styleable.TimeLapseView_viewprogressColor,
            defaultColor
        )
        mRectShapeColor = typeAttrs.getColor(
            R.styleable.TimeLapseView_viewrectShapeColor,
            defaultColor
        )
        mRectShapeWith = typeAttrs.getDimensionPixelSize(
            R.styleable.TimeLapseView_viewrectShapeWith,
            60
        )
        mCircleRingWith = typeAttrs.getDimensionPixelSize(
            R.styleable.TimeLapseView_viewringWith,
            5
        )
        mCircleRingLength = typeAttrs.getDimensionPixelSize(
            R.styleable.TimeLapseView_viewringLength,
            30
        )
        typeAttrs.recycle()
        addViewClick()
        initPaint() //初始化画笔
        initAnimator() //初始化动画
    }

    private fun addViewClick() {
        setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                // Taps that arrive within intervalClickTime of the last accepted tap are dropped.
                // lastTime is only updated when a tap is accepted.
                if (currentTime - lastTime < intervalClickTime) {
                    return
                }
                lastTime = currentTime
                vibrator.vibrate(vibratorMilliseconds)
                if (!canSingleTapUp) return
                mOnViewClickListener?.onClick(isRunning, getCurrentProgress(), mDurationTime)
            }
        })
    }

    /**
     * 初始化画笔工具
     */
    private fun initPaint() {
        mPaint = Paint()
        mPaint.isAntiAlias = true //抗锯齿
        mPaint.style = Paint.Style.FILL //填充
    }

    /**
     * 初始化动画
     */
    private fun initAnimator() {
        // Built with ofInt, so animatedValue is an Int, which the cast in the update listener
        // relies on. Because repeatCount is INFINITE, the animation stops only through cancel.
        animator = ValueAnimator.ofInt(0, defaultTotalProgress).apply {
            interpolator = LinearInterpolator()
            duration = mDurationTime.toLong() //持续时间
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { valueAnima ->
                currentProgress = valueAnima.animatedValue as Int
                postInvalidate() //在非UI线程更新ui
            }
            //重复回调
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                    mOnAnimationRepeatListener?.onAnimationRepeat(animation)
                }

                override fun onAnimationEnd(animation: Animator) {

                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }
            })
        }
    }

    /**
     * wrap_content时动态修改宽，高
     * 控制宽高相等
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Both dimensions collapse to the smaller one, so the view is always square. For example,
        // EXACTLY 300 by AT_MOST 500 measures as 300 by 100, which becomes 100 by 100, since
        // wrap_content falls back to defaultSize.
        mViewWith = getSize(widthMeasureSpec)
        mViewHeight = getSize(heightMeasureSpec)
        if (mViewWith < mViewHeight) {
            mViewHeight = mViewWith
        } else {
            mViewWith = mViewHeight
        }
        setMeasuredDimension(mViewWith, mViewHeight)
    }

    /**
     * EXACTLY returns the parent's size. UNSPECIFIED and AT_MOST both return defaultSize in
     * pixels, whatever the parent allows.
     */
    private fun getSize(measureSpec: Int): Int {
        var result = defaultSize
        val specMode = View.MeasureSpec.getMode(measureSpec)
        val specSize = View.MeasureSpec.getSize(measureSpec)

        if (specMode == View.MeasureSpec.UNSPECIFIED || specMode == View.MeasureSpec.AT_MOST) {
            result = defaultSize
        } else if (specMode == View.MeasureSpec.EXACTLY) {
            result = specSize
        }
        return result
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The square is drawn first and the background ticks next, so the progress ticks are
        // painted over the ticks beneath them.
        drawRoundRect(canvas)
        drawRingBackground(canvas)//绘制背景
        drawRingProgress(canvas)//绘制进度
    }

    /**
     * 绘制中间矩形
     */
    private fun drawRoundRect(canvas: Canvas) {
        canvas.save()
        mPaint.style = Paint.Style.FILL
        // Centres using width on both axes, which gives the true centre only because onMeasure
        // keeps the view square.
        canvas.translate(width / 2f, width / 2f)
        mPaint.color = mRectShapeColor
        // Shifts back by half the square's size so the square is centred; the corner radius is a
        // quarter of its side, for example 15 px for the default 60.
        canvas.translate(-mRectShapeWith / 2f, -mRectShapeWith / 2f)
        canvas.drawRoundRect(
            0f, 0f, mRectShapeWith.toFloat(), mRectShapeWith.toFloat(),
            mRectShapeWith / 4f, mRectShapeWith / 4f, mPaint
        )
        canvas.restore()
    }

    /**
     * 绘制背景
     */
    private fun drawRingBackground(canvas: Canvas) {
        canvas.save()
        mPaint.style = Paint.Style.FILL
        canvas.translate(width / 2f, height / 2f) // 移动画板中心为画布中心
        // step is 60 / 4 = 15, so ticks 0, 15, 30 and 45 (top, right, bottom and left) are major
        // ticks. They are 3 px thicker and run out to the edge, while minor ticks stop 2 px short
        // of it.
        val step = defaultTotalProgress / 4
        // Each tick is drawn as a vertical line from the top edge, and the canvas is then rotated
        // 6 degrees. After 60 ticks the rotation is back where it started, and restore resets it
        // anyway.
        for (i in 0 until defaultTotalProgress) {
            if (i % step == 0) {
                mPaint.color = mProgressColor
                mPaint.strokeWidth = (mCircleRingWith + 3).toFloat()
                val top = (-height / 2 + mCircleRingLength + 2).toFloat()
                val bottom = -height / 2f
                canvas.drawLine(0f, top, 0f, bottom, mPaint)
            } else {
                mPaint.color = mBackgroundColor
                mPaint.strokeWidth = mCircleRingWith.toFloat()
                val top = (-height / 2 + mCircleRingLength).toFloat()
                val bottom = (-height / 2 + 2).toFloat()
                canvas.drawLine(0f, top, 0f, bottom, mPaint)
            }
            canvas.rotate(360f / defaultTotalProgress)//画板每次旋转
        }
        canvas.restore()
    }

    /**
     * 绘制进度样式
     */
    private fun drawRingProgress(canvas: Canvas) {
        // While stopped, only the background ring is shown, whatever value currentProgress holds.
        if (!isRunning) return
        canvas.save()
        mPaint.style = Paint.Style.FILL
        mPaint.color = mProgressColor
        canvas.translate(width / 2f, height / 2f) // 移动画板中心为画布中心
        val step = defaultTotalProgress / 4
        // Draws ticks 0 up to currentProgress - 1 with the same geometry as the background. For
        // example, a progress of 20 covers the first third of the ring clockwise from the top,
        // including major ticks 0 and 15.
        for (i in 0 until currentProgress) {
            if (i % step == 0) {
                mPaint.strokeWidth = (mCircleRingWith + 3).toFloat()
                val top = (-height / 2 + mCircleRingLength + 2).toFloat()
                val bottom = -height / 2f
                canvas.drawLine(0f, top, 0f, bottom, mPaint)
            } else {
                mPaint.strokeWidth = mCircleRingWith.toFloat()
                val top = (-height / 2 + mCircleRingLength).toFloat()
                val bottom = (-height / 2 + 2).toFloat()
                canvas.drawLine(0f, top, 0f, bottom, mPaint)
            }
            canvas.rotate(360f / defaultTotalProgress)//画板每次旋转
        }
        canvas.restore()
    }

    /**
     * 设置动画时长
     *
     **/
    fun setDurationTime(duration: Int) {
        mDurationTime = duration
        // Takes effect on the current animator at once. A later startRunning rebuilds the animator
        // from mDurationTime anyway.
        animator.duration = mDurationTime.toLong()
    }

    fun startRunning() {
        isRunning = true
        currentProgress = 0
        // The old animator is cancelled before a new one is built and started, so only one
        // animator ever updates currentProgress. Restarting always begins again at 0.
        animator.cancel()
        initAnimator() //初始化动画
        animator.start()
    }

    fun stopRunning() {
        isRunning = false
        currentProgress = 0
        animator.cancel()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes an animation that onDetachedFromWindow cancelled. start() begins again from 0,
        // not from where the ring left off.
        if (isRunning && !animator.isStarted) {
            animator.start()
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelled on detach so the infinite animator stops posting redraws for a view that is
        // off screen.
        animator.cancel()
        super.onDetachedFromWindow()
    }

    fun setOnAnimationRepeatListener(onAnimationRepeatListener: OnAnimationRepeatListener?) {
        mOnAnimationRepeatListener = onAnimationRepeatListener
    }

    fun setOnViewClickListener(onViewClickListener: OnViewClickListener?) {
        mOnViewClickListener = onViewClickListener
    }
}
