/*
 * Tests the event channel. sendEvent posts a value, optionally with a tag, and receiveEvent and
 * receiveEventLive deliver it by type to a LifecycleOwner's callback. Delivery runs as main-looper
 * work, so each test idles after registering and after sending, before it asserts. Owners are
 * driven by hand to show that destroyed receivers stop getting events without holding up the
 * others, and that the live variant holds events until its owner is started.
 */
package com.obtafen.frame.channel

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChannelTest {

    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override fun getLifecycle(): Lifecycle = registry
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun receiveEventTakesItsTypeAndTagsUntilTheOwnerIsDestroyed() {
        val owner = Owner().apply { registry.currentState = Lifecycle.State.RESUMED }
        val any = mutableListOf<String>()
        val tagged = mutableListOf<String>()
        owner.receiveEvent<String> { any.add(it) }
        owner.receiveEvent<String>("album") { tagged.add(it) }
        // Lets the registrations run before the first send.
        idle()

        sendEvent("first")
        // An Int reaches neither String receiver.
        sendEvent(42)
        // The untagged receiver also gets this tagged event, while the "album" receiver gets only
        // tagged ones.
        sendEvent("for album", "album")
        idle()
        assertEquals(listOf("first", "for album"), any)
        assertEquals(listOf("for album"), tagged)

        owner.registry.currentState = Lifecycle.State.DESTROYED
        // After the owner is destroyed, even a matching tag delivers nothing.
        sendEvent("late", "album")
        idle()
        assertEquals(listOf("first", "for album"), any)
        assertEquals(listOf("for album"), tagged)
    }

    @Test
    fun aDestroyedReceiverDoesNotHoldUpTheEventsOfTheOthers() {
        val gone = Owner().apply { registry.currentState = Lifecycle.State.RESUMED }
        // The handler does nothing, so this receiver only exists to be destroyed below.
        gone.receiveEvent<Int> { }
        val live = Owner().apply { registry.currentState = Lifecycle.State.RESUMED }
        val received = mutableListOf<Int>()
        live.receiveEvent<Int> { received.add(it) }
        idle()
        gone.registry.currentState = Lifecycle.State.DESTROYED
        idle()

        // more events than one subscription's buffer holds
        (1..100).forEach { sendEvent(it) }
        idle()
        // All 100 values arrive in order at the live receiver, despite the destroyed one.
        assertEquals((1..100).toList(), received)
    }

    @Test
    fun receiveEventLiveHoldsEventsUntilStartedAndDropsThemAfterDestroy() {
        // The owner is CREATED but not started.
        val owner = Owner().apply { registry.currentState = Lifecycle.State.CREATED }
        val received = mutableListOf<String>()
        owner.receiveEventLive<String> { received.add(it) }
        idle()

        // Sent while the owner is not started, so it must wait.
        sendEvent("while stopped")
        idle()
        assertEquals(emptyList<String>(), received)

        owner.registry.currentState = Lifecycle.State.STARTED
        idle()
        // The held event is delivered once the owner reaches STARTED.
        assertEquals(listOf("while stopped"), received)

        owner.registry.currentState = Lifecycle.State.DESTROYED
        sendEvent("after destroy")
        idle()
        // The event sent after destroy is dropped, and the list still holds only the held event.
        assertEquals(listOf("while stopped"), received)
    }
}
