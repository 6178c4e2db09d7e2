/*
 * Lists manual entries from UserModuleRouter.getManual in a RecyclerView, inflated from the same
 * layout as the FAQ list, and forwards a tapped entry to the host's EventListener. initView
 * creates the adapter and attaches it. initData then loads the entries and registers the click
 * listener, so both steps rely on the adapter already existing.
 */
package com.obtafen.usermodule.fragment

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.frame.base.BaseFragment
import com.obtafen.frame.base.EmptyBaseViewModel
import com.obtafen.usermodule.R
import com.obtafen.usermodule.UserModuleRouter
import com.obtafen.usermodule.adapter.UserManualAdapter
import com.obtafen.usermodule.bean.ManualBean

class UserManualFragment : BaseFragment<EmptyBaseViewModel>() {

    private var recycleView: RecyclerView? = null
    private var adapter: UserManualAdapter? = null

    override fun bindLayout(): Int {
        return R.layout.fragment_user_manual
    }

    override fun bindViewModel(): EmptyBaseViewModel {
        // Reflective construction needs EmptyBaseViewModel to expose a (LifecycleOwner, Context)
        // constructor, otherwise getConstructor throws.
        return EmptyBaseViewModel::class.java.getConstructor(
            LifecycleOwner::class.java,
            Context::class.java
        )
            .newInstance(this, requireContext())
    }

    override fun onViewCreated(root: View) {
        initView()
        initData()
    }

    private fun initView() {
        recycleView = root.findViewById(R.id.recyclerView)
        adapter = UserManualAdapter(activity)
        recycleView?.layoutManager = LinearLayoutManager(activity)
        recycleView?.adapter = adapter
    }

    private fun initData() {
        // The manual list is passed straight to the adapter, with no empty-list fallback as in
        // QuestionFragment.
        adapter?.setData(UserModuleRouter.getManual())
        adapter?.setOnItemClickListener(object : UserManualAdapter.OnItemClickListener {
            override fun onItemClick(manualBean: ManualBean) {
                // Taps are dropped while eventListener is null.
                eventListener?.onManualSelect(manualBean)
            }
        })
    }

    override fun onFragmentResume() {
    }

    override fun onFragmentPause() {
    }

    override fun onFragmentDestroy() {
    }

    interface EventListener {
        fun onManualSelect(manualBean: ManualBean)
    }

    var eventListener: EventListener? = null
}
