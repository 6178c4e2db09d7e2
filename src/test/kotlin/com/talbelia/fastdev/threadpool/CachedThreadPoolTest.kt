/*
 * Submits a long-sleeping task to the shared CachedThreadPool and uses latches to learn that the
 * task started and then that cancelAllTask interrupted it. It then checks that a new task still
 * runs on the same singleton.
 */
package com.talbelia.fastdev.threadpool

import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Leaving the preview cancels the pool's running jobs; the shared pool must still take new ones. */
class CachedThreadPoolTest {

    @Test
    fun cancelAllInterruptsRunningTasksAndThePoolStaysUsable() {
        val pool = CachedThreadPool.getInstance()
        // Waiting on this latch before cancelling means the interrupt can only land while the task
        // is inside sleep.
        val started = CountDownLatch(1)
        val interrupted = CountDownLatch(1)
        pool.submit {
            started.countDown()
            try {
                Thread.sleep(10_000)
            } catch (e: InterruptedException) {
                interrupted.countDown()
            }
        }
        // Each wait is bounded at 5 s, so a hang fails the test instead of blocking it.
        assertTrue(started.await(5, TimeUnit.SECONDS))
        pool.cancelAllTask()
        assertTrue(interrupted.await(5, TimeUnit.SECONDS))

        val ranAfter = CountDownLatch(1)
        pool.submit { ranAfter.countDown() }
        assertTrue(ranAfter.await(5, TimeUnit.SECONDS))
    }
}
