/*
 * Checks SuperAdapter's row sizing and click reporting. Five items go into a horizontal list 400
 * pixels wide, with 4 rows per screen. Each row should then be 100 pixels wide, so only four rows
 * are laid out. A tap on the third row must report item "c" at position 2.
 */
package com.talbelia.apemancore.rv

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The settings and optics menus size their rows by "n per screen" and act on the tapped item. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SuperAdapterTest {

    @Test
    fun rowsShareTheListLengthAndClicksReportItemAndPosition() {
        val context = RuntimeEnvironment.getApplication()
        val items = listOf("a", "b", "c", "d", "e")
        val clicks = ArrayList<Pair<Any, Int>>()
        // The listener ignores view loads and keeps each click as an (item, position) pair.
        val adapter = SuperAdapter.create(items, 4, RecyclerView.HORIZONTAL, android.R.layout.simple_list_item_1,
            object : SuperAdapter.OnViewLoadedListener {
                override fun onViewLoaded(itemView: View, any: Any) {}
                override fun onViewClicked(itemView: View, any: Any, postion: Int) {
                    clicks.add(any to postion)
                }
            })
        // The values 4, 400 and 100 match the rows per screen and the list size measured below,
        // and the width check expects 400 / 4 = 100.
        adapter.setItemCount(4, 400, 100)
        val rv = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            this.adapter = adapter
        }
        FrameLayout(context).addView(rv)
        rv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        // No window lays this list out, so it is measured and laid out by hand. Its rows exist
        // only after that.
        rv.layout(0, 0, 400, 100)

        // Four rows of 100 fill the 400 pixels, so the fifth item, "e", gets no view.
        assertEquals(4, rv.childCount)
        assertEquals(100, rv.getChildAt(0).width)
        rv.getChildAt(2).performClick()
        assertEquals(listOf<Pair<Any, Int>>("c" to 2), clicks)
    }
}
