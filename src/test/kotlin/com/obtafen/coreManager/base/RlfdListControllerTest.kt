/*
 * Drives RlfdListController by hand. It calls the load lambda with (refresh, page), and the test
 * reports each outcome back through the notify methods. The controller picks the MultiStateView
 * state from its loading status and whether items is empty. It ignores loadMore while a load is
 * running or after the end was set.
 */
package com.obtafen.coreManager.base

import android.app.Application
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.obtafen.coreManager.widget.multstate.MultStateSwitcher
import com.talbelia.fastdev.widget.multview.MultiStateView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RlfdListControllerTest {

    @Test
    fun pagesOneByOneUntilTheEndAndShowsTheStatePageThatFitsTheList() {
        val loads = mutableListOf<Pair<Boolean, Int>>()
        // Logs each load request as refresh to page; the final assertion compares the whole
        // sequence.
        val controller = RlfdListController { refresh, page -> loads += refresh to page }
        val multiStateView = MultiStateView(RuntimeEnvironment.getApplication())
        val content = View(multiStateView.context).also { multiStateView.addView(it) }
        controller.setup(null, null, null, multiStateView)
        val switcher = controller.switcher()

        controller.notifyLoadingStarted()
        assertEquals(MultStateSwitcher.STATE_LOADING, switcher.state)
        controller.notifyLoadingFinished()
        // A finished load with no items shows the empty state and hides the content child.
        assertEquals(MultStateSwitcher.STATE_EMPTY, switcher.state)
        assertEquals(View.GONE, content.visibility)

        controller.items.add("row")
        // The first loadMore asks for page 1 with refresh false; the page only rises after a load
        // finishes.
        controller.loadMore()
        controller.loadMore() // still loading: ignored
        controller.notifyLoadingFinished()
        assertEquals(View.VISIBLE, content.visibility)
        // Asks for page 2.
        controller.loadMore()
        controller.notifyLoadingFinished()
        controller.setLoadmoreEnd(true)
        controller.loadMore() // end reached: ignored
        controller.refresh() // back to page 1, end cleared
        // A failed refresh keeps the content shown while items still holds rows; the error state
        // needs an empty list.
        controller.notifyLoadingFailed()
        assertEquals(MultStateSwitcher.STATE_CONTENT, switcher.state)
        controller.items.clear()
        controller.notifyLoadingFailed()
        assertEquals(MultStateSwitcher.STATE_ERROR, switcher.state)

        // Two loadMore requests (pages 1 and 2) and the refresh (page 1); the calls made while
        // loading and after the end added nothing.
        assertEquals(listOf(false to 1, false to 2, true to 1), loads)
    }
}
