package com.solvafen.core.base

import android.view.View
import com.obtafen.frame.base.BaseFragment
import com.obtafen.frame.base.BaseViewModel

/**
 * BaseFragment with empty defaults for its hooks, so app fragments override only the ones they
 * need (and may call super on them).
 */
abstract class BaseAppFragment<BVM : BaseViewModel> : BaseFragment<BVM>() {

    override fun onViewCreated(root: View) {}

    override fun onFragmentPause() {}

    override fun onFragmentResume() {}

    override fun onFragmentDestroy() {}
}
