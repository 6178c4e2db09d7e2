/*
 * Links SmartTabView tab switches to a ViewPager2 by jumping straight to the selected position,
 * with no smooth-scroll animation.
 */
package com.solvafen.gallery.local

import androidx.viewpager2.widget.ViewPager2

import com.solvafen.gallery.datamodel.SmartTabBean
import com.solvafen.gallery.view.SmartTabView

class NavTabSwitchListener(private val viewPager: ViewPager2) : SmartTabView.SwitchTabListener {
    override fun onTabSwitch(position: Int, smartTabData: SmartTabBean) {
        viewPager.setCurrentItem(position, false)
    }
}
