/*
 * Runs a probe subclass of BaseCoreActivity through creation, an RxBus post and destroy, recording
 * each hook it sees. The steps list checks the order in which the base class calls its creation
 * hooks. The events list checks that bus events reach recvRxEvents only before destroy. A
 * disposable passed to addDispose checks that destroy disposes the activity's pending work.
 */
package com.obtafen.coreManager.base

import android.os.Bundle
import android.os.Looper
import io.reactivex.disposables.Disposables
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.talbelia.rxhttp.rx.RxBus

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BaseCoreActivityTest {

    class ProbeActivity : BaseCoreActivity<Any, Any>() {
        val steps = mutableListOf<String>()
        val events = mutableListOf<Any>()

        override fun beforeSetContent() {
            // The theme is set here, before the content view, because AppCompat activities need an
            // AppCompat theme by then.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            steps += "beforeSetContent"
        }
        override fun getLayoutId(savedInstanceState: Bundle?) = android.R.layout.simple_list_item_1
        /**
         * Returning null means no presenter, and creation still completes.
         */
        override fun initPresenter(): Any? { steps += "initPresenter"; return null }
        override fun initView(savedInstanceState: Bundle?) { steps += "initView" }
        override fun renderTheme() { steps += "renderTheme" }
        override fun render() { steps += "render" }
        override fun recvRxEvents(event: Any) { events += event }
        override fun netReConnected(netType: Int, msg: String?) {}
        override fun netDisConnected() {}
    }

    @Test
    fun createsInOrderGetsBusEventsWhileAliveAndDropsItsWorkOnDestroy() {
        val controller = Robolectric.buildActivity(ProbeActivity::class.java).setup()
        val activity = controller.get()
        assertEquals(listOf("beforeSetContent", "initPresenter", "initView", "renderTheme", "render"), activity.steps)

        RxBus.getDefault().post("first")
        // Idling runs any delivery the bus posts to the main thread before events is read.
        shadowOf(Looper.getMainLooper()).idle()
        // An empty disposable starts undisposed, so a true isDisposed later comes from destroy.
        val request = Disposables.empty()
        activity.addDispose(request)
        controller.pause().stop().destroy()
        // Posted after destroy, so it must not reach recvRxEvents.
        RxBus.getDefault().post("after destroy")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf<Any>("first"), activity.events)
        assertTrue(request.isDisposed)
    }
}
