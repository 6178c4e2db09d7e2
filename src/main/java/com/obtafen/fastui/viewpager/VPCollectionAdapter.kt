package com.obtafen.fastui.viewpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * ViewPager2 pages hosted by an activity (or, through VPFragmentCollectionAdapter, by a fragment's
 * child fragment manager): one page per added fragment, in the order added.
 */
open class VPCollectionAdapter : FragmentStateAdapter {

    constructor(activity: FragmentActivity) : super(activity)

    constructor(fragment: Fragment) : super(fragment)

    private val fragments = mutableListOf<Fragment>()

    fun addFragments(list: List<Fragment>) {
        val start = fragments.size
        fragments.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
