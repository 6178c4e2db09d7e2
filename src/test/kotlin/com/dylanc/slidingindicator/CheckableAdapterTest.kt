/*
 * Drives a small CheckableAdapter subclass through list updates and check calls and records what
 * each bind is told. This shows that at most one position is checked, that a position outside the
 * list is ignored, and that every new list, empty ones included, starts with none checked.
 */
package com.dylanc.slidingindicator

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dylanc.slidingindicator.adapter.CheckableAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The optical parameter picker highlights exactly the checked entry. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CheckableAdapterTest {

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    private class Adapter : CheckableAdapter<String, Holder>() {
        /**
         * Maps each item to the isChecked flag of its last bind, so the test reads what the base
         * class passed down.
         */
        val bound = mutableMapOf<String, Boolean>()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(View(parent.context))
        override fun onBindViewHolder(holder: Holder, item: String, isChecked: Boolean) {
            bound[item] = isChecked
        }
    }

    @Test
    fun oneCheckedItemAndNoneInANewList() {
        val adapter = Adapter()
        adapter.updateList(listOf("a", "b", "c"))
        assertEquals(RecyclerView.NO_POSITION, adapter.getCheckedPosition())
        adapter.setChecked(2)
        // Position 7 lies outside the three items, so the check stays on 2.
        adapter.setChecked(7)
        assertEquals(2, adapter.getCheckedPosition())
        // Binding every position through the two-argument onBindViewHolder makes the base class
        // look up the item and its checked state, then call the three-argument override.
        val holder = Holder(View(org.robolectric.RuntimeEnvironment.getApplication()))
        (0 until adapter.itemCount).forEach { adapter.onBindViewHolder(holder, it) }
        assertEquals(mapOf("a" to false, "b" to false, "c" to true), adapter.bound)

        // a new list has none checked until one is (a position of the old list means nothing in it)
        adapter.updateList(listOf("x", "y", "z", "w"))
        assertEquals(RecyclerView.NO_POSITION, adapter.getCheckedPosition())
        // An empty list likewise has no checked position.
        adapter.updateList(emptyList())
        assertEquals(RecyclerView.NO_POSITION, adapter.getCheckedPosition())
    }
}
