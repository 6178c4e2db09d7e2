package com.obtafen.fastui.viewpager

import androidx.fragment.app.Fragment

/**
 * ViewPager2 pages hosted by a fragment (its child fragment manager): one page per added
 * fragment, in the order added.
 */
class VPFragmentCollectionAdapter(fragment: Fragment) : VPCollectionAdapter(fragment)
