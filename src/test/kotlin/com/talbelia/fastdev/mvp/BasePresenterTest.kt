/*
 * Drives a BasePresenter through its screen's lifecycle. A fake view owns a LifecycleRegistry, the
 * presenter records the message codes its weakHandler delivers, and RxJava subscriptions are
 * registered through addDispose. The test checks what unDispose clears, which queued messages run,
 * and what ON_DESTROY cancels.
 */
package com.talbelia.fastdev.mvp

import android.os.Looper
import android.os.Message
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Being a LifecycleOwner lets the presenter observe this screen; the test moves the registry's
 * state by hand.
 */
class FakeScreen : IContractView, LifecycleOwner {
    val registry = LifecycleRegistry(this)
    override fun getLifecycle(): Lifecycle = registry
}

class FakePresenter(view: FakeScreen) : BasePresenter<IModel, FakeScreen>(view) {
    val handled = ArrayList<Int>()
    override fun start() {}
    override fun onHandleMessage(msg: Message) { handled.add(msg.what) }
    /**
     * Exposes the presenter's weakHandler so the test can queue one immediate and one delayed
     * message.
     */
    fun send(what: Int, delayMs: Long) = weakHandler.sendEmptyMessageDelayed(what, delayMs)
}

/** Presenters' requests and delayed messages must not outlive their screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BasePresenterTest {

    @Test
    fun destroyingTheScreenCancelsRequestsAndPendingMessages() {
        val screen = FakeScreen()
        // Starting from RESUMED, the later ON_DESTROY walks observers down through pause, stop and
        // destroy.
        screen.registry.currentState = Lifecycle.State.RESUMED
        val presenter = FakePresenter(screen)

        val first = PublishSubject.create<Int>().subscribe()
        presenter.addDispose(first)
        // unDispose disposes what was added so far, yet the presenter still takes new
        // subscriptions afterwards, as the next add shows.
        presenter.unDispose()
        assertTrue(first.isDisposed)
        val request = PublishSubject.create<Int>().subscribe()
        presenter.addDispose(request)

        presenter.send(1, 0)
        presenter.send(2, 5000)
        // Only the zero-delay message runs; message 2 is still 5 s away on the paused clock.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1), presenter.handled)
        assertFalse(request.isDisposed)

        // Destroying the screen alone disposes the outstanding request, with no explicit unDispose
        // call.
        screen.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        assertTrue(request.isDisposed)
        // Running 10 s, past message 2's 5 s delay, still leaves only message 1, so destroy
        // removed the pending message instead of letting it deliver.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(listOf(1), presenter.handled)
    }
}
