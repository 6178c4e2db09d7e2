package m.mifan.acase.core

import android.os.Handler
import android.os.Looper

/**
 * A main-thread ticker counting seconds (or ticks) up. start(start, max) reports start at once,
 * then start+1, start+2, ... every interval ms; with max > 0 it stops after reporting max, with
 * max <= 0 it runs until stop(). Starting again restarts the count.
 */
class Timer(private val block: (Int) -> Unit, private val interval: Long) {

    private val handler = Handler(Looper.getMainLooper())
    private var count = 0
    private var max = -1
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            count++
            block(count)
            if (max in 1..count) {
                running = false
            } else {
                handler.postDelayed(this, interval)
            }
        }
    }

    fun start(start: Int, max: Int) {
        handler.removeCallbacks(tick)
        count = start
        this.max = max
        running = true
        block(count)
        if (max in 1..count) {
            running = false
            return
        }
        handler.postDelayed(tick, interval)
    }

    fun stop() {
        running = false
        handler.removeCallbacks(tick)
    }
}
