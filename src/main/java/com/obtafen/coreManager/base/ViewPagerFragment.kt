/*
 * Defers a pager fragment's one-time setup until its view exists and it is visible to the user.
 * setUserVisibleHint and onViewCreated both call callViewInit, and whichever of them finds both
 * conditions true runs onViewInit; after that it never runs again. The inflated rootView is cached
 * and handed back on later onCreateView calls. The subclass supplies layout() and onViewInit().
 */
package com.obtafen.coreManager.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class ViewPagerFragment : BaseFragment() {

    /**
     * 所在Fragment已经对用户是否可见：当前Fragment是显示状态
     */
    protected var isVisibleToUser = false

    private var rootView: View? = null

    /**
     * 是否是第一次初始化，在调用 onViewInit 后，此项一直会是false。当用户切换多次，也不会再去重新调用。
     */
    protected var firstInit = true


    /**
     * 记录可见状态，并在视图已创建且可见时进行首次初始化
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        callViewInit()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The cached view is reused rather than inflated again; it is first removed from its old
        // parent, because a View can have only one parent and adding it again would throw.
        if (rootView == null) rootView = inflater.inflate(layout(), container, false)
        else (rootView?.parent as? ViewGroup)?.removeView(rootView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        callViewInit()
    }

    private fun callViewInit() {
        // If the visibility hint arrives before the view exists, view is null and the call is
        // skipped, so onViewCreated runs the setup later; firstInit is cleared first so the setup
        // cannot run twice.
        if (view != null && firstInit && isVisibleToUser) {
            firstInit = false
            onViewInit()
        }
    }

}
