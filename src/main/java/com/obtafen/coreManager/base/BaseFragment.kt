package com.obtafen.coreManager.base

import androidx.fragment.app.Fragment

/**
 * Base of the pager pages (ViewPagerFragment): a page names its layout and sets up its views once
 * it is first shown.
 */
abstract class BaseFragment : Fragment() {

    /**
     * The page's layout resource.
     */
    abstract fun layout(): Int

    /**
     * Sets up the page's views; ViewPagerFragment calls it once, the first time the page is shown.
     */
    abstract fun onViewInit()
}
