/*
 * Maps durations to horizontal pixels for a track timeline, keeping all state in companion-object
 * fields shared across the process. Callers load per-track durations with setDurationList or
 * updateDurationList. getStep(true) then derives a step from them and recomputes timeVPx, which
 * px2Duration and duration2Px use, while setStep sets the step directly. Until one of these runs,
 * timeVPx is 0, and clear resets the step, the ratio, the list and both positions.
 */
package com.obtafen.customerservice.utils

import android.content.Context
import android.util.Log

class TimePxManager {
    companion object {
        private val TAG: String = "TimePxManager"
        /**
         * Both positions use -1 and are reset to it by clear, which leaves enableSelect unchanged.
         */
        var selectPosition = -1
        var focusPosition = -1
        var enableSelect = true

        private val Base_Step = 5 * 1000 * 1000L;

        private var durationList = mutableListOf<Long>()
        fun setDurationList(durationList: List<Long>) {
            this.durationList.clear()
            this.durationList.addAll(durationList)
        }

        /**
         * Replaces the value at index in place, so index must already exist in the list.
         */
        fun updateDurationList(index: Int, duration: Long) {
            durationList.removeAt(index)
            durationList.add(index, duration)
        }

        /** 获取步长
         *  @param newStep 是否重新计算步长 */
        fun getStep(newStep: Boolean): Long {
            // Scans every duration except the last for its minimum and maximum, and with one or no
            // durations both stay 0 and end at the floor below. For example, [3,000,000,
            // 12,000,000, anything] gives a maximum over twice Base_Step, so the step becomes
            // 3,000,000.
            if (newStep) {
                var minDuration = 0L
                var maxDuration = 0L
                // 最后一条轨道不参与计算
                durationList.forEachIndexed { index, value ->
                    if (index == durationList.size - 1) return@forEachIndexed
                    if (index == 0) {
                        maxDuration = value
                        minDuration = value
                    } else {
                        maxDuration = maxDuration.coerceAtLeast(value)
                        minDuration = minDuration.coerceAtMost(value)
                    }
                }
                if (minDuration <= Base_Step) {
                    if (maxDuration > Base_Step * 2) {
                        step = minDuration
                    } else if (maxDuration <= Base_Step * 2) {
                        step = if (maxDuration >= Base_Step) Base_Step else minDuration
                    }
                } else {
                    // Rounds the minimum down to a multiple of Base_Step and adds one more when
                    // the remainder exceeds 1,000,000. For a minimum of 12,000,000 and a maximum
                    // of 30,000,000, that gives 10,000,000 plus 5,000,000, which is 15,000,000.
                    if (maxDuration > minDuration * 2) {
                        step = (minDuration / Base_Step).toInt() * Base_Step
                        if (minDuration % Base_Step > 1000000L) {
                            step += Base_Step
                        }
                    } else {
                        step = (maxDuration + minDuration) / 2
                        if (durationList.size == 1) {
                            if (step > Base_Step && step < 2 * Base_Step) {
                                step = 1000 * 1000L
                            } else if (step > 2 * Base_Step) {
                                step = Base_Step
                            }
                        } else {
                            if (step > Base_Step && step < 2 * Base_Step) {
                                step = Base_Step
                            }
                        }

                    }

                    // The cap of 20,000,000 applies only on this branch, while the floor of
                    // 1,000,000 below applies on every path.
                    if (step > 20000000L) {
                        step = 20000000L
                    }
                }
                if (step < 1000 * 1000L) {
                    step = 1000 * 1000L
                }
                updateTimeVPx()
                Log.e(TAG, "getStep: $step")
            }


            return step
        }

        /**
         * Needs Util.context set, like getStep(true), because updateTimeVPx reads the screen
         * width.
         */
        fun setStep(value: Long) {
            step = value
            updateTimeVPx()
        }

        private var step = 0L

        /** 时长与像素的比例 */
        var timeVPx = .0

        /**
         * Throws NullPointerException when Util.context is null, since the chain ends in !!.
         */
        fun getWidthPixels(): Int {
            val dm = Util.context?.resources?.displayMetrics
            return dm?.widthPixels!!
        }

        fun getHeightPixels(): Int {
            val dm = Util.context?.resources?.displayMetrics
            return dm?.heightPixels!!
        }

        fun getStatusBarHeight(context: Context): Int {
            var result = 0
            val resources = context.resources
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) result = resources.getDimensionPixelSize(resourceId)
            return result
        }

        private fun updateTimeVPx() {
            if (step == 0L) {
                step = 1000 * 1000L
            }
            // One step spans a quarter of the screen width. At 1080 px and a step of 5,000,000,
            // timeVPx is 270 / 5,000,000, so duration2Px(5,000,000) returns 270.
            timeVPx = getWidthPixels() / 2.0 / 2.0 / step
        }

        /**
         * Truncates toward zero, so converting a duration to pixels and back can lose part of a
         * pixel's worth of duration.
         */
        fun px2Duration(px: Int): Long {
            return (px / timeVPx).toLong()
        }

        fun duration2Px(duration: Long): Int {
            return (timeVPx * duration).toInt()
        }

        fun clear() {
            selectPosition = -1
            focusPosition = -1
            step = 0L
            timeVPx = .0
            durationList.clear()
        }
    }
}
