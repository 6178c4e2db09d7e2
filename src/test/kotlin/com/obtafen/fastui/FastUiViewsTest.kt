/*
 * Exercises view helpers of the UI library under Robolectric by measuring and laying out views by
 * hand, then clicking their children. It covers SuperAdapter's even row sizing and click
 * reporting, PreferenceView's switch values and row parts, StateLayout's state changes and button
 * routing, and statusPadding's top inset. The shared context gets an AppCompat light theme before
 * any view is built from it.
 */
package com.obtafen.fastui

import android.app.Application
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.obtafen.fastui.recyclerview.awesome.SuperAdapter
import com.obtafen.fastui.statelayout.StateLayout
import com.obtafen.fastui.statelayout.StateLayoutStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FastUiViewsTest {

    private val context = RuntimeEnvironment.getApplication().apply {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
    }

    /**
     * Measures with EXACTLY specs and lays the view out at the origin. A RecyclerView creates its
     * children only during layout, so this must run before children are read.
     */
    private fun layout(view: View, width: Int, height: Int) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, width, height)
    }

    @Test
    fun superAdapterSizesRowsBindsTheCallersListAndReportsTapsAtTapTime() {
        val data = mutableListOf<Any>("a", "b", "c")
        val clicks = mutableListOf<Pair<Any, Int>>()
        // The 3 is how many rows share the horizontal list's width. Against a 300 px width, the
        // test expects 300 / 3 = 100 px per row.
        val adapter = SuperAdapter.create(data, 3, RecyclerView.HORIZONTAL, R.layout.fastui_item_selector,
            object : SuperAdapter.OnViewLoadedListener {
                override fun onViewLoaded(itemView: View, any: Any, position: Int) {
                    (itemView as TextView).text = any as String
                }

                override fun onViewClicked(itemView: View, any: Any, position: Int) {
                    // Records the item and the position passed at click time.
                    clicks += any to position
                }
            })
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
        layout(recyclerView, 300, 100)

        // Three rows share the width evenly.
        assertEquals(3, recyclerView.childCount)
        assertEquals(100, recyclerView.getChildAt(0).width)
        // Clicking the second child must report item "b" at position 1.
        recyclerView.getChildAt(1).performClick()
        assertEquals(listOf<Pair<Any, Int>>("b" to 1), clicks)

        // The adapter reads the caller's list, so an in-place change shows after a notify.
        data.removeAt(0)
        adapter.notifyDataSetChanged()
        // Lays the list out again after the notify, so its children are rebound to the shorter
        // list.
        layout(recyclerView, 300, 100)
        assertEquals(2, adapter.itemCount)
        assertEquals("b", (recyclerView.getChildAt(0) as TextView).text.toString())
        recyclerView.getChildAt(0).performClick()
        // After the removal "b" is at position 0, and the click reports 0 rather than the 1 it had
        // earlier.
        assertEquals("b" to 0, clicks.last())
    }

    @Test
    fun preferenceViewSwitchValueAndRowState() {
        val view = PreferenceView(context)
        val changes = mutableListOf<Pair<Boolean, Boolean>>()
        // Each change records the new checked value and whether the button was pressed.
        view.setOnCheckedChanged { button: CompoundButton, isChecked -> changes += isChecked to button.isPressed }

        view.setSwitchValue("1")
        assertTrue(view.isSwitchChecked())
        // "ON" adds no entry to changes, and only "0" turns the switch off.
        view.setSwitchValue("ON")
        view.setSwitchValue("0")
        assertFalse(view.isSwitchChecked())
        view.setSwitchValue("true")
        // Values set from code reach the listener as not pressed, and only real changes do.
        assertEquals(listOf(true to false, false to false, true to false), changes)

        // Shows the switch and the selected mark and hides the right arrow. Each part is checked
        // by its view id below.
        view.showSwitch(true)
        view.showArrowRightIcon(false)
        view.showSelected(true)
        val switch = view.findViewById<View>(R.id.preferenceViewSwitch)
        assertEquals(View.VISIBLE, switch.visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.preferenceViewArrowRight).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.preferenceViewSelected).visibility)
        // Disabling acts on the switch view itself.
        view.enableSwitch(false)
        assertFalse(switch.isEnabled)
    }

    @Test
    fun stateLayoutSwitchesStatesAndRoutesRetryAndNextActions() {
        // The child added first is the content that StateLayout hides and shows.
        val layout = StateLayout(context)
        val content = View(context)
        layout.addView(content)
        val events = mutableListOf<String>()
        // Binds the error and empty buttons as next-action ids. The expected events show that a
        // click on the error button runs onNextAction and a click on its parent runs
        // onRetryAction.
        layout.bindNextActionIds(R.id.viewErrorBtn, R.id.viewEmptyBtn)
            .onLoadingData { events += "loading" }
            .onRetryAction { events += "retry" }
            .onNextAction { events += "next" }

        // showLoading also runs onLoadingData, which gives the first event.
        layout.showLoading()
        assertEquals(StateLayoutStatus.LOADING, layout.status)
        // The content is made INVISIBLE, not GONE, while loading.
        assertEquals(View.INVISIBLE, content.visibility)

        // Shows the error state with "Connect" as the button text.
        layout.showError(0, "failed", "Connect", 0)
        assertEquals(StateLayoutStatus.ERROR, layout.status)
        val errorButton = layout.findViewById<TextView>(R.id.viewErrorBtn)
        assertEquals("Connect", errorButton.text.toString())
        errorButton.performClick()
        (errorButton.parent as View).performClick()

        // An empty button text hides the button.
        layout.showEmpty(0, "nothing", "", 0)
        assertEquals(View.GONE, layout.findViewById<View>(R.id.viewEmptyBtn).visibility)

        // Going back to content hides the error view, the button's parent, with GONE.
        layout.showContent()
        assertEquals(StateLayoutStatus.CONTENT, layout.status)
        assertEquals(View.VISIBLE, content.visibility)
        assertEquals(View.GONE, (errorButton.parent as View).visibility)
        // One event per action, in the order loading, next, retry.
        assertEquals(listOf("loading", "next", "retry"), events)
    }

    @Test
    fun statusPaddingIsAddedOnceAndCanBeRemoved() {
        val view = View(context)
        view.setPadding(0, 10, 0, 0)
        // Adds to the existing top padding of 10.
        view.statusPadding()
        val padded = view.paddingTop
        assertTrue(padded > 10)
        // A second call leaves the padding as it is.
        view.statusPadding()
        assertEquals(padded, view.paddingTop)
        // Passing true removes the added part and restores the original 10.
        statusPadding(view, true)
        assertEquals(10, view.paddingTop)
    }
}
